/*
 * Runs one inline video in a cell. start builds the video and control layers under a layer
 * manager, and when an ad tag URL is present it puts an IMA player view into the container and
 * requests a pre-roll. mPlayingAd and mReady track whether the ad is on and whether the content
 * stream is ready. Focus changes, pause and the end of the ad use these flags to decide whether to
 * act on the ad or on the content. When the ad ends or fails, the content starts, or it is marked
 * to autoplay once ready. Every content state is sent to React Native as an onPlayerStateChanged
 * event.
 */
package com.calletro.player.defaultplayer.gmf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.player.defaultplayer.gmf.layeredvideo.LayerManager;
import com.calletro.player.defaultplayer.gmf.layeredvideo.PlaybackControlLayer;
import com.calletro.player.defaultplayer.gmf.layeredvideo.VideoPlayer;
import com.calletro.player.defaultplayer.gmf.layeredvideo.base.Layer;
import com.calletro.player.defaultplayer.gmf.mediacontroller.ObservablePlayerControl;
import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.player.defaultplayer.gmf.view.InlineCellFocusListener;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.ads.ima.IMAPlayer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The inline player of a video cell: the video layer and the control layer in the cell, with an IMA pre-roll
 * before the content when an ad URL is given. Player states go to the React Native view as events.
 */
