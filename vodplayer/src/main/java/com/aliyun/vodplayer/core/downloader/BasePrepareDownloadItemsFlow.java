/*
 * Base for the flows that turn a play source into a list of items to download. create picks the
 * PlayAuth or vid-source subclass by argument type, the caller sets the listener, and then calls
 * prepare or prepareAsync.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;

import java.lang.ref.WeakReference;

/**
 * 下载前准备流程的基类：从播放源得到待下载的列表，结果交给 {@link OnPrepareResultListener}
 */
public abstract class BasePrepareDownloadItemsFlow {

    /**
     * Held weakly so that a pending flow does not keep the Context alive, which means get() can
     * return null once the Context is collected.
     */
    protected WeakReference<Context> mContextWeak;
    protected OnPrepareResultListener onPrepareResultListener;

    public BasePrepareDownloadItemsFlow(Context context) {
        mContextWeak = new WeakReference<>(context);
    }

    public static BasePrepareDownloadItemsFlow create(Context context, AliyunPlayAuth playAuth) {
        return new PrepareDownloadItemsFlowPlayAuth(context, playAuth);
    }

    public static BasePrepareDownloadItemsFlow create(Context context, AliyunVidSource vidSource) {
        return new PrepareDownloadItemsFlowVidsource(context, vidSource);
    }

    public void setOnPrepareResultListener(OnPrepareResultListener onPrepareResultListener) {
        this.onPrepareResultListener = onPrepareResultListener;
    }

    /**
     * 在调用线程上准备
     */
    public abstract void prepare();

    /**
     * 在子线程中准备，结果在主线程回调
     */
    public abstract void prepareAsync();
}
