/*
 * Describes a local video as its file path, cover image path and title. Values are set on the
 * nested builder, and build copies them into an instance whose fields cannot change afterwards.
 */
package com.aliyun.vodplayer.media;

/**
 * 本地文件信息
 */
public class AliyunLocalSource {


    /**
     * Private, so the builder is the only way to create an instance.
     */
    private AliyunLocalSource(AliyunLocalSourceBuilder builder) {
        mPath = builder.mPath;
        mCoverPath = builder.mCoverPath;
        mTitle = builder.mTitle;
    }

    private String mPath;
    private String mCoverPath;
    private String mTitle;

    /**
     * Returns the path stored by the builder's setSource.
     */
    public String getSource() {
        return mPath;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public static class AliyunLocalSourceBuilder {
        private String mPath;
        private String mCoverPath;
        private String mTitle;

        public void setSource(String source) {
            this.mPath = source;
        }

        public void setCoverPath(String coverPath) {
            this.mCoverPath = coverPath;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(this);
        }
    }
}
