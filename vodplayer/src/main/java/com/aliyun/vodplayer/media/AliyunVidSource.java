/*
 * Carries the identifiers, credentials, domain settings, quality choice and display fields of one
 * vid-based source as separate get/set pairs, with no logic linking them. Each getter returns
 * exactly what its setter last stored, so a later call to a setter replaces the earlier value.
 */
package com.aliyun.vodplayer.media;

/**
 * Mutable holder for a vid-based source. Nothing is checked on set, and fields are null, or false,
 * until their setter is called.
 */
public class AliyunVidSource {
    // 视频ID
    private String mVid;

    // accessKeyId
    private String mAcId;

    // accessKeysecret
    private String mAckey;

    // 临时Token
    private String mStsToken;

    // 服务器数据中心
    private String mDomainRegion;

    //域名
    private String mDomain;

    // 鉴权信息
    private String mAuthInfo;

    // 是否强制清晰度
    private boolean mFourceQuality;

    // 清晰度
    private String mQuality;

    // m3u8加密token
    private String mHlsUriToken;

    // 视频标题
    private String mTitle;

    // 封面图片
    private String mCoverUrl;

    public String getVid() {
        return mVid;
    }

    /**
     * Stores the reference as given, so a null or empty vid is accepted and comes back unchanged
     * from getVid.
     */
    public void setVid(String vid) {
        this.mVid = vid;
    }

    public String getAcId() {
        return mAcId;
    }

    public void setAcId(String acId) {
        this.mAcId = acId;
    }

    /**
     * getAcKey and setAcKey read and write the field mAckey, so the accessor spelling differs from
     * the field's.
     */
    public String getAcKey() {
        return mAckey;
    }

    public void setAcKey(String key) {
        this.mAckey = key;
    }

    public String getStsToken() {
        return mStsToken;
    }

    public void setStsToken(String stsToken) {
        this.mStsToken = stsToken;
    }

    public String getDomainRegion() {
        return mDomainRegion;
    }

    public void setDomainRegion(String domainRegion) {
        this.mDomainRegion = domainRegion;
    }

    public String getAuthInfo() {
        return mAuthInfo;
    }

    public void setAuthInfo(String authInfo) {
        mAuthInfo = authInfo;
    }

    /**
     * Reads the mFourceQuality flag, which is false unless setFourceQuality(true) was called.
     */
    public boolean isFourceQuality() {
        return mFourceQuality;
    }

    public void setFourceQuality(boolean fourceQuality) {
        mFourceQuality = fourceQuality;
    }

    public String getQuality() {
        return mQuality;
    }

    /**
     * Setting a quality leaves mFourceQuality unchanged, so the two must be set separately.
     */
    public void setQuality(String quality) {
        mQuality = quality;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getHlsUriToken() {
        return mHlsUriToken;
    }

    /**
     * This token is kept apart from mStsToken, and each token has its own pair of accessors.
     */
    public void setHlsUriToken(String hlsUriToken) {
        this.mHlsUriToken = hlsUriToken;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    /**
     * As with the other setters, calling this again replaces the previous cover URL.
     */
    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }
}
