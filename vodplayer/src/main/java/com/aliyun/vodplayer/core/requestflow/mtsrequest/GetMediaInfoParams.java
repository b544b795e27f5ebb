/*
 * Builds the query parameters specific to a PlayInfo media lookup. The constructor stores the
 * per-request values, and getParams returns a new map on every call, adding fixed Action, Formats
 * and AuthTimeout entries. GetMediaInfoRequest hands this map, together with the public
 * parameters, to ParamsUtil to build the request URL.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取视频地址的动参
 */
public class GetMediaInfoParams {

    private String mMediaId;
    private String mAuthInfo;
    private String mSecurityToken;
    private String mPlayDomain;
    private String mEncryptRand;
    private String mHlsUriToken;

    public GetMediaInfoParams(String mediaId, String authInfo, String securityToken, String playDomain,
                              String encryptRand, String hlsUriToken) {
        this.mMediaId = mediaId;
        this.mAuthInfo = authInfo;
        this.mSecurityToken = securityToken;
        this.mPlayDomain = playDomain;
        this.mEncryptRand = encryptRand;
        this.mHlsUriToken = hlsUriToken;
    }

    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("Action", "PlayInfo");
        map.put("MediaId", mMediaId);
        map.put("Formats", "mp4|m3u8|flv");
        map.put("AuthInfo", mAuthInfo);
        map.put("AuthTimeout", "7200");
        map.put("Rand", mEncryptRand);
        map.put("SecurityToken", mSecurityToken);
        // PlayDomain and HlsUriToken are the only optional keys and are left out when null or
        // zero-length, whereas MediaId, AuthInfo, Rand and SecurityToken are put even when null.
        if (!TextUtils.isEmpty(mPlayDomain)) {
            map.put("PlayDomain", mPlayDomain);
        }
        if (!TextUtils.isEmpty(mHlsUriToken)) {
            map.put("HlsUriToken", mHlsUriToken);
        }
        return map;
    }
}
