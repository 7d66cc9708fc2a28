/*
 * Hosts a SurfaceView and lets StreamService bind the video's stream to it. Each time the surface
 * is created it is handed to the service, and when it is destroyed the service pauses the stream
 * instead of closing it. The service reports back through the Listener methods. Once the stream is
 * ready, a player control wrapping it goes to the layer manager, the progress bar stops, and READY
 * goes out. getPlayerControl returns null before that, and release closes the stream.
 */
package com.calletro.player.defaultplayer.gmf.layeredvideo;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calletro.player.defaultplayer.gmf.layeredvideo.base.VideoLayerBase;
import com.calletro.player.defaultplayer.gmf.mediacontroller.ObservablePlayerControl;
import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.player.defaultplayer.gmf.service.StreamProvider;
import com.calletro.player.defaultplayer.gmf.service.StreamService;
import com.calletro.player.defaultplayer.gmf.service.SurfaceViewProviderWrapper;

/**
 * The video layer: a surface the video's stream (from StreamService, so a re-attached cell keeps playing)
 * is drawn on. Once the stream is ready it becomes the layer manager's player control.
 */
public class VideoPlayer extends VideoLayerBase implements SurfaceHolder.Callback, StreamService.Listener {

    /** Player states the layers are told about. */
    public enum PlaybackState {
        PREPARING, READY, ENDED, ERROR
    }

    public interface PlaybackListener {
        void onStateChanged(PlaybackState state);
    }

    private final VideoInfo mVideoInfo;
    private LayerManager mLayerManager;
    private FrameLayout mView;
    private SurfaceView mSurfaceView;
    private SurfaceViewProviderWrapper mSurfaceProvider;
    /**
     * Null until onStreamReady and null again after release.
     */
    private ObservablePlayerControl mControl;

    public VideoPlayer(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    @Override
    public FrameLayout createView(LayerManager layerManager) {
        mLayerManager = layerManager;
        mView = new FrameLayout(layerManager.getActivity());
        mSurfaceView = new SurfaceView(layerManager.getActivity());
        mSurfaceProvider = new SurfaceViewProviderWrapper(mSurfaceView);
        mSurfaceView.getHolder().addCallback(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mView.addView(mSurfaceView, lp);
        return mView;
    }

    @Override
    public void onLayerDisplayed(LayerManager layerManager) {
        // PREPARING is reported as soon as the layer is on screen, before any stream exists.
        dispatchOnStateChangeEvent(PlaybackState.PREPARING);
    }

    @Override
    public void show() {
        mView.setVisibility(FrameLayout.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE, so the layer keeps its place in the layout.
        mView.setVisibility(FrameLayout.INVISIBLE);
    }

    @Override
    public ObservablePlayerControl getPlayerControl() {
        return mControl;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is recreated, so a re-attached cell hands its new surface to
        // the same video's stream.
        StreamService.getInstance().setStreamPresenter(mVideoInfo, mSurfaceProvider, this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /** The stream stays cached (paused) for a while, so the cell can take it up again. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        StreamService.getInstance().pauseStream(mVideoInfo, mSurfaceProvider);
    }

    @Override
    public void onStreamReady(StreamProvider streamProvider, MediaPlayer mediaPlayer) {
        mControl = new ObservablePlayerControl(streamProvider);
        mLayerManager.setPlayerController(mControl);
        mLayerManager.stopProgressBar();
        // Volume follows the video's start-with-audio setting.
        streamProvider.setVolume(mVideoInfo.isStartWithAudio());
        dispatchOnStateChangeEvent(PlaybackState.READY);
        // Autoplay is checked after READY has gone out, so listeners see READY before playback
        // starts.
        if (mVideoInfo.isAutoPlay()) {
            mControl.start();
        }
    }

    @Override
    public void onStreamError() {
        // The progress bar is stopped on error as well as on ready.
        mLayerManager.stopProgressBar();
        dispatchOnStateChangeEvent(PlaybackState.ERROR);
    }

    @Override
    public void onStreamCompleted(StreamProvider streamProvider) {
        dispatchOnStateChangeEvent(PlaybackState.ENDED);
    }

    /** Closes the stream; it is not kept in the cache. */
    @Override
    public void release() {
        // The callback is removed first, so later surface events no longer reach the service for
        // this video.
        if (mSurfaceView != null) mSurfaceView.getHolder().removeCallback(this);
        StreamService.getInstance().closeStream(mVideoInfo);
        mControl = null;
    }

    @Override
    public void moveSurfaceToBackground() {
        // The media-overlay z-order decides whether this surface is drawn over other video
        // surfaces in the window; false puts it back below them.
        mSurfaceView.setZOrderMediaOverlay(false);
    }

    @Override
    public void moveSurfaceToForeground() {
        mSurfaceView.setZOrderMediaOverlay(true);
    }
}
