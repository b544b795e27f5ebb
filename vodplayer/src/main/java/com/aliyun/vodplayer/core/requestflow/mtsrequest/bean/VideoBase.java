/*
 * Holds a video's basic metadata (title, cover, duration, media type, id, creation time, status),
 * read from a JSON object by getInfoFromJson. It has no setters, so the values are fixed once
 * parsed.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 *  视频基本信息
 */
public class VideoBase {
    private String mTitle;
    private String mCoverURL;
    private float mDuration;
    private String mMediaType;
    private String mVideoId;
    private String mCreationTime;
    private String mStatus;

    public static VideoBase getInfoFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        VideoBase videoBase = new VideoBase();
        // Each key is looked up only in its capitalized form, unlike PlayInfo, which also passes a
        // lowercase name.
        videoBase.mCreationTime = JsonUtil.getString(jsonObject, "CreationTime");
        videoBase.mCoverURL = JsonUtil.getString(jsonObject, "CoverURL");
        videoBase.mStatus = JsonUtil.getString(jsonObject, "Status");
        videoBase.mMediaType = JsonUtil.getString(jsonObject, "MediaType");
        videoBase.mVideoId = JsonUtil.getString(jsonObject, "VideoId");
        // Read as an int and widened to float, so the stored duration is always whole-numbered,
        // e.g. 125 becomes 125.0.
        videoBase.mDuration = JsonUtil.getInt(jsonObject, "Duration");
        videoBase.mTitle = JsonUtil.getString(jsonObject, "Title");
        return videoBase;
    }

    public String getCreationTime() {
        return mCreationTime;
    }

    public String getCoverURL() {
        return mCoverURL;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public float getDuration() {
        return mDuration;
    }

    public String getTitle() {
        return mTitle;
    }
}
