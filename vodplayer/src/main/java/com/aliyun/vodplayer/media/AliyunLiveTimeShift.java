package com.aliyun.vodplayer.media;

/**
 * A live stream's time-shift (look-back) source. Fields are null until their setter is called.
 */
public class AliyunLiveTimeShift {
    // 回看地址
    private String mUrl;

    // 格式
    private String mFormat;

    // 视频标题
    private String mTitle;

    // 封面图片
    private String mCoverPath;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }
}
