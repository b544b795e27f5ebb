/*
 * Carries a video ID and a play credential, along with quality, format, size, an encryption flag
 * and a title. It is built through the nested builder. The encryption flag and the title can still
 * change after build.
 */
package com.aliyun.vodplayer.media;

import android.text.TextUtils;

import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;

public class AliyunPlayAuth {

    private String mVid = null;

    private String mQuality = null;

    private String mPlayAuth = null;

    private boolean mForceQuality = false;

    private String mFormat = null;

    /**
     * An integer flag that defaults to 0. The builder sets it and setIsEncripted can change it
     * later.
     */
    private int isEncripted = 0;

    public String getTitle() {
        // When no title is set, or the title is empty, the title comes from AuthPlayInfo.getTitle,
        // which receives this object.
        if(TextUtils.isEmpty(mTitle)) {
            return AuthPlayInfo.getTitle(this);
        }
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    private String mTitle = null;
    private int mSize = 0;

    public int getIsEncripted() {
        return isEncripted;
    }

    /**
     * Unlike the ID, quality and credential, this flag can be changed after build.
     */
    public void setIsEncripted(int isEncripted) {
        this.isEncripted = isEncripted;
    }

    /**
     * 封装AliyunPlayAuth的Builder
     */
    public static class AliyunPlayAuthBuilder {

        private String mVid = null;

        private String mQuality = null;

        private String mPlayAuth = null;

        private boolean mForceQuality = false;

        private String mFormat = null;

        private int mSize = 0;

        private int isEncripted = 0;

        public int getIsEncripted() {
            return isEncripted;
        }

        public void setIsEncripted(int isEncripted) {
            this.isEncripted = isEncripted;
        }

        /**
         * Returns only the title set on the builder. The AuthPlayInfo fallback applies only on the
         * built object.
         */
        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        private String mTitle = null;

        public void setVid(String vid) {
            this.mVid = vid;
        }

        public void setQuality(String quality) {
            this.mQuality = quality;
        }

        public void setForceQuality(boolean forceQuality) {
            mForceQuality = forceQuality;
        }

        public void setPlayAuth(String playAuth) {
            mPlayAuth = playAuth;
        }

        public void setFormat(String format) {
            mFormat = format;
        }

        public void setSize(int size) {
            mSize = size;
        }

        /**
         * Each call creates a separate instance from the builder's current values.
         */
        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(this);
        }

     
    }

    /**
     * Copies every builder field, including the title and the encryption flag.
     */
    private AliyunPlayAuth(AliyunPlayAuthBuilder aliyunPlayAuthBuilder) {
        this.mVid = aliyunPlayAuthBuilder.mVid;
        this.mQuality = aliyunPlayAuthBuilder.mQuality;
        this.mPlayAuth = aliyunPlayAuthBuilder.mPlayAuth;
        this.mForceQuality = aliyunPlayAuthBuilder.mForceQuality;
        this.mFormat = aliyunPlayAuthBuilder.mFormat;
        this.mSize = aliyunPlayAuthBuilder.mSize;
        this.isEncripted = aliyunPlayAuthBuilder.isEncripted;
        this.mTitle = aliyunPlayAuthBuilder.mTitle;
    }

    public String getVideoId() {
        return mVid;
    }

    public String getQuality() {
        return mQuality;
    }

    public String getPlayAuth() {
        return mPlayAuth;
    }

    public boolean isForceQuality() {
        return mForceQuality;
    }

    public String getFormat() {
        return mFormat;
    }

    public int getSize() {
        return mSize;
    }
}
