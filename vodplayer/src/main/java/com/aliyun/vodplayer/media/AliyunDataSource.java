/*
 * Carries the parameters needed to play or download a video by its ID with an access key pair: key
 * id, key secret, video ID, quality, play key, format, title and size. The caller fills a builder
 * and then calls build, which copies every field into a new instance. If no key id was set, build
 * first tries the application's manifest meta-data. After construction only the title can still
 * change.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alivc.player.VcPlayerLog;

/**
 * 此类用来封装播放/下载数据源，包括一系列播放链接所需要的参数
 */
public class AliyunDataSource {

    /**
     * 封装AliyunDataSource的Builder
     */
    public static class AliyunDataSourceBuilder {
        /**
         * The meta-data name that build reads when no access key id was supplied.
         */
        public static final String ACCESS_KEY_ID = "aliyun_access_key_id";
        private static final String TAG = AliyunDataSourceBuilder.class.getSimpleName();

        private String mAki = null;
        private String mAks = null;
        private String mVid = null;
        /**
         * The quality defaults to "OD" until setQuality is called. That default carries into the
         * built source.
         */
        private String mQuality = "OD";
        private String mPlayKey = null;
        private boolean mForceQuality = false;
        private String mFormat;
        private String mTitle = null;
        private Context mContext;
        private int mSize = 0;

        public AliyunDataSourceBuilder(Context context) {
            // Keeping the application context avoids holding the caller's Activity. A null context
            // throws here.
            this.mContext = context.getApplicationContext();
        }

        public void setAccessKeyId(String accessKeyId) {
            this.mAki = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.mAks = accessKeySecret;
        }

        public void setVideoId(String videoId) {
            this.mVid = videoId;
        }

        public void setQuality(String quality) {
            this.mQuality = quality;
        }

        public void setForceQuality(boolean forceQuality) {
            mForceQuality = forceQuality;
        }

        public void setPlayKey(String playKey) {
            mPlayKey = playKey;
        }

        public void setFormat(String format) {
            mFormat = format;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setSize(int size) {
            mSize = size;
        }

        /**
         * The manifest lookup runs only when the key id is null or empty. A key id that was set
         * explicitly always wins.
         */
        public AliyunDataSource build() {
            // 未设置accessKeyId时从应用meta-data读取
            if(TextUtils.isEmpty(mAki)) {
                ApplicationInfo info = null;
                try {
                    info = mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    // If the app declares no meta-data, info.metaData is null and this line
                    // throws. The catch below handles that case like any other failure.
                    mAki = info.metaData.getString(ACCESS_KEY_ID);
                } catch (Exception e) {
                    VcPlayerLog.e(TAG, "e : " + e.getMessage());
                    // Any failed lookup leaves the key id null rather than partly set.
                    mAki = null;
                }
            }
            // Fields are copied once here. Later changes to the builder do not affect sources that
            // were already built.
            return new AliyunDataSource(this);
        }
    }

    private String mTitle = null;

    public String getTitle() {
        return mTitle;
    }

    /**
     * The title is the only field that can still be changed after build.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    private String mAki = null;

    private String mAks = null;

    private String mVid = null;

    private String mQuality;

    private String mPlayKey = null;

    private boolean mForceQuality = false;

    private String mFormat;

    private int mSize = 0;

    /**
     * Protected, so instances come from the builder or a subclass, and every value is taken from
     * that builder.
     */
    protected AliyunDataSource(AliyunDataSourceBuilder aliyunDataSourceBuilder) {
        mAki = aliyunDataSourceBuilder.mAki;
        mAks = aliyunDataSourceBuilder.mAks;
        mVid = aliyunDataSourceBuilder.mVid;
        mQuality = aliyunDataSourceBuilder.mQuality;
        mPlayKey = aliyunDataSourceBuilder.mPlayKey;
        mForceQuality = aliyunDataSourceBuilder.mForceQuality;
        mFormat = aliyunDataSourceBuilder.mFormat;
        mTitle = aliyunDataSourceBuilder.mTitle;
        mSize = aliyunDataSourceBuilder.mSize;
    }

    public String getAccessKeyId() {
        return mAki;
    }

    public String getVideoId() {
        return mVid;
    }

    public String getQuality() {
        return mQuality;
    }

    public String getPlayKey() {
        return mPlayKey;
    }

    public boolean isForceQuality() {
        return mForceQuality;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getAccessKeySecret() {
        return mAks;
    }

    public int getSize() {
        return mSize;
    }
}
