/*
 * Decodes a PlayAuth string into the credentials and video meta that a flow needs. getAuthPlayInfo
 * Base64-decodes the string as UTF-8, parses the JSON, and copies the top-level keys into a new
 * instance, along with the VideoMeta keys when they are present; the getters then expose these
 * values read-only. getTitle is a shortcut that decodes the whole PlayAuth again on each call.
 */
package com.aliyun.vodplayer.core.requestflow.authinfo.bean;

import android.util.Base64;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * What a PlayAuth carries: Base64 of a JSON with temporary credentials, auth info, region, play
 * domain, customer id and the video's meta (VideoMeta).
 */
public class AuthPlayInfo {
    private static final String TAG = AuthPlayInfo.class.getSimpleName();

    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mSecurityToken;
    private String mAuthInfo;
    private String mRegion;
    private String mPlayDomain;
    private String mCustomerId;
    private String mVideoId;
    private String mTitle;
    private String mCoverURL;
    private String mStatus;

    /**
     * Private so that instances come only from getAuthPlayInfo, which fills the fields directly.
     */
    private AuthPlayInfo() {}

    /**
     * Null when there is no PlayAuth or it is not Base64 of a JSON object.
     */
    public static AuthPlayInfo getAuthPlayInfo(AliyunPlayAuth playAuth) {
        // A PlayAuth object whose string is null is treated the same as no PlayAuth.
        if (playAuth == null || playAuth.getPlayAuth() == null) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException and text that is not JSON throws
            // JSONException; both are caught below.
            String text = new String(Base64.decode(playAuth.getPlayAuth(), Base64.DEFAULT), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text);
            AuthPlayInfo info = new AuthPlayInfo();
            info.mAccessKeyId = JsonUtil.getString(json, "AccessKeyId");
            info.mAccessKeySecret = JsonUtil.getString(json, "AccessKeySecret");
            info.mSecurityToken = JsonUtil.getString(json, "SecurityToken");
            info.mAuthInfo = JsonUtil.getString(json, "AuthInfo");
            info.mRegion = JsonUtil.getString(json, "Region");
            info.mPlayDomain = JsonUtil.getString(json, "PlayDomain");
            info.mCustomerId = JsonUtil.getString(json, "CustomerId");
            // optJSONObject gives null when VideoMeta is missing or is not an object. In that case
            // the video id, title, cover and status stay null, while the credentials are still
            // returned.
            JSONObject videoMeta = json.optJSONObject("VideoMeta");
            if (videoMeta != null) {
                info.mVideoId = JsonUtil.getString(videoMeta, "VideoId");
                info.mTitle = JsonUtil.getString(videoMeta, "Title");
                info.mCoverURL = JsonUtil.getString(videoMeta, "CoverURL");
                info.mStatus = JsonUtil.getString(videoMeta, "Status");
            }
            return info;
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            return null;
        }
    }

    /**
     * The title in the PlayAuth's VideoMeta, null when it cannot be parsed.
     */
    public static String getTitle(AliyunPlayAuth playAuth) {
        AuthPlayInfo info = getAuthPlayInfo(playAuth);
        return info != null ? info.mTitle : null;
    }

    public String getAccessKeyId() {
        return mAccessKeyId;
    }

    public String getAccessKeySecret() {
        return mAccessKeySecret;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }

    public String getAuthInfo() {
        return mAuthInfo;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getPlayDomain() {
        return mPlayDomain;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCoverURL() {
        return mCoverURL;
    }

    public String getStatus() {
        return mStatus;
    }
}
