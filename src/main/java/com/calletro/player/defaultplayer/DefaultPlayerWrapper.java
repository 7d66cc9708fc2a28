/*
 * Plays Playables either inline, inside a caller-supplied ViewGroup, or by launching a fullscreen
 * player activity, with a GmfPlayer doing the inline playback. The inline path runs attachInline
 * (adds a VideoCellView), then playInline and loadPlayable, which resolve a video URL directly,
 * from VideoUrlCache, or through an asynchronous PlayerLoader callback. setupVideo then chooses an
 * ad URL and builds a VideoInfo, and setupPlayer creates and starts the GmfPlayer. Every state
 * change goes through setPlayerState and is pushed to subscribers of the state observable. A
 * static field remembers the last attached inline instance so that a lazy player can stop it, and
 * present plays an ad video for an atom entry's playable.
 */
package com.calletro.player.defaultplayer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calletro.AppResourceIds;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.controller.PlayerLoader;
import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.Player;
import com.calletro.player.PlayerLoaderI;
import com.calletro.player.VideoAdsUtil;
import com.calletro.player.defaultplayer.gmf.GmfPlayer;
import com.calletro.player.defaultplayer.gmf.cache.VideoUrlCache;
import com.calletro.player.defaultplayer.gmf.layeredvideo.PlaybackControlLayer;
import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.player.defaultplayer.gmf.view.VideoCellView;
import com.calletro.plugin_manager.advertisement.AdManager;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.plugin_manager.screen.PluginScreen;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.calledviewhandlers.StoreFrontPlayerHandler;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.ShareDialog;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class DefaultPlayerWrapper extends BasePlayer implements PlayerContract, PluginScreen {

    private static final String KEY_CONFIG_INLINE_AUTO_PLAY = "inline_auto_play";
    /**
     * Keys read from the extensions map in present; their values become the ad configuration's
     * analytics screen name and category id.
     */
    private static final String SCREEN_NAME = "screen_name";
    private static final String CELL_SHOW_ID_EXTENSION_KEY = "cell show id";

    private GmfPlayer mGmfPlayer;
    /**
     * Stays DetachedFromCell until attachInline runs.
     */
    private State mCurrentState = State.DetachedFromCell;
    /**
     * A PublishSubject replays nothing, so a subscriber only sees states set after it subscribes.
     */
    private PublishSubject<State> statePublishSubject = PublishSubject.create();

    /**
     * Only stored and returned by the hold accessors; nothing else in this class reads it.
     */
    private boolean videoOnHold = false;

    private VideoCellView mVideoCellView;
    private Playable mCurrentPlayable;

    private VideoInfo mCurrentVideo;
    /**
     * Set in setupVideo; when neither ad source applies it keeps whatever value it had before.
     */
    private String mCurrentImaAdUrl;
    /**
     * Index into getPlayableList(); starts at 0 and only the next/previous helpers move it.
     */
    private int mCurrentPlayableIndex;
    private PlayableConfiguration configuration;
    private String mBroadcasterId;
    /**
     * Seconds handed over by the fullscreen callback; a value above 0 makes startPlayer pick the
     * resume-position overloads.
     */
    private int mCurrentPostion = 0;
    /**
     * Used by attachInline to tear down the previous inline player, and passed to VideoInfo as
     * start-with-audio.
     */
    private boolean mIsLazyPlayer = false;
    /**
     * Defaults to true, may be overwritten by plugin config, and is forced to false once an ad URL
     * is present.
     */
    private boolean mIsInlineAutoPlay = true;
    /**
     * Shared by all instances: the last instance that attached inline, cleared only when that same
     * instance is removed.
     */
    private static DefaultPlayerWrapper currentInline;
    /**
     * Kept so that removeInline can later be called by another instance or by the fullscreen
     * callback without the caller holding the container.
     */
    private ViewGroup videoContainerView;
    private RCTEventEmitter eventEmitter;

    @Override
    public void init(Context context) {
        super.init(context);
        setupConfiguration();
    }

    @Override
    public void init(List<Playable> playables, Context context) {
        super.init(playables, context);
        setupConfiguration();
    }

    private void setupConfiguration() {
        Map configParams = getPluginConfigurationParams();
        if(configParams != null) {
            // A missing key or null config keeps true; a present value must be a String, and
            // parseBoolean turns anything other than "true" (any case), e.g. "yes", into false.
            mIsInlineAutoPlay = configParams.containsKey("inline_auto_play") ? Boolean.parseBoolean((String) configParams.get("inline_auto_play")) : Boolean.TRUE;
        } 
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.Default;
    }

    @Override
    public void playInFullscreen(PlayableConfiguration configuration, int currentPlayerPosition, Context context) {
        this.configuration = configuration;

        // The player starts here only when AdManager reports that it did not show an ad.
        if (!AdManager.displayAdIfAvailable(context, getFirstPlayable(), configuration, currentPlayerPosition)) {
            startPlayer(currentPlayerPosition, context, getPlayableList().size() > 1);
        }
    }

    private void startPlayer(int currentPlayerPosition, Context context, boolean isPlayList) {
        // Prefers the globally current player's first playable, which onGoToFullscreen has just
        // re-initialised with the inline playable.
        Playable playable = PlayersManager.getCurrentPlayer() != null ?
                PlayersManager.getCurrentPlayer().getFirstPlayable() : getFirstPlayable();

        // Order matters: a playlist always wins and ignores configuration and resume position; for
        // example a configuration with start/end times plus mCurrentPostion 30 takes the second
        // branch and passes both.
        if (isPlayList) {
            Player.startPlayerActivity(context, getPlayableList().toArray(new Playable[getPlayableList().size()]), currentPlayerPosition);
        } else if (configuration != null && mCurrentPostion > 0) {
            Player.startPlayerActivity(context,
                    new Playable[]{playable},
                    currentPlayerPosition,
                    configuration.getStartTime(),
                    configuration.getEndTime(),
                    mCurrentPostion);
        } else if (configuration != null) {
            Player.startPlayerActivity(context,
                    playable,
                    currentPlayerPosition,
                    configuration.getStartTime(),
                    configuration.getEndTime());
        } else if (mCurrentPostion > 0) {
            Player.startPlayerActivity(context, playable, currentPlayerPosition, mCurrentPostion);
        } else {
            Player.startPlayerActivity(context, playable, currentPlayerPosition);
        }
    }

    @Override
    public void attachInline(ViewGroup videoContainerView) {

        // A lazily loaded player tears down the previous inline player before adding its own view.
        // This stops two inline players from running at the same time.
        if(currentInline != null && mIsLazyPlayer) {
            currentInline.stopInline();
            currentInline.removeInline(currentInline.videoContainerView);
        }

        // A new cell view is created on every attach, replacing any earlier reference.
        mVideoCellView = new VideoCellView(videoContainerView.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainerView.addView(mVideoCellView, layoutParams);
        setupVideoCellView();
        setPlayerState(State.AttachedToCell);
        this.videoContainerView = videoContainerView;
        // Set last, after the view is added, so another lazy player will tear down this one.
        currentInline = this;
    }

    @Override
    public void removeInline(ViewGroup videoContainerView) {
        if(mVideoCellView != null) {
            // Unregisters the cell view from swipe-page broadcasts so a detached view stops
            // receiving them.
            APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, mVideoCellView);
        }
        // Only clears the shared reference when this instance owns it, so removing an older player
        // does not forget a newer one.
        if (currentInline == this) {
            currentInline = null;
        }
        videoContainerView.removeView(mVideoCellView);
        setPlayerState(State.DetachedFromCell);
    }

    @Override
    public void playInline(PlayableConfiguration configuration) {
        this.configuration = configuration;

        // Compared by identity: the same playable that is already playing is only repositioned,
        // not reloaded.
        if(getFirstPlayable() == mCurrentPlayable && mCurrentState == State.Playing) {
            setPlaybackPosition(configuration);
        } else {
            // Restarts from the first playable, but mCurrentPlayableIndex is not reset here.
            mCurrentPlayable = getFirstPlayable();
            setPlayerState(State.LoadingPlayable);
            loadPlayable();
        }
    }

    @Override
    public void stopInline() {
        setPlayerState(State.Stop);

        // The released player reference is kept; setupPlayer calls release on it again before
        // creating the next one.
        if (mGmfPlayer != null) {
            mGmfPlayer.release();
        }
    }

    @Override
    public void pauseInline() {
        setPlayerState(State.Paused);

        if (mGmfPlayer != null) {
            mGmfPlayer.pause();
            // Besides pausing, the player is marked inactive.
            mGmfPlayer.setActive(false);
        }
    }

    @Override
    public void resumeInline() {
        // not supported
    }

    private void setupVideoCellView() {
        mVideoCellView.setIsInlineAutoPlay(mIsInlineAutoPlay);
    }

    @Override
    public void setPlayerState(State state) {
        mCurrentState = state;
        // Subscribers are notified synchronously on the calling thread for every state, including
        // repeats of the same state.
        statePublishSubject.onNext(mCurrentState);
    }

    public Observable<State> getStateObservable() {
        return statePublishSubject;
    }

    private boolean isNextAvailable() {
        // Example: with 3 playables and index 1, next is available (2 < 3) and previous is
        // available (0 >= 0); a single-item list never has either.
        return isPlayList() && mCurrentPlayableIndex + 1 < getPlayableList().size();
    }

    private boolean isPreviousAvailable() {
        return isPlayList() && mCurrentPlayableIndex - 1 >= 0;
    }

    /**
     * Advances the index, swaps the current playable and loads it through the same URL resolution
     * as playInline.
     */
    private void goToNextVideo() {
        if (isNextAvailable()) {
            mCurrentPlayableIndex = mCurrentPlayableIndex + 1;
            mCurrentPlayable = getPlayableList().get(mCurrentPlayableIndex);
            loadPlayable();
        }
    }

    private void goToPreviousVideo() {
        if (isPreviousAvailable()) {
            mCurrentPlayableIndex = mCurrentPlayableIndex - 1;
            mCurrentPlayable = getPlayableList().get(mCurrentPlayableIndex);
            loadPlayable();
        }
    }

    private boolean isPlayList() {
        return getPlayableList().size() > 1;
    }

    /**
     * Resolution order: the playable's own URL, then a cached playable for its id, then an
     * asynchronous CMS load whose result arrives in mPlayerLoaderCB.onItemLoaded and then
     * setupVideo.
     */
    private void loadPlayable() {
        if (StringUtil.isNotEmpty(mCurrentPlayable.getContentVideoURL())) {
            setupVideo(mCurrentPlayable);
        } else {
            Playable mappedPlayable = VideoUrlCache.getPlayableForStreamId(mCurrentPlayable.getPlayableId());

            if (mappedPlayable != null) {
                setupVideo(mappedPlayable);
            } else {
                // The broadcaster id is re-read from AppData on every load and kept in a field.
                mBroadcasterId = AppData.getProperty("broadcasterId");
                PlayerLoader playerLoader = new PlayerLoader(mPlayerLoaderCB, mBroadcasterId);
                playerLoader.loadItem();
            }
        }
    }

    private void setupPlayer() {
        // Playing is published before the GmfPlayer is created or started.
        setPlayerState(State.Playing);

        if (mGmfPlayer != null) {
            mGmfPlayer.release();
        }

        // The context must be an Activity; the cast throws ClassCastException otherwise.
        mGmfPlayer = new GmfPlayer((Activity) getContext(), mVideoCellView, mCurrentVideo, mCurrentImaAdUrl, mCurrentPlayable, eventEmitter);
        mGmfPlayer.setFullscreenCallback(mFullscreenCB);
        // The share action pauses playback first, then builds the share URL from the first
        // playable's public page plus snippet params for 0, 0, not from mCurrentPlayable.
        mGmfPlayer.addActionButton(ContextCompat.getDrawable(getContext(), AppResourceIds.drawable.ic_action_share), "Share", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGmfPlayer != null) {
                    mGmfPlayer.pause();
                }

                ShareDialog.showCaptureVideoShareDialog((Activity) getContext(), getFirstPlayable().getPublicPageURL() + "?" + UrlSchemeUtil.addSnippestParams(0, 0), getFirstPlayable().getPlayableName(), null);
            }
        });
        mGmfPlayer.start();

        // The view receives the player and this contract only after start().
        mVideoCellView.setStreamPlayer(mGmfPlayer);
        mVideoCellView.setPlayerContract(this);

        Map<String, String> params = mCurrentPlayable.getAnalyticsParams();
        // The playable's analytics map is modified in place to tag the inline view.
        params.put("View", "Inline Player");

        // Live playables log a channel event, all others a VOD event.
        AnalyticsAgentUtil.logTimedEvent(mCurrentPlayable.isLive() ? "Play Channel" : "Play VOD Item", params);

        // A pending start time is applied only after the player has started.
        setPlaybackPosition(configuration);
    }

    private PlayerLoaderI mPlayerLoaderCB = new PlayerLoaderI() {
        @Override
        public String getItemId() {
            // Returns an id only for APVodItem or APChannel, otherwise null.
            return getCalletroModelID(mCurrentPlayable);
        }

        @Override
        public Playable getPlayable() {
            return mCurrentPlayable;
        }

        @Override
        public void onItemLoaded(Playable playable) {
            setupVideo(playable);
        }

        @Override
        public boolean isFinishing() {
            // A non-Activity context is never reported as finishing.
            return (DefaultPlayerWrapper.this.getContext() instanceof Activity) ? ((Activity) DefaultPlayerWrapper.this.getContext()).isFinishing() : false;
        }

        @Override
        public void showMediaErroDialog() {
            // The toast is built through runOnUiThread, so it lands on the main thread whatever
            // thread the loader calls from; no toast is shown without an Activity.
            if (DefaultPlayerWrapper.this.getContext() instanceof Activity) {
                ((Activity) DefaultPlayerWrapper.this.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DefaultPlayerWrapper.this.getContext(), "Error downloading VOD item from CMS", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    PlaybackControlLayer.FullscreenCallback mFullscreenCB = new PlaybackControlLayer.FullscreenCallback() {

        @Override
        public void onGoToFullscreen(int seconds) {
            // Re-initialises the global current player with just the inline playable, so
            // startPlayer picks it up as the playable to launch.
            PlayersManager.getCurrentPlayer().init(Collections.singletonList(mCurrentPlayable), DefaultPlayerWrapper.this.getContext());

            // Storing the position makes startPlayer choose a resume overload when it is above 0;
            // passing false skips the playlist branch.
            mCurrentPostion = seconds;
            startPlayer(PlayerContract.NO_REQUEST_CODE, DefaultPlayerWrapper.this.getContext(), false);
            AnalyticsAgentUtil.logFullscreenPressed(seconds);
        }

        @Override
        public void onReturnFromFullscreen(boolean stopPlayer) {
            // Only when asked to stop does the inline view detach, using the container saved at
            // attach time.
            if (stopPlayer) {
                removeInline(videoContainerView);
            }
        }
    };

    private void setupVideo(Playable playableItem) {
        mCurrentPlayable = playableItem;
        // Ad source priority: a non-skipped ads configuration's extension, otherwise the
        // playable's preroll URL.
        if (configuration != null && configuration.getAdsConfiguration() != null && !configuration.getAdsConfiguration().isSkipAd()) {
            mCurrentImaAdUrl = VideoAdsUtil.getExtension(configuration.getAdsConfiguration().getExtensionName());
        } else if (mCurrentPlayable != null && !StringUtil.isEmpty(mCurrentPlayable.getPrerollVideoURL())) {
            mCurrentImaAdUrl = mCurrentPlayable.getPrerollVideoURL();
        }

        // A playable with no content URL outside a playlist is sent to the store front instead of
        // playing; inside a playlist it still reaches setupPlayer.
        if (StringUtil.isEmpty(mCurrentPlayable.getContentVideoURL()) && !isPlayList()) {
            StoreFrontUtil.openStoreFrontWithPlayable(new StoreFrontPlayerHandler(getContext()), playableItem);
        } else {
            if (StringUtil.isNotEmpty(mCurrentImaAdUrl)) {
                // Once an ad is present, autoplay stays off for later videos of this instance
                // until setupConfiguration runs again.
                mIsInlineAutoPlay = false;
            }
            mCurrentVideo = new VideoInfo(mCurrentPlayable.getContentVideoURL(), mCurrentPlayable.getPlayableId(), mCurrentPlayable.isLive(), mIsInlineAutoPlay, mCurrentPlayable.getPlayableName());
            // Lazily loaded players start with audio.
            mCurrentVideo.setStartWithAudio(mIsLazyPlayer);
            // Caching by playable id lets a later loadPlayable for the same id skip the CMS
            // loader.
            VideoUrlCache.cachePlayableForStreamId(mCurrentPlayable.getPlayableId(), mCurrentPlayable);
            setupPlayer();
        }
    }

    public static String getCalletroModelID(Playable playable) {
        return isCalletroModel(playable) ? ((APModel) playable).getId() : null;
    }

    public static boolean isCalletroModel(Playable playable) {
        return playable instanceof APVodItem || playable instanceof APChannel;
    }

    @Override
    public boolean isPlayerOnHold() {
        return videoOnHold;
    }

    @Override
    public void setPlayerOnHold(boolean playerOnHold) {
        this.videoOnHold = playerOnHold;
    }

    @Override
    public boolean isPlayerPlaying() {
        // Only Playing counts; Paused, Stop and loading states return false.
        return mCurrentState == State.Playing;
    }

    @Override
    public void setIsLazyLoadedPlayer(boolean isLazy) {
        mIsLazyPlayer = isLazy;
    }

    @Override
    public boolean isLazyLoadedPlayer() {
        return mIsLazyPlayer;
    }

    @Override
    public void setEventEmitter(RCTEventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    public RCTEventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /**
     * The start time is used once: with a start time of 45 the player seeks to 45 and the
     * configuration is reset to 0, so a later playInline with the same configuration does not seek
     * again. This requires mGmfPlayer to exist whenever the start time is above 0.
     */
    private void setPlaybackPosition(PlayableConfiguration configuration) {
        if (configuration != null) {
            int playbackStartTime = configuration.getStartTime();

            if (playbackStartTime > 0) {
                configuration.setStartTime(0);
                mGmfPlayer.setPlaybackPosition(playbackStartTime);
            }
        }
    }

    @Override
    public void present(final Context context, HashMap<String, Object> extensions, Serializable item, boolean animated) {
        // The item must be an APAtomEntry, otherwise the cast throws ClassCastException.
        APAtomEntry atomEntry = (APAtomEntry)item;

        Playable playable = atomEntry.getPlayable();

        AdsConfiguration adsConfig = new AdsConfiguration();
        // String.valueOf turns a missing extension into the text "null", which then becomes the
        // category id.
        adsConfig.setCategoryId(String.valueOf(extensions.get(CELL_SHOW_ID_EXTENSION_KEY)));
        // The preroll extension is chosen by whether the playable is live.
        adsConfig.setExtensionName(VideoAdsUtil.getPrerollExtension(playable.isLive(), false));
        adsConfig.setScreenType("ATOM Video Article");
        adsConfig.setAnalyticsScreenName(String.valueOf(extensions.get(SCREEN_NAME)));

        // No inline view is involved; the ad video is played through VideoAdsUtil with no request
        // code.
        VideoAdsUtil.playAdVideo(context, playable, PlayerContract.NO_REQUEST_CODE, adsConfig);
    }

    @Override
    public Fragment generateFragment(HashMap<String, Object> extensions, Serializable item) {
        // No fragment is provided, so callers receive null.
        return null;
    }
}
