package com.aliyun.vodplayer.media;

import java.util.Map;

/**
 * The VOD player as its view drives it, and the listeners it reports to. Every listener is called
 * on the main thread.
 */
public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    void setOnPreparedListener(OnPreparedListener l);

    void setOnFirstFrameStartListener(OnFirstFrameStartListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnStoppedListener(OnStoppedListener l);

    void setOnChangeQualityListener(OnChangeQualityListener l);

    /**
     * Resolves the source's play info in the background; prepared is reported when the engine has
     * opened the chosen rendition, and playback starts there when auto play is set.
     */
    void prepareAsync(AliyunVidSts vidSts);

    void setAutoPlay(boolean autoPlay);

    /**
     * Picks up a paused playback.
     */
    void resume();

    void pause();

    /**
     * Ends playback and any preparation under way; stopped is reported.
     */
    void stop();

    /**
     * Switches to the rendition of that quality, keeping the position.
     */
    void changeQuality(String quality);

    /**
     * Null until prepared.
     */
    AliyunMediaInfo getMediaInfo();

    /**
     * The quality being played; null until prepared.
     */
    String getCurrentQuality();

    void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize);

    Map<String, String> getAllDebugInfo();
}
