/*
 * Wraps one AliVcMediaPlayer engine and feeds it from a VidStsFlow that resolves the source in the
 * background. On success the flow picks a rendition through its QualityChooser, and the player
 * keeps the chooser and media info and hands the URL and duration to the engine. The engine's
 * callbacks are hooked once in the constructor and go to whichever listeners are set when they
 * fire. prepareAsync clears mStopped and stop() sets it, so a resolution that finishes after
 * stop() leaves the engine alone. A quality change only asks the engine to switch URL, and the new
 * quality is recorded once the engine reports the switch.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.vidsts.VidStsFlow;

import java.util.Map;

/**
 * The VOD player: plays a source through its request flow and the engine.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    private static final String TAG = AliyunVodPlayer.class.getSimpleName();
    private static final String SDK_VERSION = "3.4.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    private final Context mContext;
    /**
     * One engine serves the player's whole life: every prepareAsync reuses it, and the listener
     * set in the constructor is the only one it gets.
     */
    private final AliVcMediaPlayer mPlayer = new AliVcMediaPlayer();
    /**
     * Flow of the latest prepareAsync, kept so stop() can break off a resolution still under way.
     */
    private BaseFlow mFlow;
    private boolean mStopped;
    private boolean mAutoPlay;
    /**
     * Set only after a resolution that found a rendition; while it is null, changeQuality reports
     * a failure instead of switching.
     */
    private QualityChooser mQualityChooser;
    private AliyunMediaInfo mMediaInfo;
    private String mCurrentQuality;
    /**
     * Quality asked for by changeQuality, held until onUrlSwitched copies it into mCurrentQuality;
     * until then getCurrentQuality still gives the old one.
     */
    private String mChangingQuality;

    private OnPreparedListener mOnPreparedListener;
    private OnFirstFrameStartListener mOnFirstFrameStartListener;
    private OnCompletionListener mOnCompletionListener;
    private OnStoppedListener mOnStoppedListener;
    private OnChangeQualityListener mOnChangeQualityListener;

    public AliyunVodPlayer(Context context) {
        mContext = context;
        mPlayer.setPlayerListener(new AliVcMediaPlayer.PlayerListener() {
            @Override
            public void onPrepared() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
                // This runs after the prepared listener, so that listener sees prepared before
                // play is asked for.
                if (mAutoPlay) {
                    mPlayer.play();
                }
            }

            @Override
            public void onFirstFrame() {
                if (mOnFirstFrameStartListener != null) {
                    mOnFirstFrameStartListener.onFirstFrameStart();
                }
            }

            @Override
            public void onUrlSwitched() {
                mCurrentQuality = mChangingQuality;
                if (mOnChangeQualityListener != null) {
                    mOnChangeQualityListener.onChangeQualitySuccess(mCurrentQuality);
                }
            }

            @Override
            public void onCompletion() {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }

            @Override
            public void onStopped() {
                if (mOnStoppedListener != null) {
                    mOnStoppedListener.onStopped();
                }
            }
        });
    }

    @Override
    public void prepareAsync(AliyunVidSts vidSts) {
        // Cleared first, so that a prepare after stop() is not dropped by the check in onSuccess.
        mStopped = false;
        final BaseFlow flow = new VidStsFlow(mContext, vidSts);
        flow.setRunAsync(true);
        flow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // stop() came while the flow was running: the result is ignored and the engine is
                // not prepared.
                if (mStopped) {
                    return;
                }
                QualityChooser chooser = flow.getQualityChooser();
                PlayInfo playInfo = chooser.getPlayInfo(flow.getSourceSetQuality(), flow.isForceQuality());
                // With the forced flag, no exact match gives null. This case is only logged, and
                // the player keeps its previous chooser, media info and quality.
                if (playInfo == null) {
                    VcPlayerLog.e(TAG, "no rendition for quality " + flow.getSourceSetQuality());
                    return;
                }
                mQualityChooser = chooser;
                mMediaInfo = flow.getAliyunMediaInfo();
                mCurrentQuality = chooser.getQualityStr(playInfo);
                // The duration is scaled by 1000 in long arithmetic, so a rendition of 12 is
                // passed as 12000.
                mPlayer.prepare(playInfo.getURL(), playInfo.getDuration() * 1000L);
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                VcPlayerLog.e(TAG, "prepare fail : code = " + code + ", msg = " + msg + ", requestId = " + requestId);
            }
        });
        // Stored before request(), so that stop() can reach the flow while it runs.
        mFlow = flow;
        flow.request();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    @Override
    public void resume() {
        mPlayer.resume();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        // Set before the flow is stopped, so that a result already on its way is still dropped by
        // onSuccess.
        mStopped = true;
        if (mFlow != null) {
            mFlow.stop();
        }
        mPlayer.stop();
    }

    @Override
    public void changeQuality(String quality) {
        // A forced lookup takes only an exact match, and before a successful prepare there is no
        // chooser at all; both cases end in the data error below.
        PlayInfo playInfo = mQualityChooser != null ? mQualityChooser.getPlayInfo(quality, true) : null;
        if (playInfo == null) {
            if (mOnChangeQualityListener != null) {
                AliyunErrorCode error = AliyunErrorCode.ALIVC_ERR_DATA_ERROR;
                mOnChangeQualityListener.onChangeQualityFail(error.getCode(), error.getDescription(mContext));
            }
            return;
        }
        mChangingQuality = quality;
        mPlayer.switchUrl(playInfo.getURL());
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public String getCurrentQuality() {
        return mCurrentQuality;
    }

    @Override
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        mPlayer.setPlayingCache(enable, saveDir, maxDuration, maxSize);
    }

    @Override
    public Map<String, String> getAllDebugInfo() {
        return mPlayer.getAllDebugInfo();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        mOnFirstFrameStartListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnStoppedListener(OnStoppedListener l) {
        mOnStoppedListener = l;
    }

    @Override
    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        mOnChangeQualityListener = l;
    }
}
