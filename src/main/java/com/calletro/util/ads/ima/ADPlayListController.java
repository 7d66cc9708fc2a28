/*
 * Connects the IMA ad SDK to a host player that plays both content and ads and must also be a
 * Context. load() requests ads through a display container that names this object as the ad
 * player. The SDK then calls back into onAdsManagerLoaded, onAdEvent and the VideoAdPlayer
 * methods, which forward work to the host. The flags videoStarted, videoPlaying and playingAD
 * record whether content has begun, whether content rather than an ad should be running, and
 * whether an ad is playing. Ad failures before content begins fall back to starting the content.
 */
package com.calletro.util.ads.ima;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class ADPlayListController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener, VideoAdPlayer {

    private static final String Tag = "ADPlayListController";
    ADPlaylistI videoContainer;

    protected ImaSdkSettings sdkSettings;
    protected AdsLoader adsLoader;
    protected AdsManager adsManager;

    protected AdDisplayContainer container;
    /**
     * Callbacks the SDK registers through addCallback; onPlayerStatusChanged forwards the host
     * player's state changes to each of them.
     */
    final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayerCallback>(1);

    /**
     * -1 means no frozen position; any other value is the content position captured while
     * mid-rolls were blocked, and getAdProgress reports it.
     */
    protected long constantPosition = -1;

    Context context;
    String IMAUrl;

    public static enum PlayerStatus
    {
        PLAY,
        RESUME,
        STOP,
        PAUSE,
        FINISHED

    }

    /**
     * Set by playAd; cleared by stopAd, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED.
     */
    boolean playingAD = false;
    /**
     * Becomes true at the first playVideo call, so later resume requests resume the content
     * instead of starting it.
     */
    boolean videoStarted = false;
    boolean videoPlaying = false;

    public boolean isPlayingAD()
    {
        Log.i(Tag, "isPlayingAD = " + playingAD);
        return playingAD;
    }
    public void onComplete()
    {
        // Tells the SDK the content has ended only while content, not an ad, is marked as playing.
        if(videoPlaying)
            adsLoader.contentComplete();
    }

    public void onPlayerStatusChanged(PlayerStatus playerStatus)
    {
        // STOP has no case and falls to the default, so it reaches no callback.
        switch (playerStatus)
        {
            case PAUSE:
            {
                for (VideoAdPlayerCallback callback : adCallbacks)
                {
                    callback.onPause();
                }
                break;
            }
            case PLAY:
            {
                for (VideoAdPlayerCallback callback : adCallbacks)
                {
                    callback.onPlay();
                }
                break;
            }
            case FINISHED:
            {
                for (VideoAdPlayerCallback callback : adCallbacks)
                {
                    callback.onEnded();
                }
                break;
            }
            case RESUME:
            {
                for (VideoAdPlayerCallback callback : adCallbacks)
                {
                    callback.onResume();
                }
                break;
            }
            default:
                break;

        }
    }

    public ADPlayListController(ADPlaylistI videoContainer, String url) {
        // Throws ClassCastException if the host is not a Context.
        context = (Context)videoContainer;
        IMAUrl = url;

        this.videoContainer = videoContainer;
        // Full-size layout handed to the display container as the area for the ad UI.
        adUiContainer = new FrameLayout(context);
        adUiContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void load() {

        // The request is asynchronous; results arrive later in onAdsManagerLoaded or onAdError.
        createAdsLoader();
    }

    private FrameLayout adUiContainer;

    private void createAdsLoader() {
        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, getImaSdkSettings());
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

        adsLoader.requestAds(buildAdsRequest());
    }

    private AdsRequest buildAdsRequest() {

        // Create the container for the IMA Ads
         container = ImaSdkFactory.getInstance().createAdDisplayContainer();
        // Registering this object as the player makes the SDK drive playback through loadAd,
        // playAd, stopAd and getAdProgress.
        container.setPlayer(this);
        container.setAdContainer(adUiContainer);
        // Create an AdsRequest object to request ads
        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        request.setAdTagUrl(IMAUrl);
        request.setAdDisplayContainer(container);

        return request;
    }

    private ImaSdkSettings getImaSdkSettings() {
        if (sdkSettings == null) {
            sdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        }
        return sdkSettings;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e(Tag,"Error load ima - "+adErrorEvent.getError().getMessage());
        // Errors that arrive after content has started are only logged; earlier ones start the
        // content so a failed ad does not block it.
        if (!videoStarted) {
            videoPlaying = true;
            playVideo();
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        Log.d(Tag,"Ima Ads list Loaded ");

        adsManager = adsManagerLoadedEvent.getAdsManager();

        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);

        Log.d(Tag,"Starting init ima manger");
        // Initialising leads to a LOADED event, which onAdEvent answers by starting the manager.
        adsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.d(Tag,"Ima Event = "+adEvent.getType());
        switch (adEvent.getType()) {
            case LOADED:
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                videoPlaying = false;
                // Before content has begun there is nothing to pause, so only the flag changes.
                if(videoStarted)
                {
                    videoContainer.onPauseRequest();
                }

                break;
            case CONTENT_RESUME_REQUESTED:
                videoPlaying = true;
                playingAD = false;
                if (videoStarted) {
                    videoContainer.onResumeRequest();
                } else {
                    // When an ad finishes before content has ever started, this starts content for
                    // the first time.
                    playVideo();
                }
                break;
            case ALL_ADS_COMPLETED:
                playingAD = false;
                videoContainer.onImaPlaylistFinished();
                // Detaches every listener and releases the manager once no ads remain.
                destroy();

                break;
            default:
                break;
        }
    }

    private void playVideo() {
        videoContainer.playVideo();
        videoStarted = true;
    }

    public void destroy() {
        // Needs both adsLoader and adsManager to be set, so this must run only after
        // onAdsManagerLoaded.
        adsLoader.removeAdErrorListener(this);
        adsLoader.removeAdsLoadedListener(this);
        adsManager.removeAdErrorListener(this);
        adsManager.removeAdEventListener(this);
        adsManager.destroy();
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        int duration = videoContainer.getDuration();
        // A duration of 0 or less, for example before the host knows the length, reports the time
        // as not ready.
        if (duration <= 0) return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        // Keep reporting a fixed position while mid-rolls should not play
        if (!videoContainer.shouldPlayMiddRoll())
        {
            if(constantPosition == -1)
                constantPosition = videoContainer.getCurrentPosition();
        }
        else
        {
            constantPosition = -1;
        }
        long currentPosition;
        currentPosition = ((constantPosition == -1) ? videoContainer.getCurrentPosition() : constantPosition) ;

        return new VideoProgressUpdate(currentPosition, duration);
    }

    @Override
    public void pauseAd() {

    }

    @Override
    public void loadAd(String url) {

        Log.d(Tag,"Load ima url  - " + url);
        // The host loads the ad media itself; this class only passes the URL through.
        videoContainer.loadImaAd(url);
    }

    @Override
    public void playAd() {
        Log.i(Tag,"playAd");
        // This flag is what isPlayingAD returns to the host.
        playingAD = true;
        Log.i(Tag,"playingAD = true");
        videoContainer.playImaAD();

    }

    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        adCallbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public void resumeAd() {

    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        adCallbacks.add(videoAdPlayerCallback);

    }

    @Override
    public void stopAd() {
        Log.i(Tag,"stopAd");
        // The host stops first, and only then is the ad flag cleared.
        videoContainer.stopImaAD();
        playingAD = false;
        Log.i(Tag,"playingAD = false");
    }
}
