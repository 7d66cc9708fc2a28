/*
 * Plays one video item into a separate surface and draws a focusable overlay above it with the
 * item's name and a spinner. onCreateView reads the item from the arguments and builds the
 * overlay; onStart starts asynchronous preparation and hooks this fragment to the holder of the
 * fragment tagged VideoSurfaceFragment, so the display is attached either at once or when the
 * surface is created. Player, state and spinner move together: once prepared the item is playing
 * and the spinner is hidden, and release returns to preparing with the spinner shown. onStop and
 * surfaceDestroyed both release, and release does nothing when there is no player.
 */
package com.calletro.genericapp.androidTv.media;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.plugin_manager.playersmanager.Playable;

/**
 * Plays the playable from its arguments (into VideoSurfaceFragment's surface once it exists) and overlays its name
 * and a progress spinner; the centre/play-pause keys pause and resume, and the screen closes when
 * a non-live item ends.
 */
public class VideoConsumptionFragment extends Fragment implements SurfaceHolder.Callback {

    private static final String TAG = "VideoConsumption";

    private Playable playable;
    private MediaPlayer player;
    private ProgressBar progress;
    /**
     * Starts at preparing so togglePause ignores keys until the prepared listener moves it to
     * playing.
     */
    private int state = MediaUtils.MEDIA_STATE_PREPARING;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null when there are no arguments; play then does nothing and the title stays empty.
        playable = getArguments() == null ? null : (Playable) getArguments().getSerializable(TvVideoActivity.PLAYABLE_ITEM_KEY);
        FrameLayout overlay = new FrameLayout(getActivity());
        // The overlay must hold focus for its key listener to get remote keys; onStart requests
        // that focus.
        overlay.setFocusable(true);
        overlay.setFocusableInTouchMode(true);
        // Only key-down events are handled, so one press toggles once rather than once on down and
        // again on up. Keys onKey does not handle return false and keep their normal meaning.
        overlay.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && onKey(keyCode));
        overlay.setOnClickListener(v -> togglePause());
        TextView title = new TextView(getActivity());
        title.setText(playable == null ? "" : playable.getPlayableName());
        overlay.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        progress = new ProgressBar(getActivity());
        overlay.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return overlay;
    }

    @Override
    public void onStart() {
        super.onStart();
        getView().requestFocus();
        // The player is created before the holder is looked up, so the direct surfaceCreated call
        // below finds a player to attach.
        play();
        Fragment surface = getFragmentManager().findFragmentByTag("VideoSurfaceFragment");
        SurfaceHolder holder = surface instanceof VideoSurfaceFragment ? ((VideoSurfaceFragment) surface).getSurfaceHolder() : null;
        if (holder != null) {
            holder.addCallback(this);
            // If the surface already exists, its creation callback has already passed, so the
            // display is attached here directly.
            if (holder.getSurface() != null && holder.getSurface().isValid()) surfaceCreated(holder);
        }
    }

    @Override
    public void onStop() {
        release();
        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    private void play() {
        // Keeps a second player from being made when onStart runs again while one exists, and
        // skips items without a video URL.
        if (player != null || playable == null || playable.getContentVideoURL() == null) return;
        player = new MediaPlayer();
        try {
            player.setDataSource(playable.getContentVideoURL());
            player.setOnPreparedListener(mp -> {
                // prepareAsync returns at once and this runs later, when the source is ready; only
                // then may start be called.
                state = MediaUtils.MEDIA_STATE_PLAYING;
                progress.setVisibility(View.GONE);
                mp.start();
            });
            player.setOnCompletionListener(mp -> {
                state = MediaUtils.MEDIA_STATE_COMPLETED;
                // Live items stay on screen when their stream completes; any other item closes the
                // activity. getActivity is null once the fragment is detached, so the check avoids
                // calling finish on nothing.
                if (!playable.isLive() && getActivity() != null) getActivity().finish();
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Can't play " + playable.getContentVideoURL(), e);
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /**
     * Centre, enter and play/pause all toggle; returning true consumes those keys.
     */
    private boolean onKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                togglePause();
                return true;
            default:
                return false;
        }
    }

    private void togglePause() {
        if (player == null) return;
        // Preparing and completed states are ignored, so a press before playback starts or after
        // it ends does nothing.
        if (state == MediaUtils.MEDIA_STATE_PLAYING) {
            player.pause();
            state = MediaUtils.MEDIA_STATE_PAUSED;
        } else if (state == MediaUtils.MEDIA_STATE_PAUSED) {
            player.start();
            state = MediaUtils.MEDIA_STATE_PLAYING;
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
            // Back to preparing, so a later play starts from the same state as a fresh one.
            state = MediaUtils.MEDIA_STATE_PREPARING;
            progress.setVisibility(View.VISIBLE);
        }
    }
}
