/*
 * A mutable holder for playing a video with temporary credentials: video ID, access key id and
 * secret, security token, quality, a force-quality flag and a title. There is no builder. Every
 * field is set and read directly, and setters store values without checking them.
 */
package com.aliyun.vodplayer.media;

public class AliyunVidSts {

    // 视频ID
    private String videoId;

    // accessKeyId
    private String acId;

    // accessKeysecret
    private String akSceret;

    // 临时Token
    private String securityToken;

    // 是否强制清晰度
    private boolean forceQuality = false;

    // 清晰度
    private String quality = "OD";

    // 视频标题
    private String title;

    public boolean isForceQuality() {
        return forceQuality;
    }

    public void setForceQuality(boolean forceQuality) {
        this.forceQuality = forceQuality;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getVid() {
        return videoId;
    }

    public void setVid(String vid) {
        this.videoId = vid;
    }

    public String getAcId() {
        return acId;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public String getAkSceret() {
        return akSceret;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        // Stored as given. Any expiry of the token is not tracked here.
        this.securityToken = securityToken;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
