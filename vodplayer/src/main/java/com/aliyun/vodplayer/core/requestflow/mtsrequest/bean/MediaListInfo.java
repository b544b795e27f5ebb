/*
 * Turns a media-list JSON response into one object that holds the request id, a VideoBase and a
 * PlayInfoList, each read by its own parser. The client random string is not read from the JSON,
 * and it stays null until setClientRand is called.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaListInfo {
    private static final String TAG = MediaListInfo.class.getSimpleName();
    // 播放链接信息
    private PlayInfoList mPlayInfoList;

    // 视频基本信息
    private VideoBase mVideoBase;
    // 客户端随机串
    private String mClientRand;

    // 接口请求ID
    private String mRequestId;

    /**
     * Private, so instances only come from getInfoFromJson.
     */
    private MediaListInfo() {
    }

    public static MediaListInfo getInfoFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MediaListInfo info = new MediaListInfo();
        info.mRequestId = JsonUtil.getString(jsonObject, "RequestId");
        // Each section has its own try, so a missing or non-object "VideoBase" leaves mVideoBase
        // null and is only logged, and "PlayInfoList" is still parsed; any non-null input gives a
        // non-null result.
        try {
            JSONObject videoBaseJson = jsonObject.getJSONObject("VideoBase");
            info.mVideoBase = VideoBase.getInfoFromJson(videoBaseJson);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG,e.getMessage());
        }
        try {
            JSONObject playInfoListJson = jsonObject.getJSONObject("PlayInfoList");
            info.mPlayInfoList = PlayInfoList.getInfoFromJson(playInfoListJson);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG,e.getMessage());
        }
        return info;
    }

    public void setClientRand(String clientRand) {
        this.mClientRand = clientRand;
    }

    public PlayInfoList getPlayInfoList() {
        return mPlayInfoList;
    }

    public String getClientRand() {
        return mClientRand;
    }

    public VideoBase getVideoBase() {
        return mVideoBase;
    }
}
