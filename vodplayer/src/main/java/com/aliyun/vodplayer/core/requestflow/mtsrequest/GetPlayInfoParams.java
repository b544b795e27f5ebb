/*
 * Builds the query parameters specific to a GetPlayInfo lookup by video id, returning a new map
 * from getParams on every call. GetPlayInfoRequest combines this map with the public parameters to
 * build the request URL.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest;

import com.aliyun.vodplayer.media.AliyunVodPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取视频地址的动参
 */
public class GetPlayInfoParams {

    private String mMediaId;
    private String mAuthInfo;
    private String mSecurityToken;
    private String mPlayDomain;
    private String mEncryptRand;

    public GetPlayInfoParams(String mediaId, String authInfo, String securityToken, String playDomain,
                             String encryptRand) {
        this.mMediaId = mediaId;
        this.mAuthInfo = authInfo;
        this.mSecurityToken = securityToken;
        this.mPlayDomain = playDomain;
        this.mEncryptRand = encryptRand;
    }

    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Every key is put unconditionally, so PlayDomain and the other caller values go in even
        // when null or empty, unlike GetMediaInfoParams. The media id is sent under VideoId, and
        // Channel, Formats, AuthTimeout and PlayerVersion are fixed.
        map.put("Action","GetPlayInfo");
        map.put("AuthInfo",mAuthInfo);
        map.put("AuthTimeout", "7200");
        map.put("Channel", "Android");
        map.put("Formats","mp4|m3u8|flv");
        map.put("PlayDomain",mPlayDomain);
        map.put("PlayerVersion",AliyunVodPlayer.getSDKVersion());
        map.put("Rand",mEncryptRand);
        map.put("SecurityToken",mSecurityToken);
        map.put("VideoId",mMediaId);
        return map;
    }
}
