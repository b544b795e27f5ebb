/*
 * Base of the request flows that fetch play info for a source. create picks AuthInfoFlow for a
 * PlayAuth and VidSourceFlow for a vid source. The caller sets a listener and, optionally, async
 * mode, and then calls request; stop ends the flow by raising wantStop before the subclass cleanup
 * runs.
 */
package com.aliyun.vodplayer.core.requestflow;

import android.content.Context;

import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.authinfo.AuthInfoFlow;
import com.aliyun.vodplayer.core.requestflow.vidsource.VidSourceFlow;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;

/**
 * A flow turns a source into media info and a quality chooser, and reports the end to its
 * listener once.
 */
public abstract class BaseFlow {

    public interface OnFlowResultListener {
        void onSuccess(String requestId);

        void onFail(int code, String msg, String requestId);
    }

    protected OnFlowResultListener mOutFlowListener;
    /**
     * Volatile because stop may run on a different thread from the request steps that read it.
     * Subclasses check it between steps and fail with code -1, as AuthInfoFlow does.
     */
    protected volatile boolean wantStop = false;
    private boolean mRunAsync = false;

    public static BaseFlow create(Context context, AliyunPlayAuth playAuth) {
        return new AuthInfoFlow(context, playAuth);
    }

    public static BaseFlow create(Context context, AliyunVidSource vidSource) {
        return new VidSourceFlow(context, vidSource);
    }

    public void setOnFlowResultListener(OnFlowResultListener listener) {
        mOutFlowListener = listener;
    }

    /**
     * When true, the flow's requests run on worker threads and report on the main thread.
     */
    public void setRunAsync(boolean runAsync) {
        mRunAsync = runAsync;
    }

    public boolean isRunAsync() {
        return mRunAsync;
    }

    public abstract void request();

    public void stop() {
        // The flag is raised before stopInner, so a step that starts while the cleanup runs still
        // sees it.
        wantStop = true;
        stopInner();
    }

    protected abstract void stopInner();

    protected abstract boolean hasSource();

    public abstract boolean isForceQuality();

    public abstract String getSourceSetQuality();

    public abstract AliyunMediaInfo getAliyunMediaInfo();

    public abstract String getCustomId();

    public abstract QualityChooser getQualityChooser();
}
