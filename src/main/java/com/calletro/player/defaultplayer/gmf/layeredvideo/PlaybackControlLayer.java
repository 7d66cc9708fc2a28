/*
 * Builds the control bar as a layer and drives it with two main-thread runnables. mProgress
 * refreshes the seek bar, time and play/pause icon every second while the bar is visible. mHide
 * hides the bar three seconds after the last show, but only while the content is playing. show
 * restarts both timers and hide stops them, except while the user is dragging the seek bar. The
 * seek bar measures position in thousandths of the duration, and play or pause changes from the
 * player control call show again.
 */
package com.calletro.player.defaultplayer.gmf.layeredvideo;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletro.player.defaultplayer.gmf.layeredvideo.base.Layer;
import com.calletro.player.defaultplayer.gmf.mediacontroller.ObservablePlayerControl;
import com.calletro.player.defaultplayer.gmf.mediacontroller.PlayerControlCallback;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls over the inline video: play/pause, a seek bar with the time, the action buttons and a
 * fullscreen button. A tap on the video shows them; they hide themselves after a few seconds of playback.
 */
public class PlaybackControlLayer implements Layer, PlayerControlCallback {
    private static final int HIDE_AFTER_MS = 3000;
    private static final int PROGRESS_EVERY_MS = 1000;

    /** Told when the user asks for fullscreen (with the position in seconds) and when fullscreen ends. */
    public interface FullscreenCallback {
        void onGoToFullscreen(int seconds);

        void onReturnFromFullscreen(boolean stopPlayer);
    }

    /**
     * Stored so that buttons added before createView can be built once the actions row exists.
     */
    private static class ActionButton {
        final Drawable icon;
        final String description;
        final View.OnClickListener listener;

        ActionButton(Drawable icon, String description, View.OnClickListener listener) {
            this.icon = icon;
            this.description = description;
            this.listener = listener;
        }
    }

