/*
 * Wraps an AliyunVodPlayer in a FrameLayout whose one child is a TextView that shows the quality
 * in play. The constructor wires the player's prepared and quality-change callbacks so they update
 * that text first and then forward to the listeners given through setOnPreparedListener and
 * setOnChangeQualityListener. Because of this, those setters can be called at any time after
 * construction. The other listener setters and the lifecycle methods pass straight to the player,
 * and the screen mode is only stored here.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.util.List;
import java.util.Map;

/**
 * Plays a source through AliyunVodPlayer. Its one control shows the quality in play; a tap on it
 * switches to the media's next quality.
 */
public class AliyunVodPlayerView extends FrameLayout {

    /**
     * Each theme holds the ARGB text color that setTheme puts on the quality control.
     */
    public enum Theme {
        Orange(0xFFFF6600);

        private final int mColor;

        Theme(int color) {
            mColor = color;
        }
    }

    private final AliyunVodPlayer mPlayer;
    private final TextView mQualityView;
    private AliyunScreenMode mScreenMode = AliyunScreenMode.Small;
    /**
     * This listener is held here and not set on the player, because the constructor already uses
     * the player's own prepared callback. While it is null, a prepare only updates the label.
     */
    private IAliyunVodPlayer.OnPreparedListener mOnPreparedListener;
    private IAliyunVodPlayer.OnChangeQualityListener mOnChangeQualityListener;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayer = new AliyunVodPlayer(context);
        mQualityView = new TextView(context);
        mQualityView.setTag("quality");
        // The control sits over the top end corner of the player frame.
        addView(mQualityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mQualityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToNextQuality();
            }
        });
        mPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The label shows the quality the player chose at prepare time before the outside
                // listener is told.
                mQualityView.setText(mPlayer.getCurrentQuality());
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
            }
        });
        mPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                mQualityView.setText(finalQuality);
                if (mOnChangeQualityListener != null) {
                    mOnChangeQualityListener.onChangeQualitySuccess(finalQuality);
                }
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                // A failed change leaves the label on the old quality, and only the outside
                // listener hears of it.
                if (mOnChangeQualityListener != null) {
                    mOnChangeQualityListener.onChangeQualityFail(code, msg);
                }
            }
        });
    }

    /**
     * Steps through the media's quality list. With qualities [LD, SD, HD] and SD playing, 1 + 1 =
     * 2 picks HD, and from HD (2 + 1) % 3 = 0 wraps back to LD. If the current quality is not in
     * the list, indexOf gives -1, so the first entry is chosen. Before the media is prepared there
     * is no media info, and a tap does nothing.
     */
    private void changeToNextQuality() {
        AliyunMediaInfo mediaInfo = mPlayer.getMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        List<String> qualities = mediaInfo.getQualities();
        int next = (qualities.indexOf(mPlayer.getCurrentQuality()) + 1) % qualities.size();
        mPlayer.changeQuality(qualities.get(next));
    }

    public void setTheme(Theme theme) {
        mQualityView.setTextColor(theme.mColor);
    }

    public void setAutoPlay(boolean autoPlay) {
        mPlayer.setAutoPlay(autoPlay);
    }

    /**
     * Starts preparing the source; it plays once prepared when auto play is set.
     */
    public void setVidSts(AliyunVidSts vidSts) {
        mPlayer.prepareAsync(vidSts);
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        // Only records the mode; nothing in this view resizes on it.
        mScreenMode = mode;
    }

    public AliyunScreenMode getScreenMode() {
        return mScreenMode;
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        mPlayer.setPlayingCache(enable, saveDir, maxDuration, maxSize);
    }

    public Map<String, String> getAllDebugInfo() {
        return mPlayer.getAllDebugInfo();
    }

    public void onResume() {
        mPlayer.resume();
    }

    /**
     * onStop pauses rather than stops, so onResume can go on from the same point. Only onDestroy
     * stops the player.
     */
    public void onStop() {
        mPlayer.pause();
    }

    public void onDestroy() {
        mPlayer.stop();
    }

    /**
     * The view takes no key for itself: true lets the activity go on with its own handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    /**
     * These listeners go straight to the player, unlike the prepared and quality listeners, which
     * the view wraps.
     */
    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) {
        mPlayer.setOnFirstFrameStartListener(l);
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) {
        mPlayer.setOnCompletionListener(l);
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener l) {
        mPlayer.setOnStoppedListener(l);
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener l) {
        mOnChangeQualityListener = l;
    }
}
