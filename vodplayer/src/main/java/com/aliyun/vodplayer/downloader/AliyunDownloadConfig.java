/*
 * Holds the settings for the download module: the media folder, the cap on how many items download
 * at once, and the folder for cached encrypted images. Each setter stores one field and the
 * matching getter returns it.
 */
package com.aliyun.vodplayer.downloader;

/**
 * 下载模块配置类
 */
public class AliyunDownloadConfig {

    // 默认最大下载个数
    private int mMaxNums = 1;

    // 下载媒体路径
    private String mDownloadDir;

    // 缓冲加密图片路径
    private String mImagePath;

    /**
     * 设置视频下载路径
     * 
     * @param downloadDir
     */
    public void setDownloadDir(String downloadDir) {
        // A null folder is stored as an empty string. The getter still returns null if this setter
        // was never called, because the field has no initial value.
        mDownloadDir = (downloadDir == null ? "" : downloadDir);
    }

    /**
     * 设置最大下载视频个数
     * 
     * @param nums
     */
    public void setMaxNums(int nums) {
        // Values below 1 are raised to 1. For example, 0 or -3 become 1, while 5 stays 5.
        mMaxNums = nums < 1? 1 : nums;
    }

    /**
     * 获取视频下载路径
     * 
     * @return
     */
    public String getDownloadDir() {
        return mDownloadDir;
    }

    /**
     * 获取视频最大下载个数
     * 
     * @return
     */
    public int getMaxNums() {
        return mMaxNums;
    }

    /**
     * 设置缓存加密图片路径
     * @param imagePath 缓存加密图片路径
     */
    public void setSecretImagePath(String imagePath) {
        // Stored as given. Unlike the download folder, null is not replaced with an empty string.
        mImagePath = imagePath;
    }

    /**
     * 获取缓存加密图片路径
     *
     * @return
     */
    public String getSecretImagePath() {
        return mImagePath;
    }

}
