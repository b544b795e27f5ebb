/*
 * Holds a video's id, title, status, customer id and cover URL, and can be built two ways: by
 * reading keys from a JSON object or by copying from an AliyunVidSource. Both static factories
 * return null for null input, and since the constructor is private they are the only way to get an
 * instance.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean;

import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 视频信息
 */
public class VideoInfo {
    /**
     * These empty defaults never survive: both factories overwrite every field with whatever their
     * source returns.
     */
    private String mCustomerId = "";
    private String mVideoId = "";
    private String mStatus = "";
    private String mTitle = "";
    private String mCoverURL = "";

    private VideoInfo() {}

    /**
     * A null json gives null, not an empty instance.
     */
    public static VideoInfo getInfoFromJson(JSONObject json) {

        if (json == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        // Each key is read through JsonUtil.getString, so what an absent key yields is left to
        // that helper.
        info.mCustomerId = JsonUtil.getString(json, "CustomerId");
        info.mVideoId = JsonUtil.getString(json, "VideoId");
        info.mTitle = JsonUtil.getString(json, "Title");
        info.mStatus = JsonUtil.getString(json, "Status");
        info.mCoverURL = JsonUtil.getString(json, "CoverURL");

        return info;
    }

    /**
     * 从vidsource里面获取VideoInfo.
     */
    public static VideoInfo getInfoFromVidSource(AliyunVidSource vidSource) {

        if (vidSource == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        // A vid source carries no customer id, so it is set to the empty string.
        info.mCustomerId = "";
        info.mVideoId = vidSource.getVid();
        info.mTitle = vidSource.getTitle();
        // The status is fixed to "Normal" and is not read from the vid source.
        info.mStatus = "Normal";
        info.mCoverURL = vidSource.getCoverUrl();

        return info;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getCoverURL() {
        return mCoverURL;
    }

}
