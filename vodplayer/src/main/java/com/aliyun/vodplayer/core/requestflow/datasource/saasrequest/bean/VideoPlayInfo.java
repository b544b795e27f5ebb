/*
 * Bundles the PlayInfo and VideoInfo sections of a play response with its RequestId.
 * getInfoFromJson never returns null: a null object gives an empty instance. Each nested section
 * is parsed in its own try block, so a missing or non-object PlayInfo only logs and leaves
 * mPlayInfo null, while RequestId and VideoInfo are still read. getVideoPlayInfo wraps parts that
 * are already parsed.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放信息
 */
public class VideoPlayInfo {
    private static final String TAG = VideoPlayInfo.class.getSimpleName();

    private SaasPlayInfo mPlayInfo;
    private VideoInfo mVideoInfo;

    /**
     * Starts empty rather than null and stays empty on the null-json path and in getVideoPlayInfo.
     */
    private String mRequestId = "";

    private VideoPlayInfo() {}

    private VideoPlayInfo(SaasPlayInfo playInfo, VideoInfo videoInfo) {
        this.mPlayInfo = playInfo;
        this.mVideoInfo = videoInfo;
    }

    public SaasPlayInfo getPlayInfo() {
        return mPlayInfo;
    }

    public static VideoPlayInfo getVideoPlayInfo(SaasPlayInfo playInfo, VideoInfo videoInfo) {
        return new VideoPlayInfo(playInfo,videoInfo);
    }

    public static VideoPlayInfo getInfoFromJson(JSONObject json) {

        if (json == null) {
            return new VideoPlayInfo();
        }

        VideoPlayInfo info = new VideoPlayInfo();
        try {
            JSONObject play = json.getJSONObject("PlayInfo");
            info.mPlayInfo = SaasPlayInfo.getInfoFromJson(play);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG, "VideoPlayInfo .PlayInfo . exception =  " + e.getMessage());
        }

        info.mRequestId = JsonUtil.getString(json, "RequestId");

        try {
            JSONObject video = json.getJSONObject("VideoInfo");
            info.mVideoInfo = VideoInfo.getInfoFromJson(video);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG, "VideoPlayInfo .VideoInfo . exception =  " + e.getMessage());
        }

        return info;
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
