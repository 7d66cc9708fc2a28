/*
 * Serves IMA as its video ad player by handing each VideoAdPlayer call to an IMATrackingVideoView,
 * which fires IMA's play, pause, resume and end callbacks from its own playback state. Above the
 * video sits a FrameLayout that the caller gives IMA as the place for its ad UI. A completion
 * callback set here is passed to the video view and runs once the ad ends or fails. IMA's progress
 * polling reads the video view's position and duration.
 */
package com.calletro.util.ads.ima;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/**
 * IMA's video ad player: plays the ad media IMA hands it in an IMATrackingVideoView, with a container above it
 * for IMA's ad UI (skip button, countdown).
 */
public class IMAPlayer extends RelativeLayout implements VideoAdPlayer {
    /**
     * Does the playback and owns the IMA callbacks; every VideoAdPlayer method below delegates to
     * it.
     */
    private final IMATrackingVideoView video;
    /**
     * Added after the video, so it is drawn on top of it and IMA's controls stay visible over the
     * ad.
     */
    private final FrameLayout uiContainer;

    public IMAPlayer(Context context) {
        super(context);
        video = new IMATrackingVideoView(context);
        LayoutParams videoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The video fills the layout and stays centred when its aspect ratio leaves bars around
        // it.
        videoParams.addRule(CENTER_IN_PARENT);
        addView(video, videoParams);
        uiContainer = new FrameLayout(context);
        addView(uiContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCompletionCallback(IMATrackingVideoView.CompleteCallback callback) {
        video.setCompleteCallback(callback);
    }

    public IMATrackingVideoView getVideo() {
        return video;
    }

    /** The view IMA draws its ad UI into. */
    public ViewGroup getUiContainer() {
        return uiContainer;
    }

    @Override
    public void loadAd(String url) {
        // Only sets the source; playback waits for playAd, which IMA calls after loading.
        video.setVideoURI(Uri.parse(url));
    }

    @Override
    public void playAd() {
        // The video view reports onPlay here because its state is STOPPED before the first start.
        video.start();
    }

    @Override
    public void pauseAd() {
        video.pause();
    }

    @Override
    public void resumeAd() {
        // Same call as playAd: the video view tells the two apart by its state, reporting onResume
        // after a pause and onPlay after a stop.
        video.start();
    }

    @Override
    public void stopAd() {
        // Stopping sends no callback to IMA; it only resets the video view's state, so a later
        // start counts as a new play.
        video.stopPlayback();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        video.addCallback(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        video.removeCallback(callback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        int duration = video.getDuration();
        // Before the media is prepared the duration is not a positive number, so IMA is told the
        // time is not ready instead of getting a zero-length ad.
        if (duration <= 0) return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        return new VideoProgressUpdate(video.getCurrentPosition(), duration);
    }
}
