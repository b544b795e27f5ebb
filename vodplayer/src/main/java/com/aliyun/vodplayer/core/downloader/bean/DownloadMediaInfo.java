/*
 * Holds one download item: the values a downloader needs to fetch and decrypt the file, paired
 * with the AliyunDownloadMediaInfo shown to the user. Every field keeps its default of null or 0
 * until its setter runs.
 */
package com.aliyun.vodplayer.core.downloader.bean;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * 一个下载项：下载地址、解密用的 key 和圈数，以及给使用者的 {@link AliyunDownloadMediaInfo}
 */
public class DownloadMediaInfo {
    private String mDownloadUrl;
    private String mKey;
    private int mCircleCount;
    private String mDownloadType;
    private int mEncryptionType;
    /**
     * The user-facing record for this item, which is not created here, so it stays null until
     * setOutMediaInfo is called.
     */
    private AliyunDownloadMediaInfo mOutMediaInfo;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
    }

    public void setDownloadType(String downloadType) {
        mDownloadType = downloadType;
    }

    public void setEncryptionType(int encryptionType) {
        mEncryptionType = encryptionType;
    }

    public AliyunDownloadMediaInfo getOutMediaInfo() {
        return mOutMediaInfo;
    }

    public void setOutMediaInfo(AliyunDownloadMediaInfo outMediaInfo) {
        mOutMediaInfo = outMediaInfo;
    }
}
