/*
 * Subclasses do their work in runInBackground and end it with sendSuccessResult or sendFailResult.
 * stop() raises wantStop for that work to check and calls stopInner to break off what is under
 * way. setRuninThread must come before get(), since get() and deliver() both read the same flag.
 */
package com.aliyun.vodplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A request that runs runInBackground() on the caller's thread, or on a worker thread after
 * setRuninThread(true); then the result reaches the listener on the main thread.
 */
public abstract class BaseRequest<T> {

    /**
     * Held weakly so a pending request does not keep the context alive; subclasses can find it
     * cleared.
     */
    protected WeakReference<Context> mContextWeak;
    /**
     * Volatile because stop() may set it on one thread while the worker thread reads it.
     */
    protected volatile boolean wantStop = false;
    private OnRequestListener<T> mOnRequestListener;
    private boolean mRunInThread = false;

    public interface OnRequestListener<T> {
        void onSuccess(T data, String requestId);

        void onFail(int code, String msg, String requestId);
    }

    public BaseRequest(Context context, OnRequestListener<T> listener) {
        mContextWeak = new WeakReference<>(context);
        mOnRequestListener = listener;
    }

    public void setRuninThread(boolean runInThread) {
        mRunInThread = runInThread;
    }

    public void get() {
        if (mRunInThread) {
            // A new thread is started per get(), so calling get() twice runs the work twice at
            // once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runInBackground();
                }
            }).start();
        } else {
            runInBackground();
        }
    }

    public void stop() {
        wantStop = true;
        stopInner();
    }

    protected abstract void runInBackground();

    protected abstract void stopInner();

    protected void sendSuccessResult(final T data, final String requestId) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (mOnRequestListener != null) {
                    mOnRequestListener.onSuccess(data, requestId);
                }
            }
        });
    }

    protected void sendFailResult(final int code, final String msg, final String requestId) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (mOnRequestListener != null) {
                    mOnRequestListener.onFail(code, msg, requestId);
                }
            }
        });
    }

    private void deliver(Runnable result) {
        if (mRunInThread) {
            new Handler(Looper.getMainLooper()).post(result);
        } else {
            // In synchronous mode the listener runs on the calling thread before get() returns.
            result.run();
        }
    }
}
