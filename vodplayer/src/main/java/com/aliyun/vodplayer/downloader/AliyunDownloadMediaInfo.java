/*
 * Plain holder for one downloadable video as the user sees it. DownloadUtils derives the save path
 * from the vid, quality, encryption flag and format, and fills in status and progress from any
 * file already at that path.
 */
package com.aliyun.vodplayer.downloader;

/**
 * 一个待下载视频的信息：清晰度、格式、大小、保存路径及下载状态
 */
public class AliyunDownloadMediaInfo {

    /**
     * 下载状态
     */
    public enum Status {
        /**
         * Stop also marks a partly written file found on disk, and Complete marks one that reaches
         * the full size.
         */
        Prepare, Stop, Complete
    }

    private String mVid;
    private String mQuality;
    private String mFormat;
    /**
     * Compared with the saved file's length. For a 50-byte file and a size of 200, progress
     * becomes 50 * 100 / 200 = 25. A size of 0 makes any existing file count as complete.
     */
    private int mSize;
    private int mDuration;
    /**
     * Stored as an int, so the save name carries 1 or 0, as in abc_HD_1.mp4.
     */
    private int isEncripted;
    private String mTitle;
    private String mCoverUrl;
    private String mSavePath;
    private Status mStatus;
    /**
     * A whole percent from 0 to 100 when set by DownloadUtils, and 0 until something sets it.
     */
    private int mProgress;

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getQuality() {
        return mQuality;
    }

    public void setQuality(String quality) {
        mQuality = quality;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * 1 为加密，0 为不加密
     */
    public int isEncripted() {
        return isEncripted;
    }

    public void setEncripted(int encripted) {
        isEncripted = encripted;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }
}
