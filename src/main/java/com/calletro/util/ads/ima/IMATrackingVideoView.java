/*
 * Wraps VideoView in a small STOPPED / PAUSED / PLAYING state machine, so IMA's callbacks fire
 * once for each real change and never twice in a row. start, pause and stopPlayback move the state
 * and notify IMA's callbacks. The view registers itself as its own completion and error listener,
 * and both of those paths end in onEnded, which notifies IMA and then the optional
 * CompleteCallback. Callbacks must be added before playback starts if they are to hear onPlay.
 */
package com.calletro.util.ads.ima;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Video view that plays an ad and reports play, pause, resume and end to IMA's player callbacks, and the
 * end (or a playback error) to its CompleteCallback.
 */
public class IMATrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Told when the ad video has ended or failed. */
    public interface CompleteCallback {
        void onComplete();
    }

    /**
     * Last state reported to IMA; this decides which callback start sends, and whether pause sends
     * one at all.
     */
    private enum PlaybackState { STOPPED, PAUSED, PLAYING }

    /**
     * IMA usually registers a single callback, hence the capacity of one; an object added twice is
     * notified twice.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    private CompleteCallback completeCallback;
    private PlaybackState state = PlaybackState.STOPPED;

    public IMATrackingVideoView(Context context) {
        super(context);
        setOnCompletionListener(this);
        setOnErrorListener(this);
    }

    public void setCompleteCallback(CompleteCallback callback) {
        completeCallback = callback;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        adCallbacks.add(callback);
    }

    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        adCallbacks.remove(callback);
    }

    @Override
    public void start() {
        super.start();
        PlaybackState old = state;
        state = PlaybackState.PLAYING;
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            // STOPPED leads to onPlay and PAUSED to onResume; a start while already PLAYING
            // notifies nobody, so a repeated start sends no duplicate event.
            if (old == PlaybackState.PAUSED) callback.onResume(); else if (old == PlaybackState.STOPPED) callback.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The player is still paused, but only a change from PLAYING is reported, so a second
        // pause sends no second onPause.
        if (state != PlaybackState.PLAYING) return;
        state = PlaybackState.PAUSED;
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) callback.onPause();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        state = PlaybackState.STOPPED;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onEnded();
    }

    /** An error ends the ad, so IMA goes on with the content. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onEnded();
        // Returning true marks the error as handled, so VideoView neither shows its error dialog
        // nor calls onCompletion as well, and onEnded runs only once.
        return true;
    }

    private void onEnded() {
        // The state is reset before the listeners run, so a replay started from a callback reports
        // onPlay.
        state = PlaybackState.STOPPED;
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) callback.onEnded();
        if (completeCallback != null) completeCallback.onComplete();
    }
}
