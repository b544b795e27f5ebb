/*
 * Plays a video id with temporary STS credentials in two stages. requestAuthInfo exchanges the
 * vid, key pair and security token for a play authorization through GetPlayAuthRequest.
 * runAuthFlow then builds an AliyunPlayAuth from it and hands the rest to the flow that
 * BaseFlow.create returns for that auth. Media info, custom id and the quality chooser all come
 * from that inner flow, so each getter returns null until runAuthFlow has created it. stopInner
 * stops whichever of the two stages exist, and a stop requested before a stage starts fails that
 * stage with code -1.
 */
package com.aliyun.vodplayer.core.requestflow.vidsts;

import android.content.Context;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;

/**
 * <p>
 * VID+STS播放方式
 * 继承自{@link BaseFlow}, 只有STS获取Auth Info作为子流程
 */
public class VidStsFlow extends BaseFlow {
    private static final String TAG = VidStsFlow.class.getSimpleName();
    /**
     * Checked by hasSource; the request methods read it without a null check, so it must be
     * non-null before the flow runs.
     */
    private AliyunVidSts mAliyunVidSts;
    private WeakReference<Context> mContextWeak;

    public VidStsFlow(Context context, AliyunVidSts vidStsSource) {
        mContextWeak = new WeakReference<>(context);
        mAliyunVidSts = vidStsSource;
    }

    @Override
    public boolean isForceQuality() {
        if (mAliyunVidSts != null) {
            return mAliyunVidSts.isForceQuality();
        }
        return false;
    }

    @Override
    public void request() {
        requestAuthInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // The inner flow starts only after the play authorization has been stored in
                // mPlayAuth.
                runAuthFlow();
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });
    }

    @Override
    protected void stopInner() {
        if(getPlayAuthRequest != null){
            getPlayAuthRequest.stop();
        }

        // The inner flow is stopped as well, since after the auth stage the work continues there.
        if (authInfoFlow != null) {
            authInfoFlow.stop();
        }
    }

    /**
     * 开启A+V的流程
     */
    private void runAuthFlow() {

        runAuthFlow(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });
    }

    /**
     * 用取得的PlayAuth运行播放信息子流程
     *
     * @param l 结果回调
     */
    private void runAuthFlow(final Context context, final OnFlowResultListener l) {

        // Same stop check as requestAuthInfo, repeated because a stop may arrive between the two
        // stages.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (l != null) {
                l.onFail(-1, "", "");
            }
            return;
        }


        AliyunPlayAuth.AliyunPlayAuthBuilder playAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        // Forced-quality and quality settings are copied from this STS source, so the inner flow
        // gets the user's choice.
        playAuthBuilder.setForceQuality(isForceQuality());
        playAuthBuilder.setPlayAuth(mPlayAuth);
        playAuthBuilder.setQuality(getSourceSetQuality());
        playAuthBuilder.setVid(mAliyunVidSts.getVid());
        AliyunPlayAuth playAuth = playAuthBuilder.build();


        authInfoFlow = BaseFlow.create(mContextWeak.get(), playAuth);
        // The only caller passes a non-null listener, so the inner results are forwarded to l
        // directly.
        authInfoFlow.setOnFlowResultListener(new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                l.onSuccess(requestId);
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                l.onFail(code, msg, requestId);
            }
        });
        // Passes on this flow's async setting before request() starts the inner flow.
        authInfoFlow.setRunAsync(isRunAsync());
        authInfoFlow.request();
    }

    private GetPlayAuthRequest getPlayAuthRequest = null;

    private void requestAuthInfo(Context context, final OnFlowResultListener l) {

        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (l != null) {
                l.onFail(-1, "", "");
            }
            return;
        }

        String mediaId = mAliyunVidSts.getVid();
        String accessKey = mAliyunVidSts.getAcId();
        String accessSecret = mAliyunVidSts.getAkSceret();
        String securityToken = mAliyunVidSts.getSecurityToken();

        GetPlayAuthRequest playAuthRequest = new GetPlayAuthRequest(mContextWeak.get(), mediaId, accessKey,
                accessSecret, securityToken, new BaseRequest.OnRequestListener<String>() {
            @Override
            public void onSuccess(String playAuth, String requestId) {
                // Stored before l is notified, so runAuthFlow, called from l.onSuccess, reads the
                // new value.
                mPlayAuth = playAuth;
                if (l != null) {
                    l.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                VcPlayerLog.e(TAG, "requestAuthInfo fail : code = " + code + ", msg = " + msg);
                if (l != null) {
                    l.onFail(code, msg, requestId);
                }
            }
        });

        // Kept so stopInner can stop an auth request still in progress.
        getPlayAuthRequest = playAuthRequest;
        playAuthRequest.setRuninThread(isRunAsync());
        playAuthRequest.get();
    }

    /**
     * Null until the auth request succeeds; runAuthFlow passes it to the AliyunPlayAuth builder.
     */
    private String mPlayAuth;
    /**
     * Created by runAuthFlow and replaced on each run; every delegating getter returns null while
     * it is unset.
     */
    private BaseFlow authInfoFlow;

    /**
     * 取得用户设置的清晰度
     *
     * @return 清晰度字符串
     */
    @Override
    public String getSourceSetQuality() {
        if (mAliyunVidSts != null) {
            return mAliyunVidSts.getQuality();
        }
        return null;
    }

    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        if (authInfoFlow != null) {
            return authInfoFlow.getAliyunMediaInfo();
        }
        return null;
    }

    @Override
    public String getCustomId() {
        if (authInfoFlow != null) {
            return authInfoFlow.getCustomId();
        }
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        if (authInfoFlow != null) {
            return authInfoFlow.getQualityChooser();
        }
        return null;
    }


    @Override
    protected boolean hasSource() {
        return mAliyunVidSts != null;
    }

}
