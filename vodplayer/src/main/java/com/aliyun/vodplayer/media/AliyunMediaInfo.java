/*
 * Holds the metadata shown for one video: ID, title, duration, status, cover address, and a size
 * for each available quality. Text fields start as empty strings instead of null.
 */
package com.aliyun.vodplayer.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunMediaInfo {

    // 视频ID
    private String mVideoId = "";

    // 视频标题
    private String mTitle = "";

    /**
     * Maps each quality name to its size. Adding the same quality again replaces the earlier size.
     */
    private Map<String, Long> mQualitySizeMaps = new HashMap<>();

    // 视频时长
    private int mDuration = 0;

    // 视频状态
    private String mStatus = "";

    private String mPostUrl = "";

    public AliyunMediaInfo() {

    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * Returns a new list, so changing it does not affect this object. The order follows the
     * HashMap and is not guaranteed.
     */
    public List<String> getQualities() {
        List<String> qualities = new ArrayList<>();
        qualities.addAll(mQualitySizeMaps.keySet());
        return qualities;
    }

    public void addQuality(String quality, long size) {
        mQualitySizeMaps.put(quality, size);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getVideoId() {
        return this.mVideoId;
    }
    
    public void setPostUrl(String url) {
        this.mPostUrl = url;
    }

    public String getPostUrl() {
        return this.mPostUrl;
    }

    public long getSize(String quality) {
        // Unboxes the stored size. A quality that was never added has no entry, so this throws a
        // NullPointerException.
        return mQualitySizeMaps.get(quality).longValue();
    }

}
