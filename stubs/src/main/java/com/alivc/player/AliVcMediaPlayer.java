// Stand-in for the player engine's renderer (com.alivc.player.AliVcMediaPlayer): plays no pixels;
// it opens the URL it is given, times its steps and reports them on the main thread.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AliVcMediaPlayer {

    private static final String TAG = AliVcMediaPlayer.class.getSimpleName();

    /** Called on the main thread. */
    public interface PlayerListener {
        void onPrepared();

        void onFirstFrame();

        void onUrlSwitched();

        void onCompletion();

        void onStopped();
    }

    private enum State { IDLE, PREPARED, PLAYING, PAUSED, COMPLETED, STOPPED }

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mDebugInfo = new HashMap<>();
    private final double mCreatedMs;
    private PlayerListener mListener;
    private State mState = State.IDLE;
    private long mRemainingMs;
    private long mPlayingSince;
    private boolean mCacheEnabled;
    private String mCacheDir;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mState = State.COMPLETED;
            mListener.onCompletion();
        }
    };

    public AliVcMediaPlayer() {
        if (sContext == null) {
            throw new IllegalStateException("AliVcMediaPlayer.init was not called");
        }
        mCreatedMs = System.nanoTime() / 1e6;
        mDebugInfo.put("create_player", decimal(mCreatedMs));
    }

    public void setPlayerListener(PlayerListener listener) {
        mListener = listener;
    }

    /**
     * This stub ignores maxDuration and maxSize and only keeps the switch and the folder, so
     * nothing limits the cache, whereas the engine uses both values to bound what it caches.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        mCacheEnabled = enable;
        mCacheDir = saveDir;
    }

    /**
     * Opens the URL of a media lasting durationMs; prepared is reported once it is open.
     */
    public void prepare(String url, long durationMs) {
        open(url);
        mRemainingMs = durationMs;
        mState = State.PREPARED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPrepared();
            }
        });
    }

    /**
     * Opens another URL of the media in play; playback goes on from where it is.
     */
    public void switchUrl(String url) {
        open(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onUrlSwitched();
            }
        });
    }

    public void play() {
        if (mState != State.PREPARED) {
            return;
        }
        run();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFirstFrame();
            }
        });
    }

    public void pause() {
        if (mState != State.PLAYING) {
            return;
        }
        mHandler.removeCallbacks(mCompletion);
        mRemainingMs -= SystemClock.uptimeMillis() - mPlayingSince;
        mState = State.PAUSED;
    }

    public void resume() {
        if (mState == State.PAUSED) {
            run();
        }
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mState = State.STOPPED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStopped();
            }
        });
    }

    /**
     * Step timings: create_player is the creation time, the other steps are offsets from it, all
     * in decimal milliseconds.
     */
    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>(mDebugInfo);
    }

    private void run() {
        mState = State.PLAYING;
        mPlayingSince = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompletion, mRemainingMs);
    }

    private void open(String url) {
        URI uri = URI.create(url);
        if (uri.getScheme() == null || uri.getPath() == null) {
            throw new IllegalArgumentException("cannot open " + url);
        }
        step("open-url");
        String path = uri.getPath();
        String format = path.substring(path.lastIndexOf('.') + 1);
        step("find-stream");
        if (mCacheEnabled) {
            new File(mCacheDir).mkdirs();
        }
        step("open-stream");
        VcPlayerLog.d(TAG, "opened " + format + " stream " + url + (mCacheEnabled ? ", cached in " + mCacheDir : ""));
    }

    private void step(String name) {
        mDebugInfo.put(name, decimal(System.nanoTime() / 1e6 - mCreatedMs));
    }

    private static String decimal(double ms) {
        return String.format(Locale.ROOT, "%.3f", ms);
    }
}