    /**
     * Bound to the main looper so the runnables can update the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ActionButton> mActionButtons = new ArrayList<ActionButton>();
    private LayerManager mLayerManager;
    private FrameLayout mView;
    private LinearLayout mControls;
    private ImageButton mPlayPause;
    private SeekBar mSeekBar;
    private TextView mTime;
    private LinearLayout mActions;
    private FullscreenCallback mFullscreenCallback;
    /**
     * True while the user holds the seek bar thumb. Progress updates and hiding are suspended so
     * the thumb is not moved or hidden under the finger.
     */
    private boolean mDragging;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            // A paused video keeps its controls on screen.
            if (mLayerManager.getControl().isPlaying()) hide();
        }
    };

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself only while the bar is visible, so hiding the bar ends the loop.
            if (mControls.getVisibility() == View.VISIBLE) mHandler.postDelayed(this, PROGRESS_EVERY_MS);
        }
    };

    public void setFullscreenCallback(FullscreenCallback callback) {
        mFullscreenCallback = callback;
    }

    public void addActionButton(Drawable icon, String contentDescription, View.OnClickListener listener) {
        ActionButton button = new ActionButton(icon, contentDescription, listener);
        mActionButtons.add(button);
        // Before createView the button is only queued, and createView later adds all queued
        // buttons in order.
        if (mActions != null) addActionView(button);
    }

    @Override
    public FrameLayout createView(LayerManager layerManager) {
        mLayerManager = layerManager;
        // Registers this layer so its onPlay and onPause are called when the player control
        // changes state.
        layerManager.addPlayerControlCallback(this);
        mView = new FrameLayout(layerManager.getActivity());
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the layer toggles the bar.
                if (mControls.getVisibility() == View.VISIBLE) hide(); else show();
            }
        });

        mControls = new LinearLayout(layerManager.getActivity());
        mControls.setOrientation(LinearLayout.HORIZONTAL);
        mControls.setGravity(Gravity.CENTER_VERTICAL);
        mControls.setBackgroundColor(Color.argb(140, 0, 0, 0));

        mPlayPause = imageButton(android.R.drawable.ic_media_play, "Play");
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObservablePlayerControl control = mLayerManager.getControl();
                if (control.isPlaying()) control.pause(); else control.start();
                show();
            }
        });
        mControls.addView(mPlayPause);

        mSeekBar = new SeekBar(layerManager.getActivity());
        // Progress runs from 0 to 1000 as a fraction of the duration. For a 120000 ms video,
        // progress 250 means 30000 ms.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int duration = mLayerManager.getControl().getDuration();
                    // While dragging, only the label follows the thumb. The long cast keeps the
                    // product from overflowing an int: a 3600000 ms video at progress 1000 gives
                    // 3.6 billion.
                    mTime.setText(StringUtil.parseDuration((long) duration * progress / 1000, true) + " / " + StringUtil.parseDuration((long) duration, true));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Cancels auto-hide so the bar cannot vanish in the middle of a drag.
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                ObservablePlayerControl control = mLayerManager.getControl();
                // Seeks once, on release, to the duration times the progress divided by 1000.
                control.seekTo((int) ((long) control.getDuration() * seekBar.getProgress() / 1000));
                // Restarts the hide timer now that dragging has ended.
                show();
            }
        });
        mControls.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mTime = new TextView(layerManager.getActivity());
        mTime.setTextColor(Color.WHITE);
        mControls.addView(mTime);

        mActions = new LinearLayout(layerManager.getActivity());
        mControls.addView(mActions);
        for (ActionButton button : mActionButtons) addActionView(button);

        ImageButton fullscreen = imageButton(android.R.drawable.ic_menu_crop, "Fullscreen");
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObservablePlayerControl control = mLayerManager.getControl();
                // Negative positions count as 0, and the result is in whole seconds; for example,
                // 75500 ms becomes 75.
                int seconds = Math.max(control.getCurrentPosition(), 0) / 1000;
                // Playback is paused before control is handed to fullscreen along with the
                // position.
                if (control.isPlaying()) control.pause();
                if (mFullscreenCallback != null) mFullscreenCallback.onGoToFullscreen(seconds);
            }
        });
        mControls.addView(fullscreen);

        mView.addView(mControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return mView;
    }

    private ImageButton imageButton(int icon, String description) {
        ImageButton button = new ImageButton(mLayerManager.getActivity());
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(description);
        return button;
    }

    private void addActionView(final ActionButton action) {
        ImageButton button = new ImageButton(mLayerManager.getActivity());
        button.setImageDrawable(action.icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(action.description);
        button.setOnClickListener(action.listener);
        mActions.addView(button);
    }

    @Override
    public void onLayerDisplayed(LayerManager layerManager) {
        show();
    }

    @Override
    public void show() {
        mControls.setVisibility(View.VISIBLE);
        updatePlayPause();
        // Removing each runnable before posting it keeps a single progress loop and a single hide
        // timer, however often show is called.
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, HIDE_AFTER_MS);
    }

    @Override
    public void hide() {
        // Hiding is ignored while the user drags, including when the timer fires.
        if (mDragging) return;
        mControls.setVisibility(View.GONE);
        mHandler.removeCallbacks(mProgress);
        mHandler.removeCallbacks(mHide);
    }

    /** Stops the timers; the views go with the layer manager's container. */
    public void release() {
        // A null token removes every pending runnable and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void updateProgress() {
        if (mDragging) return;
        ObservablePlayerControl control = mLayerManager.getControl();
        int duration = control.getDuration();
        int position = Math.max(control.getCurrentPosition(), 0);
        // A zero duration, or any duration not yet known, shows 0. Otherwise 30000 ms of a 120000
        // ms video gives 250.
        mSeekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        // Scales the buffer percentage to the 0 to 1000 range; for example, 45% becomes 450.
        mSeekBar.setSecondaryProgress(control.getBufferPercentage() * 10);
        mTime.setText(StringUtil.parseDuration((long) position, true) + " / " + StringUtil.parseDuration((long) duration, true));
        updatePlayPause();
    }

    private void updatePlayPause() {
        boolean playing = mLayerManager.getControl().isPlaying();
        mPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mPlayPause.setContentDescription(playing ? "Pause" : "Play");
    }

    @Override
    public void onPlay() {
        updatePlayPause();
        show();
    }

    @Override
    public void onPause() {
        updatePlayPause();
        show();
    }
}
