/*
 * Turns the PlayInfo JSON section of a play response into a read-only holder of access keys, auth
 * info, security token, region and play domain. getInfoFromJson is the only way to build one and
 * returns null for a null object. Each field is read once by key through JsonUtil.getString and
 * afterwards only exposed through getters.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 播放信息
 */
public class SaasPlayInfo {

    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mAuthInfo;
    private String mSecurityToken;
    private String mRegion;
    private String mPlayDomain;

    /**
     * Private so every instance comes from getInfoFromJson.
     */
    private SaasPlayInfo() {}

    public static SaasPlayInfo getInfoFromJson(JSONObject json) {

        if (json == null) {
            return null;
        }

        SaasPlayInfo info = new SaasPlayInfo();

        //播放accessKeyId
        info.mAccessKeyId = JsonUtil.getString(json, "AccessKeyId");
        //播放accessKeySecret
        info.mAccessKeySecret = JsonUtil.getString(json, "AccessKeySecret");
        //播放凭证
        info.mAuthInfo = JsonUtil.getString(json, "AuthInfo");
        //播放区域
        info.mRegion = JsonUtil.getString(json, "Region");
        //播放域名
        info.mPlayDomain = JsonUtil.getString(json, "PlayDomain");

        // Read the same way as the other keys, so the getters return whatever JsonUtil.getString
        // yields for each key.
        info.mSecurityToken = JsonUtil.getString(json, "SecurityToken");

        return info;
    }

    public String getAccessKeyId() {
        return mAccessKeyId;
    }

    public String getAccessKeySecret() {
        return mAccessKeySecret;
    }

    public String getAuthInfo() {
        return mAuthInfo;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getPlayDomain() {
        return mPlayDomain;
    }
}
