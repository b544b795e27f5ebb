/*
 * Parses a GetVideoConfig response into the video's download mode.
 */
package com.aliyun.vodplayer.core.downloader.bean;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 视频的下载配置：DownloadMode 为 off、on-encryption 或 on-normal
 */
public class VideoConfig {
    private String mDownloadMode;

    /**
     * Returns null for a null object, and otherwise a config whose mode is read from the
     * DownloadMode key.
     */
    public static VideoConfig getInfoFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.mDownloadMode = JsonUtil.getString(jsonObject, "DownloadMode");
        return videoConfig;
    }

    public String getDownloadMode() {
        return mDownloadMode;
    }
}