public class GmfPlayer implements InlineCellFocusListener, VideoPlayer.PlaybackListener, AdErrorEvent.AdErrorListener,
        AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private final VideoInfo mVideoInfo;
    private final String mImaAdUrl;
    private final Playable mPlayable;
    private final RCTEventEmitter mEventEmitter;
    private final VideoPlayer mVideoLayer;
    /**
     * Created together with the player, so the fullscreen callback and action buttons can be set
     * on it before start builds its views.
     */
    private final PlaybackControlLayer mControlLayer = new PlaybackControlLayer();
    /**
     * Null until start. pause checks it, and focusGained and setPlaybackPosition rely on mReady,
     * which can only become true after start.
     */
    private LayerManager mLayerManager;
    private IMAPlayer mImaPlayer;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    /**
     * Becomes true when the content reports READY; the player control obtained through the layer
     * manager is used only from then on.
     */
    private boolean mReady;
    /**
     * True from the ad request until destroyAd clears it on the ad's end, its failure or release.
     */
    private boolean mPlayingAd;
    /**
     * Milliseconds to seek to once the stream is ready; -1 means no seek is pending.
     */
    private int mPendingPositionMs = -1;

    public GmfPlayer(Activity activity, ViewGroup container, VideoInfo videoInfo, String imaAdUrl, Playable playable,
                     RCTEventEmitter eventEmitter) {
        mActivity = activity;
        mContainer = container;
        mVideoInfo = videoInfo;
        mImaAdUrl = imaAdUrl;
        mPlayable = playable;
        mEventEmitter = eventEmitter;
        mVideoLayer = new VideoPlayer(videoInfo);
        // Registered before start, so the PREPARING state sent when the layer is displayed already
        // reaches this player.
        mVideoLayer.addPlaybackListener(this);
    }

    public void setFullscreenCallback(PlaybackControlLayer.FullscreenCallback callback) {
        mControlLayer.setFullscreenCallback(callback);
    }

    public void addActionButton(Drawable icon, String contentDescription, View.OnClickListener listener) {
        mControlLayer.addActionButton(icon, contentDescription, listener);
    }

    /** Puts the layers into the cell; with an ad URL the pre-roll is requested and the content waits for it. */
    public void start() {
        List<Layer> layers = new ArrayList<Layer>();
        layers.add(mVideoLayer);
        layers.add(mControlLayer);
        mLayerManager = new LayerManager(mActivity, mContainer, mVideoInfo, layers);
        // A null or empty URL skips the ad entirely, and the content then follows its own autoplay
        // setting.
        if (mImaAdUrl != null && mImaAdUrl.length() > 0) {
            requestAd();
        }
    }

    /** Seeks to the given second now, or once the stream is ready. */
    public void setPlaybackPosition(int seconds) {
        if (mReady) {
            mLayerManager.getControl().seekTo(seconds * 1000);
        } else {
            // Before READY there is nothing to seek, so the time is stored. For example, 90 s is
            // stored as 90000 ms and applied in onStateChanged.
            mPendingPositionMs = seconds * 1000;
        }
    }

    public void pause() {
        // While the ad runs only the ad is paused. Otherwise the content is paused only if it is
        // actually playing.
        if (mPlayingAd && mImaPlayer != null) {
            mImaPlayer.pauseAd();
        } else if (mLayerManager != null && mLayerManager.getControl().isPlaying()) {
            mLayerManager.getControl().pause();
        }
    }

    /** An inactive player hides its controls and keeps its surface behind the cell's other views. */
    public void setActive(boolean active) {
        if (active) {
            mVideoLayer.moveSurfaceToForeground();
            mControlLayer.show();
        } else {
            mControlLayer.hide();
            mVideoLayer.moveSurfaceToBackground();
        }
    }

    public void release() {
        // The ad is torn down first, then the layers, then the layer manager.
        destroyAd();
        mControlLayer.release();
        mVideoLayer.release();
        if (mLayerManager != null) mLayerManager.release();
    }

    @Override
    public void focusGained() {
        // Resumes whichever is current: the ad while it runs, otherwise the content once its
        // stream is ready. Before either, nothing happens.
        if (mPlayingAd && mImaPlayer != null) mImaPlayer.resumeAd();
        else if (!mPlayingAd && mReady) mLayerManager.getControl().start();
    }

    @Override
    public void focusLost() {
        pause();
    }

    @Override
    public void onStateChanged(VideoPlayer.PlaybackState state) {
        if (state == VideoPlayer.PlaybackState.READY) {
            mReady = true;
            ObservablePlayerControl control = mLayerManager.getControl();
            // A pending seek is applied once and then cleared.
            if (mPendingPositionMs >= 0) control.seekTo(mPendingPositionMs);
            mPendingPositionMs = -1;
            // Content found playing while the pre-roll is on is paused; endAd starts it again
            // afterwards.
            if (mPlayingAd && control.isPlaying()) control.pause();
        }
        // Every state is sent to React Native, not only READY.
        emit(state);
    }

    private void emit(VideoPlayer.PlaybackState state) {
        if (mEventEmitter == null) return;
        WritableMap event = Arguments.createMap();
        event.putString("state", state.name());
        // The playable's id identifies the player when a playable is given, otherwise the video's
        // content id does.
        event.putString("id", mPlayable != null ? mPlayable.getPlayableId() : mVideoInfo.getContentId());
        // The cell sits in the React Native view, whose id is its React tag.
        View target = mContainer.getParent() instanceof View ? (View) mContainer.getParent() : mContainer;
        mEventEmitter.receiveEvent(target.getId(), "onPlayerStateChanged", event);
    }

    private void requestAd() {
        // Set before the request, so a content READY that arrives while the ad loads already sees
        // the ad in progress.
        mPlayingAd = true;
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        mImaPlayer = new IMAPlayer(mActivity);
        // The IMA view fills the cell container, and the ad is drawn through its UI container.
        mContainer.addView(mImaPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdDisplayContainer displayContainer = factory.createAdDisplayContainer();
        displayContainer.setPlayer(mImaPlayer);
        displayContainer.setAdContainer(mImaPlayer.getUiContainer());
        AdsRequest request = factory.createAdsRequest();
        request.setAdTagUrl(mImaAdUrl);
        request.setAdDisplayContainer(displayContainer);
        mAdsLoader = factory.createAdsLoader(mActivity, factory.createImaSdkSettings());
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
        mAdsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // Kept so onAdEvent can start it and destroyAd can detach and destroy it.
        mAdsManager = event.getAdsManager();
        mAdsManager.addAdErrorListener(this);
        mAdsManager.addAdEventListener(this);
        mAdsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOADED:
                // The ad plays as soon as it has loaded.
                mAdsManager.start();
                break;
            case CONTENT_RESUME_REQUESTED:
            // Both events end the ad. If the second one arrives too, endAd returns early because
            // destroyAd has already cleared mPlayingAd.
            case ALL_ADS_COMPLETED:
                endAd();
                break;
            default:
                break;
        }
    }

    /** A failed ad goes straight on to the content. */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        endAd();
    }

    private void endAd() {
        // Guards against ending twice and against ending when no ad was requested.
        if (!mPlayingAd) return;
        destroyAd();
        // Content that is ready starts now. Otherwise autoplay is set on the video info so the
        // video layer starts it when its stream becomes ready.
        if (mReady) mLayerManager.getControl().start();
        else mVideoInfo.setAutoPlay(true);
    }

    private void destroyAd() {
        // Listeners are detached from both the loader and the manager, so no further ad callbacks
        // reach this player.
        mPlayingAd = false;
        if (mAdsLoader != null) {
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader.removeAdsLoadedListener(this);
            mAdsLoader = null;
        }
        if (mAdsManager != null) {
            mAdsManager.removeAdErrorListener(this);
            mAdsManager.removeAdEventListener(this);
            mAdsManager.destroy();
            mAdsManager = null;
        }
        if (mImaPlayer != null) {
            // The ad is stopped before its view leaves the container, and the field is cleared so
            // pause and focusGained no longer use it.
            mImaPlayer.stopAd();
            mContainer.removeView(mImaPlayer);
            mImaPlayer = null;
        }
    }
}
