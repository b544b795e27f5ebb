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
        String customerId = JsonUtil.getString(json, "CustomerId");
        info.mCustomerId = customerId;
        String videoId = JsonUtil.getString(json, "VideoId");
        info.mVideoId = videoId;
        String title = JsonUtil.getString(json, "Title");
        info.mTitle = title;
        String status = JsonUtil.getString(json, "Status");
        info.mStatus = status;
        String url = JsonUtil.getString(json, "CoverURL");
        info.mCoverURL = url;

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
        String customerId = "";
        info.mCustomerId = customerId;
        String videoId = vidSource.getVid();
        info.mVideoId = videoId;
        String title = vidSource.getTitle();
        info.mTitle = title;
        String status = "Normal";
        info.mStatus = status;
        String url = vidSource.getCoverUrl() ;
        info.mCoverURL = url;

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
