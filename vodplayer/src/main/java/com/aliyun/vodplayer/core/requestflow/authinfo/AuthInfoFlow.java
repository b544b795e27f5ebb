package com.aliyun.vodplayer.core.requestflow.authinfo;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;
import com.aliyun.vodplayer.core.requestflow.datasource.DataSourceFlow;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;

/**
 * PlayAuth flow: the credentials, auth info, region and play domain come from the PlayAuth
 * itself, so only DataSourceFlow's GetPlayInfo step goes to the server.
 */
public class AuthInfoFlow extends DataSourceFlow {
    private static final String TAG = AuthInfoFlow.class.getSimpleName();

    private AliyunPlayAuth mPlayAuth;
    private AuthPlayInfo mAuthPlayInfo;

    public AuthInfoFlow(Context context, AliyunPlayAuth playAuth) {
        super(context, null);
        mPlayAuth = playAuth;
    }

    /**
     * Parses the PlayAuth in place of the Saas request; a PlayAuth that cannot be parsed fails
     * with ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.
     */
    @Override
    protected void requestPlayInfo(Context context, OnFlowResultListener l) {
        if (wantStop) {
            VcPlayerLog.e(TAG, "AuthInfoFlow fail : stop..");
            l.onFail(-1, "", "");
            return;
        }
        mAuthPlayInfo = AuthPlayInfo.getAuthPlayInfo(mPlayAuth);
        if (mAuthPlayInfo == null) {
            l.onFail(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                    AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(context), "");
            return;
        }
        l.onSuccess("");
    }

    @Override
    public boolean isForceQuality() {
        return mPlayAuth.isForceQuality();
    }

    @Override
    public String getSourceSetQuality() {
        return mPlayAuth != null ? mPlayAuth.getQuality() : null;
    }

    @Override
    protected boolean hasSource() {
        return mPlayAuth != null;
    }

    @Override
    public String getVideoId() {
        return mPlayAuth.getVideoId();
    }

    /**
     * Qualities and duration as DataSourceFlow gives them; title, status, id and cover from the
     * PlayAuth's VideoMeta.
     */
    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        AliyunMediaInfo mediaInfo = super.getAliyunMediaInfo();
        if (mAuthPlayInfo != null) {
            mediaInfo.setTitle(mAuthPlayInfo.getTitle());
            mediaInfo.setStatus(mAuthPlayInfo.getStatus());
            mediaInfo.setVideoId(mAuthPlayInfo.getVideoId());
            mediaInfo.setPostUrl(mAuthPlayInfo.getCoverURL());
        }
        return mediaInfo;
    }

    @Override
    public String getCustomId() {
        return mAuthPlayInfo != null ? mAuthPlayInfo.getCustomerId() : null;
    }

    // The credential getters below serve the GetPlayInfo step, which runs only once the PlayAuth
    // has been parsed.
    @Override
    protected String getRegion() {
        return mAuthPlayInfo.getRegion();
    }

    @Override
    protected String getAccessKeyId() {
        return mAuthPlayInfo.getAccessKeyId();
    }

    @Override
    protected String getAccessKeySecret() {
        return mAuthPlayInfo.getAccessKeySecret();
    }

    @Override
    protected String getAuthInfo() {
        return mAuthPlayInfo.getAuthInfo();
    }

    @Override
    protected String getSecurityToken() {
        return mAuthPlayInfo.getSecurityToken();
    }

    @Override
    protected String getPlayDomain() {
        return mAuthPlayInfo.getPlayDomain();
    }
}
