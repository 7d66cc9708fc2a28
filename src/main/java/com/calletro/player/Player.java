/*
 * Runs full-screen playback for one or more Playable items passed in the launch intent. Each item
 * can be preceded by a splash image, a preroll clip or an ad playlist. Control runs from onCreate
 * to loadPlayable, which asks a PlayerLoader for the item, then back through onItemLoaded and
 * setUpPlayable into prepareVideo. prepareVideo's prepared listener waits until an HLS VOD reports
 * a duration, then calls playVideo, possibly after a resume-from-saved-position prompt. Fields
 * such as playable, streamUrl, videoCurrentPosition, isSnippestMode and adPlayListController are
 * shared by the lifecycle methods, listeners and the start, pause and resume helpers. Overlay
 * pages send script messages that Handler callbacks turn into share, favorite and web view actions
 * on the UI thread.
 */
package com.calletro.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.calletro.activities.OrientedWebView;
import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.AnalyticsUtils;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.controller.PlayerLoader;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.player.controller.APLightFavoritesMediaController;
import com.calletro.player.controller.APLightMediaController;
import com.calletro.player.controller.APMediaController;
import com.calletro.player.controller.APMediaControllerI;
import com.calletro.player.controller.APSocialBarData;
import com.calletro.player.wrappers.PlayerView;
import com.calletro.player.wrappers.PlayerViewWrapper;
import com.calletro.plugin_manager.cast.CastPlugin;
import com.calletro.plugin_manager.cast.ChromecastManager;
import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.calledviewhandlers.StoreFrontPlayerHandler;
import com.calletro.stream.StreamUtil;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ads.ima.ADPlayListController;
import com.calletro.util.ads.ima.ADPlaylistI;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.permissions.PlayerFBPermissions;
import com.calletro.util.facebook.share.model.FBShare;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JavaScriptChromeClient;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.APVideoViewWrapper;
import com.calletro.util.ui.FacebookDrawer;
import com.calletro.util.ui.MenuHandler;
import com.calletro.util.ui.ScreenOffView;
import com.calletro.util.ui.ShareDialog;
import com.calletro.util.ui.VideoPreloader;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;

import io.reactivex.Observer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the cast, loader, ad playlist and image loader callbacks itself, so every
 * collaborator calls back into this activity and its shared playback fields.
 */
public class Player extends APBaseActivity implements CastPlayer, PlayerLoaderI,
        ADPlaylistI, AsyncTaskListener<ImageLoader.ImageHolder[]> {
    
    /**
     * Every playback call in this class (start, pause, seek, listener setup, URI changes) goes
     * through this wrapper rather than a concrete player.
     */
    protected APVideoViewWrapper videoView;
	/**
	 * Looked up only when the EPG is enabled and otherwise stays null, which is why code touching
	 * it first checks playerConfig.disableEPG or null.
	 */
	protected WebView webOverlay;
	protected ImageView splash;
	protected RelativeLayout playerContainer;
	
	/**
	 * Position in milliseconds used by restorePosition. It is set from the intent, the saved
	 * instance state, onPause, pauseVideo or the resume dialog buttons.
	 */
	protected int videoCurrentPosition = 0;
	/**
	 * True when the intent carries a start position above zero. Playback is then limited to the
	 * start to end range, and the media controller and the resume prompt are skipped.
	 */
	protected boolean isSnippestMode = false;
	/**
	 * Set when onPause interrupts active playback, or from activity result data, so that onResume
	 * restarts from the saved position.
	 */
	protected boolean isVideoResumeNeeded = false;
	
	public static final String LIGHT_PLAYER_CONTROLLER = "lightCustomMediaController";
	public static final String LIGHT_FAVORITES_PLAYER_CONTROLLER = "lightCustomFavoritesMediaController";
	public static final String DEFAULT_PLAYER_CONTROLLER = "customMediaController";

	/**
	 * Stays null when the native controller is used or when setMediaController has not run, as for
	 * prerolls and snippets, so callers null-check it.
	 */
	APMediaControllerI customMediaController;
	protected ScreenOffView screenOffView;

    /**
     * All items from the intent; playableIndex selects the current one, and next/previous
     * navigation moves through this array.
     */
    protected Playable[] playableArray;
    protected Playable playable;
    /**
     * Main content URL of the loaded item, reused by error retries, resume requests after ads, and
     * the no-playlist content path.
     */
    protected String streamUrl;
    /**
     * Set to null in onCreate and not assigned anywhere else in this class, so showPlaylist is
     * true only if something sets a non-empty URL before setUpPlayable.
     */
    protected String playlistUrl;
    
    protected String broadcasterId;
	
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Both are -1 when absent from the intent; the static launchers pass 0 when no snippet is
	 * wanted, and snippet mode needs a start above zero.
	 */
	protected int startPosition;
	protected int endPosition;
	
	/**
	 * Computed per item in setUpPlayable and read again by PrepareVideoTask and handleException to
	 * decide between preroll and content.
	 */
	boolean showSplash;
	boolean showPreroll;
	boolean showPlaylist = false;
	/**
	 * Makes the error retry path show the preloader only once, however many retries follow.
	 */
	boolean onErrorPreloadStart = false;
	
	AlertDialog alert;

	/**
	 * Created and acquired in aqquireWakeLocks, released in onStop and onDestroy, and re-acquired
	 * in onRestart.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	private PowerManager.WakeLock mDimLock  = null;
	
	private MenuHandler menuHandler = null;
	/**
	 * Gates the options menu until content (not a preroll) has started through playVideo.
	 */
	private boolean itemStartedPlaying = false;
	/**
	 * While true, playVideo does not start playback; the share dialog listener clears it and
	 * resumes the video on success, error or cancel.
	 */
	private boolean isBackFromFBDialog = false;
	
	protected PlayerLoader loader;
	public BasePlayerConfiguration playerConfig;

	protected WebView widgetWebView;
	protected JSInterface widgetJSInterface;
	
	protected JSInterface jsInterface;
	protected boolean overlayLoaded = false;
    protected VideoPreloader preloaderContainer;

	private Dialog playerResumeDialog;
	/**
	 * Non-null only while an ad playlist is in use; playback status changes are then reported to
	 * it, and videoEnded hands the end of the item to it instead of finishing.
	 */
	ADPlayListController adPlayListController = null;
	
	protected Timer preloaderTimer;
	
	/**
	 * Index into playableArray; onCreate starts at 0 and only goToNextVideo and goToPreviousVideo
	 * change it.
	 */
	protected int playableIndex;
	
	/**
	 * Created in finalizeOnPrepare for eligible VOD items and in handleStopSegment; onRestart,
	 * onStop and error retries start or stop its tracking.
	 */
	protected PersistentResumeSession persistResumeSession = null;
	
	protected CastPlugin castPlugin;
	
	/**
	 * Set when playVideo opens a timed Play Channel or Play VOD Item event, so that onDestroy ends
	 * the same event.
	 */
	boolean analyticTrackingSessionStarted = false;

	/**
	 * Counts reloads of streamUrl after playback errors; once it reaches 10, the next error ends
	 * the item with RESULT_CODE_VIDEO_ERROR.
	 */
	private int retryCounter = 0;

	/**
	 * Ensures the first window focus gain restarts the preloader only once per activity instance.
	 */
	boolean preloaderHasRun = false;

	private boolean playerSessionAnalyticsInitialized = false;

	/**
	 * Extras placed on the RETURN_FROM_FS_EVENT local broadcast sent by returnFromFullscreen;
	 * CURRENT_POSITION is also read from the launch intent.
	 */
	public static final String VIDEO_ENDED = "videoEnded";
	public static final String CURRENT_POSITION = "currentPosition";

	/**
	 * An activity result whose extra under this key equals the key itself makes the player finish.
	 */
	public static final String ON_BACK_BUTTON_PRESSED = "onBackButtonPressed";

	public static final String RETURN_FROM_FS_EVENT = "returnFromFullscreen";

	/**
	 * Bundle key written in onSaveInstanceState and read in onCreate when the activity is
	 * restored.
	 */
	public static final String SAVED_CURRENT_POSITION = "savedCurrentPosition";
	/**
	 * Activity result extra that sets isVideoResumeNeeded, so the next onResume resumes playback.
	 */
	public static final String IS_VIDEO_RESUME_NEEDED = "IS_VIDEO_RESUME_NEEDED";

	/**
	 * Result codes returned to a launcher that used startActivityForResult;
	 * RESULT_CODE_USER_CLOSED is set in onCreate as the default until a completion or error
	 * replaces it.
	 */
	public static int RESULT_CODE_VIDEO_ENDED = 2;
	public static int RESULT_CODE_USER_CLOSED  = 1;	
	public static int RESULT_CODE_VIDEO_ERROR  = 3;
	public static int RESULT_CODE_LOAD_ERROR  = 4;
	
	/**
	 * Created lazily by waitForHLSVodToBeReady; finalizeOnPrepare and onDestroy remove its pending
	 * callback and drop it, so no poll fires after finalization.
	 */
	Handler preloaderHandler = null;
	Runnable recursiveWaitForHls = null;

	/**
	 * Set once the polling runnable sees a positive duration; after that, a zero duration reported
	 * by a later prepare no longer blocks finalization.
	 */
	boolean noNeedToWaitNoMore = false;
	
	/**
	 * Decides whether prepared media can be finalized. Live items, prerolls and URLs ending in
	 * .mp4 pass at once. Other VOD streams wait until the player reports a positive duration. For
	 * example, an HLS VOD reporting duration 0 is started anyway, and the check is reposted every
	 * 100 ms until the duration turns positive.
	 */
	protected void waitForHLSVodToBeReady(boolean isPreroll){
		//If we are still player preroll or channel, lets go. Otherwise, while duration is 0 lets keep bouncing
		boolean ok = false;
		
		if(playable.isLive()){
			ok = true;
		}else{
			if(isPreroll){
				ok = true;
			}else{
				// Only the exact suffixes .mp4 and .MP4 are matched; a mixed-case suffix falls
				// through to the duration check.
				if(streamUrl.endsWith(".mp4") || streamUrl.endsWith(".MP4")){
					ok = true;
				}else{
					// A non-positive duration keeps waiting unless an earlier poll already set
					// noNeedToWaitNoMore.
					if(videoView.getDuration() <= 0){
						if(noNeedToWaitNoMore){
							ok = true;
						}else{
							ok = false;
						}
					}
					else{
						ok = true;
					}
				}
			}
		}
		
		if(ok){
			//HLS vod should be ready
			finalizeOnPrepare(isPreroll);
		}else{
			//HLS vod not ready yet, start playing and poll the duration again shortly
			startVideo();
			
			if(preloaderHandler == null){
				preloaderHandler = new Handler();
			}
			// The runnable is built once and reused for every repost, keeping the preroll flag
			// from the first call that created it.
			if(recursiveWaitForHls == null){
				recursiveWaitForHls = new RecursiveWaitForHlsRunnable(isPreroll);
			}
			// The runnable either finalizes once the duration is positive or re-enters this
			// method, which reposts it; together they form the polling loop.
			preloaderHandler.postDelayed(recursiveWaitForHls, 100);
		}
	}
	
	/**
	 * Cancels any pending duration poll, then starts playback. A non-live, non-snippet VOD content
	 * item with a saved position above zero is paused instead and gets the resume prompt, at most
	 * once per activity instance.
	 */
	protected void finalizeOnPrepare(boolean isPreroll){
		if(preloaderHandler != null){
			preloaderHandler.removeCallbacks(recursiveWaitForHls);
			preloaderHandler = null;
		}
		
		if(!isPreroll && playable instanceof APVodItem && !playable.isLive() && !isSnippestMode){
			Log.d("Player", "!isPreroll && !isChannel");
			// Created for every eligible VOD item even when no prompt is shown, because tracking
			// starts below and onRestart, onStop and error retries reuse it.
			persistResumeSession = PersistentResumeSession.getInstance(videoView, playable); //lets init it regardless
			// shouldShowPersistentResume is cleared after the first prompt and in onStop, so a
			// later prepare, for example after a reload on restart, plays without asking.
			if(persistResumeSession.getLastPosition() > 0 && shouldShowPersistentResume){
				//we have a non 0 lastPosition saved, let's show alert
				videoView.pause();
				showPlayerResumeAlert();
				shouldShowPersistentResume = false;
				Log.d("Player", "after show resume alert");
			}
			else{
				//no need to show alert, lastPosition is non existent, or it is 0 (or lower than 0 just to be safe). 
				playVideo(isPreroll);
				// Tracking starts only after playback has begun here; when the prompt is shown,
				// the dialog buttons start it instead.
				persistResumeSession.startTracking();
			}
		}
		else{
			playVideo(isPreroll);
		}		
	}
	
	/**
	 * onCreate looks up views such as video_view, video_preloader, splash, player_container and
	 * screen_off_layout by name, so any layout returned here must define them.
	 */
	protected int getLayout()
	{
		return OSUtil.getLayoutResourceIdentifier("player");
	}

	/**
	 * True until the first resume prompt is shown or the activity stops.
	 */
	private boolean shouldShowPersistentResume = true;
	
	/**
	 * Reads the items and positions from the intent, acquires wake locks, builds the video view,
	 * web views and cast plugin, sets the default result, and starts loading the first item.
	 * Position handling here runs before loadPlayable, so a restored position is in place before
	 * the item is prepared.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(getLayout());
		playableIndex = 0;
		
		// The extra arrives as Object[], so it is copied into a Playable[]; a missing extra or an
		// element that is not a Playable throws here.
		Object[] objectArray = (Object[])getIntent().getSerializableExtra(PLAYABLE_KEY);
		playableArray = Arrays.copyOf(objectArray, objectArray.length, Playable[].class);
		
		playable = playableArray[playableIndex];
		broadcasterId = AppData.getProperty("broadcasterId");
		playlistUrl = null;
		videoCurrentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
		
		// Only a start above zero turns on snippet mode, so the 0 passed by the non-snippet
		// launchers leaves normal playback on.
		startPosition = getIntent().getIntExtra(START_POSITION, -1);
		endPosition   = getIntent().getIntExtra(END_POSITION, -1);
		
		if (startPosition > 0) {
			isSnippestMode = true;
		}
		
		screenWidth = OSUtil.getScreenWidth(this);
		screenHeight= OSUtil.getScreenHeight(this);

		// Locks are held from creation; onStop releases them, and onRestart takes them again.
		aqquireWakeLocks();

		videoView = (APVideoViewWrapper) findViewById(OSUtil.getResourceId("video_view"));
		videoView.initVideoView(StreamUtil.getVideoViewImplementation());
		
		playerConfig = APDynamicConfiguration.getPlayerConfiguration();
		playerConfig.setPlayer(this);
		// A zero resource id means the layout has no widget web view, so widgetWebView stays null
		// and widget messages and back handling skip it.
		int webOverlayId = OSUtil.getResourceId("widget_webview");
		if (webOverlayId != 0) {
			widgetWebView = (WebView) findViewById(webOverlayId);
			setupWidgetWebView();
		}
		screenOffView = (ScreenOffView) findViewById(OSUtil.getResourceId("screen_off_layout"));
		if (!playerConfig.disableEPG) {
			webOverlay = (WebView) findViewById(OSUtil.getResourceId("web_overlay"));
			// Transparent ARGB background so the overlay shows the video beneath it.
			webOverlay.setBackgroundColor(0x00000000);
			webOverlay.setWebViewClient(new WebViewClient() {

				@Override
                public void onPageFinished(WebView view, String url) {
					// The background is reset after load, and the overlay is revealed only once
					// the page has finished; the URL is then reported to analytics.
					webOverlay.setBackgroundColor(0x00000000);
					view.setVisibility(View.VISIBLE);
					AnalyticsUtils.sendOpenWebViewAnalytics(url);
				}

			});
			WebSettings webSettings = webOverlay.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLightTouchEnabled(true);

			PlayerJSHandlerCallback callback = new PlayerJSHandlerCallback();
			jsInterface = JSInterface.getInstance(this, webOverlay, callback);
			// Page scripts reach jsInterface under the name ClientInterface; their messages arrive
			// in PlayerJSHandlerCallback.
			webOverlay.addJavascriptInterface(jsInterface, "ClientInterface");

			webOverlay.setWebChromeClient(new JavaScriptChromeClient(this));
		}

		// On recreation the saved position overrides the intent's CURRENT_POSITION, so playback
		// continues where the destroyed instance stopped.
		if (isActivityRestored) {
			videoCurrentPosition = savedInstanceState.getInt(SAVED_CURRENT_POSITION, 0);
		}
		
		preloaderContainer = (VideoPreloader)findViewById(OSUtil.getResourceId("video_preloader"));
		splash = (ImageView) findViewById(OSUtil.getResourceId("splash"));
		playerContainer = (RelativeLayout) findViewById(OSUtil.getResourceId("player_container"));

		menuHandler = playerConfig.getMenuHandler(this);

		//Default result, replaced when the video ends or fails.
		setResult(RESULT_CODE_USER_CLOSED);

		// Shows the loading animation at once; loadPlayable below starts it again for the item it
		// loads.
		startPreloader();
		videoView.onCreate();

        // Used by onItemLoaded for items without a stream URL and consulted first in
        // onActivityResult.
        storeFrontHandler = new StoreFrontPlayerHandler(this);
        // Cast setup failures are only logged, so the player still opens, with castPlugin possibly
        // null.
        try {
            castPlugin = ChromecastManager.getInstance().getChromecastPlugin();
            if (castPlugin != null) {
                castPlugin.init(this, getLifecycle(), getPlayerConfig());
            }
        } catch (Exception e) {
            Log.e("player", "cast error: " + e.getMessage());
        }

        loadPlayable();
		
	}

	/**
	 * True only for APVodItem instances; resume tracking, favorites and social item ids apply only
	 * to these.
	 */
	private boolean isCalletroModel(){
		return playable instanceof APVodItem;
	}
	
	private String getCalletroModelID(){
		return playable.getPlayableId();
	}	
	
	/**
	 * Marks the player as running; onStop and onDestroy clear the flag.
	 */
	@Override
	public void onStart() {
		
	    super.onStart();
	    AppData.setPlayerRunning(true);
	    
	    videoView.onStart();
	    
	}

	/**
	 * Restarts resume tracking for VOD items. It then either restarts the preloader when the video
	 * view reports it must reload, or reloads the overlay page, and re-acquires the wake locks
	 * released in onStop.
	 */
	@Override
	protected void onRestart() {
	    
		super.onRestart();
	    
	    if (isCalletroModel() && !playable.isLive() && persistResumeSession != null) {
	    	persistResumeSession.startTracking();
	    }
	    if (videoView.handleReload()) {
			startPreloader();
		}
	    else if (webOverlay != null) webOverlay.reload();
	    if (!mWakeLock.isHeld()) {
	    	mWakeLock.acquire();
	    }
	    if (!mDimLock.isHeld()) {
	    	mDimLock.acquire();
	    }
	    videoView.onRestart();
	}
	
	/**
	 * resumeVideo runs only when playback was interrupted, so a video the user had paused stays
	 * paused.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    videoView.onResume();
	    if (isVideoResumeNeeded) {
	    	resumeVideo();
	    }
	}
	
	/**
	 * The position is recorded before pausing; only a video that was actually playing sets
	 * isVideoResumeNeeded.
	 */
	@Override
	public void onPause() {	    
		super.onPause();
		videoCurrentPosition = videoView.getCurrentPosition();
	    if (videoView.isPlaying()) {
	    	pauseVideo();
	    	isVideoResumeNeeded = true;
	    }
		videoView.onPause();
	}
	
	/**
	 * Stores the live position, not videoCurrentPosition, so the restored instance resumes from
	 * the exact point reached.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVED_CURRENT_POSITION, videoView.getCurrentPosition());
	}
	
	/**
	 * Dismisses the resume prompt, hides the overlay, stops tracking and playback, and releases
	 * the wake locks. Clearing isVideoResumeNeeded overrides what onPause set, so after a stop
	 * onResume does not call resumeVideo.
	 */
	@Override 
	public void onStop(){
	    super.onStop();
	    if (playerResumeDialog != null) {
	    	playerResumeDialog.dismiss();
	        playerResumeDialog = null;
	      }
	    
	    AppData.setPlayerRunning(false);
	    if(!playerConfig.disableEPG){
	    	webOverlay.setVisibility(View.GONE);
	    }
	    
	    if (isCalletroModel() && !playable.isLive() && persistResumeSession != null){
	    	persistResumeSession.stopTracking();
	    }
	    
	    isVideoResumeNeeded = false;
	    stopVideo();
	    videoView.onStop();
	    // Prevents the resume prompt from appearing again when playback is prepared after the
	    // activity comes back.
	    shouldShowPersistentResume = false;
	    if (mWakeLock.isHeld()) {
	    	mWakeLock.release();
	    }
	    if (mDimLock.isHeld()) {
	    	mDimLock.release();
	    }
	}
	
	/**
	 * Ends the timed analytics event opened in playVideo with the matching name, then releases the
	 * wake locks, the pending poll, both timers and the resume session, so nothing fires after
	 * destruction.
	 */
	@Override 
	public void onDestroy(){
		super.onDestroy();

		if(analyticTrackingSessionStarted){
			if(playable.isLive()){
				Map<String, String> params = playable.getAnalyticsParams();
				params.put("View", "Full screen Player");
				
				AnalyticsAgentUtil.endTimedEvent("Play Channel", params);
			}else{
				AnalyticsAgentUtil.endTimedEvent("Play VOD Item", getExtraTimedParams());
			}
			
		}
		
		APUIUtils.setOrientation(this);

		videoView.onDestroy();
		AppData.setPlayerRunning(false);
		// Detaches this activity from the shared player configuration so it no longer refers to a
		// destroyed player.
		playerConfig.setPlayer(null);
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (mDimLock.isHeld()) {
			mDimLock.release();
		}
		if(preloaderHandler != null){
			preloaderHandler.removeCallbacks(recursiveWaitForHls);
			preloaderHandler = null;
		}
		if (stopVideoTimer != null) {
			stopVideoTimer.cancel();
			stopVideoTimer = null;
		}
		if(preloaderTimer != null) {
			preloaderTimer.cancel();
			preloaderTimer = null;
		}
		if(persistResumeSession != null){
			persistResumeSession.dispose();
		}

	}
	
	/**
	 * Only the first focus gain restarts the preloader; later focus changes, such as dialogs
	 * closing, leave the views alone.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		if(hasFocus && !preloaderHasRun){
			startPreloader();
			preloaderHasRun = true;
		}
	}
		
	/**
	 * Hides the player container and splash while the preloader runs; stopPreloader hides only the
	 * preloader and splash, and playVideo makes the container visible again.
	 */
	public void startPreloader(){
		preloaderContainer.start(playable);
		playerContainer.setVisibility(View.GONE);
		splash.setVisibility(View.GONE);
	}
	
	public void stopPreloader(){
		preloaderContainer.stop();
		preloaderContainer.setVisibility(View.GONE);
		splash.setVisibility(View.GONE);
		
	}
		
	/**
	 * For example, with three items and playableIndex 2, the check 2 + 1 < 3 fails, so there is no
	 * next item.
	 */
	public boolean isNextAvailable(){
		boolean toRet = false;
		
		if(isPlayList() && (playableIndex + 1 < playableArray.length)){
			toRet = true;
		}
		return toRet;
	}
	
	public boolean isPreviousAvailable(){
		boolean toRet = false;
		
		if(isPlayList() && (playableIndex - 1 >= 0)){
			toRet = true;
		}
		return toRet;
	}
	
	/**
	 * The new item goes through the same loader, prepare and play flow as the first one.
	 */
	public void goToNextVideo(){
		if(isNextAvailable()){
			playableIndex++;
			playable = playableArray[playableIndex];
			loadPlayable();
		}
	}

	public void goToPreviousVideo(){
		if(isPreviousAvailable()){
			playableIndex--;
			playable = playableArray[playableIndex];
			loadPlayable();
		}
	}

	/**
	 * A single item never counts as a playlist, so next and previous are both unavailable for it.
	 */
	public boolean isPlayList(){
		boolean toRet = false;
		
		if(playableArray != null && playableArray.length > 1){
			toRet = true;
		}
		return toRet;
	}

	/**
	 * Each call creates a new PlayerLoader; its result comes back through onItemLoaded.
	 */
	private void loadPlayable(){
		startPreloader();
		loader = new PlayerLoader(this, broadcasterId);
		loader.loadItem();
	}
	
	/**
	 * Points the video view at url and installs prepared and error listeners tagged with
	 * isPreroll, so later callbacks know whether a preroll or content was being prepared.
	 */
	public void prepareVideo(String url, boolean isPreroll) {
		playerContainer.setVisibility(View.VISIBLE);
		
		// When StreamUtil selects the alternative implementation, MP4 URLs switch the view to the
		// NATIVE type and all other URLs use the AKAMAI type.
		if (StreamUtil.isAkamiPlayer()) {
			APVideoViewWrapper.VideoViewTypes type = APVideoViewWrapper.VideoViewTypes.AKAMAI;
			if (StringUtil.isMp4Url(url)) {
				type = APVideoViewWrapper.VideoViewTypes.NATIVE;
			}
			videoView.changeType(type);
		}
		Uri video = Uri.parse(url);
		// Content that is not a snippet gets its media controller built here, before the media
		// loads; prerolls and snippets get none.
		if(!isPreroll && !isSnippestMode){
			setMediaController();
		}
		videoView.setOnPreparedListener(new PlayerOnPreparedListener(isPreroll));
		videoView.setOnErrorListener(new PlayerOnErrorListener(isPreroll));

		videoView.setVideoURI(video);
		Log.d("Player", "after setVideoURI(video)");

		// Focus goes to the overlay when the EPG is enabled, so the overlay rather than the video
		// receives key input.
		if(playerConfig.disableEPG){
			videoView.requestFocus();
		}
		else{
			webOverlay.requestFocus();	
		}
	}

	@Override
    public void finishPlayer() {
        finish();
    }

	public CastPlugin getCastPlugin() {
		return castPlugin;
	}

	/**
	 * For content, an APChannel first uses up its alternative streams one by one. The original
	 * stream is then retried up to ten times, and finally the item ends with
	 * RESULT_CODE_VIDEO_ERROR. A failing preroll is skipped by going straight to the playlist or
	 * content.
	 */
	private class PlayerOnErrorListener implements APVideoViewWrapper.OnErrorListener {
		boolean isPreroll;
		
		public PlayerOnErrorListener(boolean isPreroll){
			this.isPreroll = isPreroll;
		}
		
		@Override
		public boolean onError(Object source, int what, int extra) {
			
			Log.d("Player", "retryCounter = " + retryCounter);
			if (!isPreroll) {

				if (playable instanceof APChannel && ((APChannel) playable).getAlternativeStreams() != null && ((APChannel) playable).getAlternativeStreams().size()
						> 0) {
					// remove(0) shrinks the item's own list, so each alternative is tried once;
					// with two alternatives, the third error falls through to the retry counter.
					String nextStream = ((APChannel) playable).getAlternativeStreams().remove(0);
					Log.d(this.getClass().getSimpleName(), "Next Stream url " + nextStream);
					Log.d(this.getClass().getSimpleName(), "Alternative Streams left " + ((APChannel) playable).getAlternativeStreams().size());
					prepareVideo(nextStream, false);
				} else if (retryCounter < 10) {
					// The preloader is shown on the first retry only, since repeated starts would
					// restart its animation.
					if (!onErrorPreloadStart) {
						startPreloader();
						onErrorPreloadStart = true;
					}
					// Example: errors one through ten raise retryCounter from 0 to 10 with a
					// reload each time; the eleventh error ends playback.
					retryCounter++;
					prepareVideo(streamUrl, false);
					if (persistResumeSession != null) {
						persistResumeSession.stopTracking();
					}

				} else {
					setResult(RESULT_CODE_VIDEO_ERROR);
					Log.d("Player", "player finish");
                    videoEnded(false);
				}

			} else {
				startPlayListAndContent();
			}
			// Returning true marks every error as handled by this listener, whichever branch ran.
			return true;
		}
		
	}

	/**
	 * Carries the preroll flag from prepareVideo into the readiness check, so finalizeOnPrepare
	 * knows which kind of media it is finishing.
	 */
	private class PlayerOnPreparedListener implements APVideoViewWrapper.OnPreparedListener {
		boolean isPreroll;
		
		public PlayerOnPreparedListener(boolean isPreroll){
			this.isPreroll = isPreroll;
		}
		
		@Override
		public void onPrepared(Object source) {

			// The subtitle button is set up on every prepare when a custom controller exists.
			if (customMediaController != null) {
				customMediaController.initSubtitlesBtn();
			}

			waitForHLSVodToBeReady(isPreroll);
		}
		
	}

	/**
	 * Default completion handler. A snippet offers the snippet dialog. Content records
	 * RESULT_CODE_VIDEO_ENDED, removes its saved position, and either shows the post-VOD promoted
	 * list or ends the item.
	 */
	public class PlayerOnPlaybackCompletionListener implements APVideoViewWrapper.OnPlaybackCompletionListener {

        @Override
        public void onPlayabackCompletion(Object source) {
            if (isSnippestMode) {
            	showSnippestResumeAlert();
            }
            else {
                setResult(RESULT_CODE_VIDEO_ENDED);
                if(persistResumeSession != null){
                	// Removing the entry keeps a finished video from prompting to resume next
                	// time.
                	persistResumeSession.removeEntry();
                }
                // When the post_vod_promoted_list property is set, the promoted view is added to
                // the container and videoEnded is not called here.
                String postVodPromoPlaylist = AppData.getProperty("post_vod_promoted_list");
                if (postVodPromoPlaylist != null) {
                    PostVodItemPlayedView postVodItemPlayedView = new PostVodItemPlayedView(Player.this);
                    ViewGroup rootContainer = (ViewGroup) findViewById(OSUtil.getResourceId("player_container"));
                    rootContainer.addView(postVodItemPlayedView);
                    postVodItemPlayedView.load(Player.this, postVodPromoPlaylist);
                } else {
                    videoEnded(true);
                }
            }
        }
		
	}
	
	/**
	 * Non-cancelable, so the only way out is the button, which sets RESULT_CODE_VIDEO_ERROR and
	 * ends the item.
	 */
	@Override
    public void showMediaErroDialog() {
		String errorTitle = getMediaErrorTitle();
	    String errorContent = getMediaErrorContent();
	    String errorOkTitle = getMediaErrorOKTitle();
        stopPreloader();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(errorTitle).setMessage(errorContent).setCancelable(false)
                .setPositiveButton(errorOkTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setResult(RESULT_CODE_VIDEO_ERROR);
                        videoEnded(false);
                    }
                });
        alert = builder.create();
        alert.show();
    }
	
	/**
	 * The three text getters are protected so a subclass can supply its own error wording.
	 */
	protected String getMediaErrorTitle(){
        return getString(android.R.string.VideoView_error_title);
    }
	
	protected String getMediaErrorContent(){
        return getString(android.R.string.VideoView_error_text_unknown);
    }
	
	
	protected String getMediaErrorOKTitle(){
        return StringUtil.getTextFromKey("ok_btn");
    }
	
	/**
	 * Called once the loader returns the item. It stores the item and its stream URL, then puts
	 * playback behind a login when the item is locked, or behind the storefront when the item has
	 * no stream URL.
	 */
	@Override
	public void onItemLoaded(Playable playable) {
		this.playable = playable;

		streamUrl = this.playable.getContentVideoURL();

		LoginContract plugin = LoginManager.getLoginPlugin();
		if(plugin != null && plugin.isItemLocked(this.playable)) {
			plugin.login(this, this.playable, null, new LoginContract.Callback() {
				@Override
				public void onResult(boolean loginSucceeded) {
					if(loginSucceeded) {
						setUpPlayable();
					} else {
						// A failed or refused login closes the activity that hosts the video view.
						if (videoView.getContext() instanceof Activity) {
							((Activity) videoView.getContext()).finish();
						}
					}
				}
			});
		} else {
			if (StringUtil.isEmpty(streamUrl)) {
				//empty streamUrl means this playable is only available through the storefront.
				//the storefront is not opened for playlists
				if (!isPlayList()) {
					StoreFrontUtil.openStoreFrontWithPlayable(storeFrontHandler, this.playable);
				}

				// The item is ended either way; in a playlist this advances to the next item
				// without opening the storefront.
				videoEnded(false);
			} else {
				setUpPlayable();
			}

		}
	}

	/**
	 * When casting is active, the item is handed to the cast plugin and this activity finishes.
	 * Otherwise the splash, preroll or content path is chosen.
	 */
	private void setUpPlayable() {
		videoView.setPlayable(playable);
		Map<String, Object> playerConfig = getPlayerConfig();

		if (castPlugin != null && castPlugin.shouldPlayWithCast()) {
			castPlugin.startCasting(playerConfig);
			finish();

		}else{ // check if it's a playlist. if it is we play the playlist, otherwise we play the video.
			//note that if it's playlist we will use the playlist url instead of the video.
			showSplash       = !StringUtil.isEmpty(playable.getPrerollSplashURL())&& !isActivityRestored;
			// None of the pre-content steps run on a restored activity, so a recreated player goes
			// straight to the content.
			showPreroll      = !StringUtil.isEmpty(playable.getPrerollVideoURL()) && !isActivityRestored;
			showPlaylist     = !StringUtil.isEmpty(playlistUrl) && !isActivityRestored;
			// Order: splash first, after which PrepareVideoTask runs the preroll or content;
			// otherwise the preroll; otherwise the playlist or content.
			if(showSplash){
				loadSplashImage(playable.getPrerollSplashURL());
			}
			else{
				if(!showSplash && showPreroll){
					prepareVideo(playable.getPrerollVideoURL(), true);
				}
				else{
					startPlayListAndContent();
				}
			}
			if(isSnippestMode) {
				AnalyticsAgentUtil.logEvent("Capture a Moment Played" , playable.getAnalyticsParams());
			}

			// The screen-off view is set up only for channels, and only when the
			// playerOffFeatureEnabled property is on.
			if (playable instanceof APChannel && AppData.getBooleanProperty("playerOffFeatureEnabled")) {
				screenOffView.setChannel((APChannel)playable);
				screenOffView.initView();
			}

		}
	}
	
	/**
	 * With an ad playlist, the controller later drives playback through loadImaAd, playImaAD and
	 * onResumeRequest; otherwise the content stream is prepared directly.
	 */
	protected void startPlayListAndContent() {
		if(showPlaylist){
			adPlayListController = new ADPlayListController(this, playlistUrl);
			adPlayListController.load();
		}
		else{
			prepareVideo(streamUrl, false);
		}
	}
	
	/**
	 * Snapshot of the current item for the cast plugin; duration and position are read from the
	 * video view at the moment of the call.
	 */
	@Override
	public Map<String, Object> getPlayerConfig() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("isPlayer", true);
		// APModel items use getName for the title; other playables use getPlayableName.
		data.put("title", getPlayable() instanceof APModel ? ((APModel) getPlayable()).getName() : getPlayable().getPlayableName());
		data.put("description", getPlayable().getPlayableDescription());
		data.put("ContentVideoURL", getPlayable().getContentVideoURL());
		data.put("isLive", getPlayable().isLive());
		data.put("videoDuration", getDuration());
		data.put("currentPosition", getCurrentPosition());
		return data;
	}

    /**
     * Uses the platform MediaController when configured. Otherwise it picks one of three custom
     * controllers from the mediaPlayerController property, defaulting to customMediaController.
     * The light controllers fill the container; the default one is full height at content width,
     * aligned to the top.
     */
    protected void setMediaController() {
        if(playerConfig.showNativeMediaController){
        	Log.d("Player", "playerConfig.showNativeMediaController==true");
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        } else {
        	Log.d("Player", "!playerConfig.showNativeMediaController");

			if (AppData.getProperty("mediaPlayerController", DEFAULT_PLAYER_CONTROLLER).equals(LIGHT_PLAYER_CONTROLLER)) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				customMediaController = new APLightMediaController(this, null);
				playerContainer.addView((APLightMediaController) customMediaController, layoutParams);
			} else if (AppData.getProperty("mediaPlayerController", DEFAULT_PLAYER_CONTROLLER).equals(LIGHT_FAVORITES_PLAYER_CONTROLLER)) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				customMediaController = new APLightFavoritesMediaController(this, null);
				playerContainer.addView((APLightFavoritesMediaController) customMediaController, layoutParams);
			}else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				customMediaController = new APMediaController(this, null);
				playerContainer.addView((APMediaController)customMediaController, layoutParams);
			}
            // The controller is bound to the video view, the live flag and the item before
            // initView is called.
            customMediaController.setDefaultVisibility();
            customMediaController.setPlayer(videoView);
            customMediaController.setIsLive(playable.isLive());
            customMediaController.setPlayableItem(playable);
            customMediaController.initView();
        }
    }

    public APMediaControllerI getAPMediaController() {
        return customMediaController;
    }
    
    public APVideoViewWrapper getVideoViewWrapper() {
        return videoView;
    }
	
    /**
     * Reveals the player and starts playback after preparation. For a preroll, it only wires
     * completion so the content loads next. For content, it sets buffering analytics, the snippet
     * range or restored position, completion handling, social bar data and the timed analytics
     * event. The overlay page is loaded once and only shown again on later calls.
     */
    public void playVideo(final boolean isPreroll){
    	stopPreloader();
    	OSUtil.dimNavigationBar(getWindow().getDecorView());
		playerContainer.setVisibility(View.VISIBLE);
		
		videoView.setVisibility(View.VISIBLE);
		if(isPreroll){
	        Map<String, String> params = new HashMap<String, String>();
	        params.put("PreRoll Video URL", playable.getPrerollVideoURL());
	        AnalyticsAgentUtil.logEvent("Video Preroll Played", params);
			videoView.setOnPlaybackCompletionListener(new APVideoViewWrapper.OnPlaybackCompletionListener() {
				
                @Override
				public void onPlayabackCompletion(Object source) {
                    // Preroll completion recreates the view and shows the preloader, so the
                    // content prepare starts on a fresh player.
                    videoView.recreate();
					startPreloader();
					startPlayListAndContent();
                }
			});
		}
		else {

			videoView.setOnInfoListener(new APVideoViewWrapper.OnInfoListener() {
				@Override
				public void onInfo(Object source, int what, int extra) {
					Log.d("PlayerInfo", "what:: " + what + " extra:: " + extra);
					if (what == PlayerView.MEDIA_INFO_BUFFERING_END) {
						AnalyticsAgentUtil.logBufferingEndEvent();
					} else if (what == PlayerView.MEDIA_INFO_BUFFERING_START) {
						AnalyticsAgentUtil.logBufferingStartEvent();
					}
				}
			});
			videoView.setOnClickListener(onVideoClickListener);
			if (!playable.isLive()) {
				if (isSnippestMode) {
					// Snippet example: start 30000 and end 45000 seek to 30000 and schedule a stop
					// check 15000 ms later; an end of zero or below plays on without a stop.
					videoView.seekTo(startPosition);
					if (endPosition > 0) {
						int differenceMs = endPosition - startPosition;
						setStopVideoTask(differenceMs);
					}
				} else if (videoCurrentPosition > 0) {
					restorePosition();
				}
				// A completion listener from the configuration takes precedence over
				// PlayerOnPlaybackCompletionListener; live items get no completion listener here.
				videoView.setOnPlaybackCompletionListener(playerConfig.getOnPlaybackCompletionListener()
						== null ? getDefaultPlayerCompletion() : playerConfig.getOnPlaybackCompletionListener());
			}
			if (playerConfig.showMediaController && !playerConfig.showNativeMediaController) {
				if (!isSnippestMode) {
					APSocialBarData fbObjectId = getAPSocialBarData();
					customMediaController.setFBData(fbObjectId);
				}
			}
			itemStartedPlaying = true;
			
			// Player session analytics are initialized once per activity, even across playlist
			// items and replays.
			if(!playerSessionAnalyticsInitialized){
				AnalyticsAgentUtil.initPlayerSesssion(playable, (PlayerViewWrapper)videoView.getPlayerView(), videoView.getDuration());
				playerSessionAnalyticsInitialized = true;
			}

			// The timed event starts only for a fresh, non-snippet start; resuming from a position
			// does not open a new one.
			if(!isSnippestMode && videoCurrentPosition == 0){
				Map<String, String> params = playable.getAnalyticsParams();
				params.put("View", "Full screen Player");
				
				if(playable.isLive()){
					AnalyticsAgentUtil.logTimedEvent("Play Channel", params);
				}else{
					AnalyticsAgentUtil.logTimedEvent("Play VOD Item", params);
				}
				
				analyticTrackingSessionStarted = true;
			}
		}
		// While the share dialog is open, playback is not started; the dialog's listener resumes
		// it.
		if (!isBackFromFBDialog) {
			startVideo();
		}
		if (!isPreroll) {
			toggleMediaControllerState();
		}

		// The first time, the overlay URL is loaded with the JS interface's screen parameters
		// appended; later calls just make the overlay visible again.
		if(!playerConfig.disableEPG && !isPreroll && !StringUtil.isEmpty(playable.getOverlayURL())){
			if(!overlayLoaded){
				webOverlay.loadUrl(playable.getOverlayURL() + jsInterface.getScreenParams());
				overlayLoaded = true;
			}
			else{
				webOverlay.setVisibility(View.VISIBLE);
			}
		}
		videoView.onPlay();
		
		removeWidgetWebView();
    }
    
    /**
     * With an ad playlist, the end is reported to it and the normal flow is skipped. Otherwise the
     * configured finished listener is told, and the player either moves to the next playlist item
     * or broadcasts the return event and finishes.
     */
    private void videoEnded(boolean completion) {
        if (adPlayListController != null) {
        	adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.FINISHED);
        	adPlayListController.onComplete();
        } else {
			if(completion) {
				// Only a natural completion notifies the player view that the video ended.
				videoView.getPlayerView().onVideoEnd();
			}
	        BasePlayerConfiguration.OnPlayerFinishedListener listener = playerConfig.getOnPlayerFinishedListener();
	        if (listener != null) {
	            listener.onPlayerFinished(completion);
	        }
	        if (isPlayList() && isNextAvailable()) {
	        	goToNextVideo();
	        }
	        else {
	        	returnFromFullscreen(completion);
	        	finish();
	        }
        }
    }

    /**
     * Capture and chat flags keep their defaults when no account is set; item id and show name are
     * filled only for VOD items.
     */
    public APSocialBarData getAPSocialBarData(){
    	APSocialBarData data = new APSocialBarData();
    	
		if(playable != null){
			data.fbObjectId = playable.getFacebookObjectID();
			data.objectUrl  = playable.getPublicPageURL();
			if (AppData.getAPAccount() != null) {
				data.isCaptureVideoEnabled = AppData.getAPAccount().isCapture_video_enabled() && playable.isCaptureMomentEnabled();
				data.isChatEnabled = isChatEnabled(playable.isLive());
			}
			data.itemName = playable.getPlayableName();
		}
		
		if (isCalletroModel() && playable != null) {
			APVodItem item = (APVodItem)playable;
			
			data.itemId = getCalletroModelID();
			data.itemShowName = item.getShow_name();
		}
		
    	return data;
    }
    
    protected Timer stopVideoTimer;
    /**
     * Any pending stop timer is cancelled first, so only one end-of-snippet check is ever
     * scheduled.
     */
    private void setStopVideoTask(int differenceMs) {
    	if (stopVideoTimer != null) {
    		stopVideoTimer.cancel();
    	}
    	stopVideoTimer = new Timer();
    	stopVideoTimer.schedule(new StopPlayerTask(), differenceMs);
    }
    
    /**
     * Runs on a timer thread. If playback has reached endPosition, it stops the segment on the UI
     * thread; otherwise it reschedules for the remaining time. Example: end 45000 with position
     * 44200 reschedules in 800 ms.
     */
    private class StopPlayerTask extends TimerTask {

		@Override
		public void run() {
			int currentPosition = videoView.getCurrentPosition();
			if (currentPosition >= endPosition) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						handleStopSegment();
					}
				});
			} else {
				setStopVideoTask(endPosition - currentPosition);
			}
		}
    	
    }
    
    /**
     * Runs on a timer thread after the splash delay, so it switches to the UI thread before
     * preparing views and media.
     */
    private class PrepareVideoTask extends TimerTask{
    	
    	public PrepareVideoTask(){
    		
    	}
    	
    	@Override
    	public void run(){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (showPreroll) {
						prepareVideo(playable.getPrerollVideoURL(), true);
					} else {
						startPlayListAndContent();
					}					
				}
			});

    	}
    	
    }

    /**
     * Polling step. A positive duration sets noNeedToWaitNoMore and finalizes; otherwise it calls
     * the readiness check again, which reposts this runnable.
     */
    private class RecursiveWaitForHlsRunnable implements Runnable {
    	boolean mIsPreRoll;

    	public RecursiveWaitForHlsRunnable(boolean mIsPreRoll) {
    		this.mIsPreRoll = mIsPreRoll;
    	}

    	@Override
    	public void run() {
    		if (videoView.getDuration() > 0) {
    			noNeedToWaitNoMore = true;
    			finalizeOnPrepare(mIsPreRoll);
    		} else {
    			waitForHLSVodToBeReady(mIsPreRoll);
    		}
    	}
    }

	
	@Override
	public void onTaskStart() {}

    /**
     * Splash image loaded: only the first result is shown, for 4000 ms, after which
     * PrepareVideoTask continues to the preroll or content.
     */
    @Override
    public void onTaskComplete(ImageLoader.ImageHolder[] result) {
        preloaderContainer.setVisibility(View.GONE);
		playerContainer.setVisibility(View.VISIBLE);
		splash.setVisibility(View.VISIBLE);
		splash.setImageDrawable(result[0].getDrawable());
        Timer taskTimer = new Timer();
        taskTimer.schedule(new PrepareVideoTask(), 4000);
        Map<String, String> params = new HashMap<String, String>();
		params.put("Splash Image URL", playable.getPrerollSplashURL());
		AnalyticsAgentUtil.logEvent("Player displayed splash image", params);
		
    }
    
    /**
     * This activity is the listener, so the result arrives in onTaskComplete, or in
     * handleException on failure.
     */
    public void loadSplashImage(String imageURL){
    	ImageLoader.ImageHolder splashImage    = new ImageLoader.ImageHolder(imageURL);
		ImageLoader imagesLoader   = new ImageLoader(this, splashImage);		
		imagesLoader.loadImages();
    }

    /**
     * A failed load skips the splash and prepares the preroll or content directly.
     */
    @Override
    public void handleException(Exception e) {
		if (showPreroll) {
			prepareVideo(playable.getPrerollVideoURL(), true);
		} else {
			prepareVideo(streamUrl, false);
		}
    }
    
    @Override
    public void addCastStateObserver(Observer o) {
        CastPlayer.super.addCastStateObserver(o);
    }
		
	/**
	 * Creates a bright-screen lock that also wakes the screen and keeps it lit briefly after
	 * release, plus a dim lock; both are acquired immediately.
	 */
	private void aqquireWakeLocks(){
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE,
                "Player");
        mDimLock  = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NexPlayer");
        mWakeLock.acquire();
        mDimLock.acquire();
	}

    @Override
    public String getItemId() {
        return getCalletroModelID();
    }

	@Override
    public Playable getPlayable() {
        return playable;
    }

	/**
	 * Only VOD items can be added to or removed from the user profile; other playables are
	 * ignored.
	 */
	public void handleToggleFavorites(boolean isAdded) {
		if (playable instanceof APVodItem) {
			APVodItem item = (APVodItem)playable;
			APEndUserProfile userProfile = CustomApplication.getUserProfile();
			Map<String, String> params = playable.getAnalyticsParams();
			if (isAdded) {	
				userProfile.addItem(item);
				
				AnalyticsAgentUtil.logEvent("Overlay Favorite Item Added", params);
			} else {
				userProfile.removeItem(item);
				AnalyticsAgentUtil.logEvent("Overlay Favorite Item Removed", params);
			}
    	}
	}
	
	/**
	 * Pausing first saves the position, then playback restarts from zero.
	 */
	public void restart() {
	    pauseVideo();
	    videoView.seekTo(0);
	    startVideo();
	}
	
	public void toggleMediaControllerState() {
		if (customMediaController != null) {
			customMediaController.toggleMediaControllerState();
		} else {
			if (playerConfig.showNativeMediaController) {
				videoView.toggleMediaControllerState();
			}
		}
	}
	
	private void toggleOnScreenViews(){
		toggleMediaControllerState();
	}
	
	View.OnClickListener onVideoClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			toggleOnScreenViews();
		}
	};
	
    /**
     * Shows a non-cancelable prompt. Resume seeks to the saved position and restart plays from
     * zero; both start tracking and drop the dialog. A still-held dialog instance is reused.
     */
    protected void showPlayerResumeAlert()
    {
    	preloaderContainer.pause();
        int alertStyle = OSUtil.getStyleResourceIdentifier("Theme.Transparent");
        if (playerResumeDialog == null) {
        	playerResumeDialog = new Dialog(this, alertStyle);
        }

        playerResumeDialog.setContentView(OSUtil.getLayoutResourceIdentifier("player_resume_dialog"));
        playerResumeDialog.setCancelable(false);

        View yesBtn = playerResumeDialog.findViewById(OSUtil.getResourceId("resume_btn"));
        yesBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
            	// Falls back to the current position when the saved position is no longer above
            	// zero.
            	videoCurrentPosition = persistResumeSession.getLastPosition() > 0? persistResumeSession.getLastPosition() : videoCurrentPosition;
            	playerResumeDialog.dismiss();
            	playVideo(false);
            	persistResumeSession.startTracking(); //resume tracking now that playback continues
            	playerResumeDialog = null;
            }
        });

        View noBtn = playerResumeDialog.findViewById(OSUtil.getResourceId("restart_btn"));
        noBtn.setOnClickListener(new View.OnClickListener()        {
            public void onClick(View arg0)
            {
            	videoCurrentPosition = 0; 
            	playerResumeDialog.dismiss();
                playVideo(false);
                persistResumeSession.startTracking(); //resume tracking now that playback continues
                playerResumeDialog = null;
            }
        });


        playerResumeDialog.show();
    }

    /**
     * Offered when a snippet ends. Share builds a link carrying the snippet range. Replay plays
     * the snippet again. Continue leaves snippet mode and plays on from endPosition with a
     * controller.
     */
    private void showSnippestResumeAlert() {
    	int alertStyle = OSUtil.getStyleResourceIdentifier("Theme.Transparent");
    	final Dialog dialog = new Dialog(this, alertStyle);
        dialog.setContentView(OSUtil.getLayoutResourceIdentifier("player_snippest_resume_dialog"));
        dialog.setCancelable(false);
        View shareBtn = dialog.findViewById(OSUtil.getResourceId("share_btn"));
        shareBtn.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View arg0) {
        		String itemUrl = playable.getPublicPageURL() + "?" + 
        				UrlSchemeUtil.addSnippestParams(startPosition, endPosition);
        		ShareDialog.showCaptureVideoShareDialog(Player.this, itemUrl, playable.getPlayableName(), null);
        	}
        });
        View noBtn = dialog.findViewById(OSUtil.getResourceId("restart_btn"));
        noBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
            	dialog.dismiss();
                // Snippet mode is still on, so playVideo seeks back to startPosition and schedules
                // a new stop check.
                playVideo(false);
            }
        });
        View continueBtn = dialog.findViewById(OSUtil.getResourceId("continue_btn"));
        continueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// resetSnippestParams must run before playVideo, or playVideo would seek back to
				// startPosition instead of restoring endPosition.
				videoCurrentPosition = endPosition;
            	dialog.dismiss();
            	resetSnippestParams();
            	setMediaController();
            	playVideo(false);
				
			}
		});
            
        dialog.show();
    }

    protected void resetSnippestParams() {
    	isSnippestMode = false;
		startPosition = -1;
		endPosition = -1;
	}

	public static final String PLAYABLE_KEY = "playable_key";
    private static final String START_POSITION = "startPosition";
    private static final String END_POSITION = "endPosition";
	
	/**
	 * The convenience launchers all lead to the six-argument form; zero start, end and position
	 * mean normal playback from the beginning.
	 */
	public static void startPlayerActivity(Context context, Playable playable){
		startPlayerActivity(context, playable, PlayerContract.NO_REQUEST_CODE);		
	}
	
	public static void startPlayerActivity(Context context, Playable playable, int requestCode) {
        startPlayerActivity(context, new Playable[]{playable}, requestCode);
    }

    public static void startPlayerActivity(Context context, Playable[] playable, int requestCode) {
        startPlayerActivity(context, playable, requestCode, 0 , 0, 0);
    }
    
    public static void startPlayerActivity(Context context, Playable playable, int requestCode, int startPosition, int endPosition) {
        startPlayerActivity(context, new Playable[]{playable}, requestCode, startPosition , endPosition, 0);
    }

    public static void startPlayerActivity(Context context, Playable playable, int requestCode, int curPosition) {
        startPlayerActivity(context, new Playable[]{playable}, requestCode, 0 , 0, curPosition);
    }
  
    /**
     * A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK and cannot receive a result,
     * so it always uses startActivity.
     */
    public static void startPlayerActivity(Context context, Playable[] playable, int requestCode, int startPosition, int endPosition, int currentPosition) {
		Intent intent = new Intent(context, Player.class);
		intent.putExtra(PLAYABLE_KEY, playable);
		intent.putExtra(START_POSITION, startPosition);
		intent.putExtra(END_POSITION, endPosition);
		intent.putExtra(CURRENT_POSITION, currentPosition);
        if (APDynamicConfiguration.getPlayerConfiguration().disableInAnimation) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
		if (!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		if(requestCode == PlayerContract.NO_REQUEST_CODE || !(context instanceof Activity)) {
			context.startActivity(intent);
		}
		else{
			((Activity)context).startActivityForResult(intent, requestCode);
		}
	}

    /**
     * Returns false, so no menu is shown, until content has started and a menu handler exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	if(itemStartedPlaying && menuHandler != null) {   	
    		return menuHandler.onCreateOptionsMenu(menu);
    	}
    	return false;
    }
    
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
	    return menuHandler.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		return menuHandler.onOptionsItemSelected(item);
	}
    
    /**
     * Pauses at the snippet end and removes any saved position for the item, so snippet playback
     * leaves no resume point.
     */
    private void handleStopSegment() {
        pauseVideo();
    	persistResumeSession = PersistentResumeSession.getInstance(videoView, playable);
    	persistResumeSession.removeEntry();
        showSnippestResumeAlert();
    }
    
    /**
     * Dispatches overlay script messages by msg.what, posting UI work with runOnUiThread; handled
     * types return true, unknown ones false.
     */
    private class PlayerJSHandlerCallback implements Handler.Callback {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			boolean ret = false;
			final Object jsMessage = msg.obj;
			switch (msg.what) {
				case JSInterface.OPEN_FACEBOOK: //facebook share
					ret = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JSInterface.JSIntefaceMessage message = 
									(JSInterface.JSIntefaceMessage) jsMessage;
							AnalyticsAgentUtil.logEvent("Facebook Dialog Opened", playable.getAnalyticsParams());
							final FBShare share = new FBShare(message.name, message.description, message.link, message.picture);
							isBackFromFBDialog = true;
	                        FBActionListener<FBModel> listener = new FBActionListener<FBModel>() {

	                            @Override
	                            public void onError(Exception exception) {
	                                Log.d("Player", "Facebook feed onFacebookError " + exception.getMessage());
	                                isBackFromFBDialog = false;
	                                resumeVideo();
	                            }
	                            
	                            @Override
	                            public void onSuccess(FBModel result) {
	    	                		AnalyticsAgentUtil.logEvent("Facebook Share Posted", playable.getAnalyticsParams());
	                            	isBackFromFBDialog = false;
	                            	resumeVideo();
	                            }
	                            
	                            @Override
	                            public void onCancel() {
	                                isBackFromFBDialog = false;
	                                resumeVideo();
	                            }
	                        };
	
	                        FacebookUtil.share(Player.this, share, APPermissionsType.Player, listener);
						}
					});
					// Playback pauses right away while the share dialog is built; the listener
					// clears isBackFromFBDialog and resumes on success, error or cancel.
					pauseVideo();
					ret = true;
					break;
	
	            case JSInterface.TOGGLE_FAVORITES: //toggle favorite
	            	ret = true;
	            	JSInterface.JSIntefaceMessage toggleFavoritesMessage = (JSInterface.JSIntefaceMessage) msg.obj;
	            	handleToggleFavorites(toggleFavoritesMessage.isAdded);
					break;
					
	            case JSInterface.GET_FB_TOKEN: //facebook token
	            	ret = true;
	            	runOnUiThread(new Runnable() {
						@Override
						public void run() {

		                	JSInterface.JSIntefaceMessage message = 
		                			(JSInterface.JSIntefaceMessage) jsMessage;
							String facebookAppIdValue = AppData.getProperty("facebookAppId");
							String callback = message.callback;
	            			boolean onlyNewToken = message.forced;
	            			jsInterface.handleFBTokenRequest(facebookAppIdValue, callback, onlyNewToken, PlayerFBPermissions.getInstance());		
						}
					});
					break;
					
	            case JSInterface.CLICK_THROUGH: //full screen
	            	ret = true;
	            	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							toggleOnScreenViews();
						}
					});
	            	break;
	                    
	            case JSInterface.TWEET: //twitter
	            	ret = true;
	                runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	JSInterface.JSIntefaceMessage message = 
	                    			(JSInterface.JSIntefaceMessage) jsMessage;
	                        AnalyticsAgentUtil.logEvent("Overlay Twitter Opened");
	                        TwitterUtil.tweet(Player.this, message.originalTweet, new TwitterUtil.TweetListener() {

	                            @Override
	                            public void onSuccess() {
	                                AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");
	                                resumeVideo();
	                            }

	                            @Override
	                            public void onError() {
	                                AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");
	                                resumeVideo();
	                            }

	                            @Override
	                            public void onCancel() {
	                                resumeVideo();
	                            }
	                        });
	                    }
	                });
	
	                pauseVideo();
	                break;
	            case JSInterface.TOGGLE_FB_POSTS: //facebook posts box
	            	ret = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			                JSInterface.JSIntefaceMessage message =
			                		(JSInterface.JSIntefaceMessage) jsMessage;
							String objectId = message.objectId;
							FacebookDrawer.openPostsBox(Player.this, objectId);						
						}
					});
					break;

	            case JSInterface.TOGGLE_FB_CHAT: //chat
	            	ret = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							launchChatView();
						}
					});
	            	break;
								
	            case JSInterface.LAUNCH_WEBVIEW: //open web view
                    // Handled only when the message has the expected type and a widget web view
                    // exists. Known schemes go to OrientedWebView; other URLs load in the widget
                    // view.
                    if (jsMessage instanceof JSInterface.JSIntefaceOpenWebViewObject) {
                        JSInterface.JSIntefaceOpenWebViewObject message = (JSInterface.JSIntefaceOpenWebViewObject) msg.obj;
                        if (widgetWebView == null) break;
                        ret = true;
                        if (!StringUtil.isEmpty(message.url)) {
                            final String url = message.url;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (OrientedWebView.isKnownScheme(url)) {
                                        OrientedWebView.handleSpecialUrl(Player.this, url);
                                    } else {
                                        widgetWebView.loadUrl(url);
                                    }
                                }
                            });
                        }
                    }
                    break;
			}
			return ret;
		}

		

	}

	/**
	 * Chooses the live or VOD chat flag from the account.
	 */
	protected static boolean isChatEnabled(boolean isLive) {
		return isLive ? AppData.getAPAccount().isLive_chat_enabled() : AppData.getAPAccount().isVod_chat_enabled();
	}
    
    private void launchChatView() {
	}

	public APMediaControllerI getCustomMediaController(){
	    return customMediaController;
	}
	
	public void setCustomMediaController(APMediaControllerI controller) {
	    customMediaController = controller;
	}
	
	/**
	 * Reports PLAY to the ad playlist, when one exists, before starting the view.
	 */
	public void startVideo() {
		if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.PLAY);
		}

		videoView.start();
    }

	/**
	 * Notifies the ad playlist, pauses, then saves the position that resumeVideo restores.
	 */
	public void pauseVideo() {
		if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.RESUME);
		}
     	videoView.pause();
     	savePosition();
    }

	@Override
	public void onVideoStart() {
		if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.PLAY);
		}
	}
	
    /**
     * Seeks back before starting; for example, after pauseVideo stored 120000, playback resumes at
     * 120000.
     */
    public void resumeVideo() {
    	if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.RESUME);
		}
    	restorePosition();
    	startVideo();
    }

	public void stopVideo() {
     	videoView.stopPlayback();
    }

	public void savePosition() {
		videoCurrentPosition = videoView.getCurrentPosition();
    }

    public void restorePosition() {
    	videoView.seekTo(videoCurrentPosition);
    }

	@Override
	public void onImaPlaylistFinished() {
		finish();
	}

	@Override
	public void onPauseRequest() {
		pauseVideo();
	}

	/**
	 * Called when ads hand control back: the content stream is prepared again, the tap handler
	 * removed by playImaAD is restored, and playback resumes from the saved position.
	 */
	@Override
	public void onResumeRequest() {
		prepareVideo(streamUrl, false);
		videoView.setOnClickListener(onVideoClickListener);
		resumeVideo();
	}
	
	/**
	 * Only sets the ad URI; playImaAD installs the listeners and starts it.
	 */
	@Override 
	public void loadImaAd(String imaUrl){
		videoView.setVideoURI(Uri.parse(imaUrl));
	}

	/**
	 * Hides the controller and overlay, disables taps and installs ad-only listeners. An ad error
	 * or completion goes through videoEnded, which routes to the ad playlist.
	 */
	@Override
	public void playImaAD() {
    	startPreloader();
		playerContainer.setVisibility(View.VISIBLE);

		if (customMediaController != null) {
			customMediaController.hide();	
		}
		
		if (webOverlay != null) {
			webOverlay.setVisibility(View.GONE);
		}

		videoView.setOnClickListener(null);
		videoView.setOnErrorListener(new APVideoViewWrapper.OnErrorListener() {

			@Override
			public boolean onError(Object source, int what, int extra) {
				Log.e("Player", "onError = Failed to load AD");
				PlayerViewWrapper playerView = (PlayerViewWrapper) videoView.getPlayerView();
				playerView.handleError(String.valueOf(what));
				videoEnded(false);
				return true;
			}
		});

		videoView.setOnPreparedListener(new APVideoViewWrapper.OnPreparedListener() {

			@Override
			public void onPrepared(Object source) {
				stopPreloader();
			}
		});

		videoView.setOnPlaybackCompletionListener(new APVideoViewWrapper.OnPlaybackCompletionListener() {

			@Override
			public void onPlayabackCompletion(Object source) {
				videoEnded(true);
			}
		});

		startVideo();

	}

	@Override
    public void playVideo() {
        startPreloader();
        prepareVideo(streamUrl, false);	
    }

	@Override
	public void stopImaAD() {
		startPreloader();
		videoView.stopPlayback();
	}

	/**
	 * Mid-rolls play only for non-live items and, with the default controller, only while the user
	 * is not recording.
	 */
	@Override
	public boolean shouldPlayMiddRoll() {
		boolean userCaptureActive = customMediaController instanceof APMediaController ?
				!((APMediaController) customMediaController).isUserRecoredVideo() : true;
		return userCaptureActive && !playable.isLive();
	}

    public APVideoViewWrapper.OnPlaybackCompletionListener getDefaultPlayerCompletion() {
		return new PlayerOnPlaybackCompletionListener();
	}
	
	@Override
	public int getDuration(){
    	return videoView.getDuration();
    }
	
	@Override
	public long getCurrentPosition(){
		return videoView.getCurrentPosition();
	}
	
	/**
	 * A visible widget web view is closed first. Otherwise the item is ended, the ad playlist
	 * destroyed, and the return event broadcast.
	 */
	@Override
	public void onBackPressed() {
	    if (isWidgetWebViewVisible()) {
	        removeWidgetWebView();
	    } else {
	        super.onBackPressed();
	        videoEnded(false);
	        if (adPlayListController != null) {
	        	adPlayListController.destroy();
	        }
	        returnFromFullscreen(false);
	    }
    }

    /**
     * Local broadcast carrying the final position and whether the video ended, for whichever
     * screen listens for RETURN_FROM_FS_EVENT.
     */
    private void returnFromFullscreen(boolean videoEnded) {
    	Intent intent = new Intent(RETURN_FROM_FS_EVENT);
        intent.putExtra(CURRENT_POSITION, videoView.getCurrentPosition());
        intent.putExtra(VIDEO_ENDED, videoEnded);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Storefront results are consumed first; otherwise the extras decide between finishing and
     * flagging a resume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(storeFrontHandler != null && storeFrontHandler.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}

    	if (data != null) {
	        if ((data.getStringExtra(ON_BACK_BUTTON_PRESSED) != null) && (data.getStringExtra(ON_BACK_BUTTON_PRESSED).equals(ON_BACK_BUTTON_PRESSED))) {
	            finish();
	        } else {
	        	isVideoResumeNeeded = data.getBooleanExtra(IS_VIDEO_RESUME_NEEDED, false);
	        }
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The widget view starts hidden, and pages reveal it when they finish loading. A link
     * containing "channel" switches the current item to the parsed id, clears its stream URL and
     * reloads it through the loader. Known schemes go to OrientedWebView; other links load
     * normally.
     */
    private void setupWidgetWebView() {
        removeWidgetWebView();
        widgetWebView.setBackgroundColor(0x00000000);
        widgetWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                if (url.contains("channel")) {
                    UrlSchemeUtil.UrlScheme urlParts = UrlSchemeUtil.parseData(Uri.parse(url));
                    playable.setPlayableId(urlParts.itemId);
                    playable.setContentVideoUrl(null);
                    loadPlayable();
                } else if (OrientedWebView.isKnownScheme(url)) {
                    OrientedWebView.handleSpecialUrl(Player.this, url);
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(0x00000000);
                view.setVisibility(View.VISIBLE);
            }
        });
        WebSettings webSettings = widgetWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);

        WidgetJSHandlerCallback callback = new WidgetJSHandlerCallback();
        widgetJSInterface = JSInterface.getInstance(this, widgetWebView, callback);
        widgetWebView.addJavascriptInterface(widgetJSInterface, "ClientInterface");

        widgetWebView.setWebChromeClient(new JavaScriptChromeClient(this));
    }

    /**
     * Handles only DISMISS_WEBVIEW, hiding the widget view on the UI thread; every other message
     * returns false.
     */
    private class WidgetJSHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
		    boolean ret = false;
            final Object jsMessage = msg.obj;

            switch (msg.what) {
                case JSInterface.DISMISS_WEBVIEW: //close overlay
                    ret = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeWidgetWebView();
                        }
                    });
                    break;
			}
            return ret;
		}

	}
	
	private void removeWidgetWebView() {
		if (widgetWebView!= null) {
			widgetWebView.setVisibility(View.GONE);
		}
	}
	
	private boolean isWidgetWebViewVisible() {
		return widgetWebView != null && widgetWebView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Adds the formatted duration and a completion flag to the item's analytics params for closing
	 * the Play VOD Item timed event.
	 */
	private Map<String, String> getExtraTimedParams(){
		
		Map<String, String> params = playable.getAnalyticsParams();
		params.put("View", "Full screen Player");
		
		long videoDuration = videoView.getDuration();		
		long currentPos = videoView.getCurrentPosition();
		
		long percentComplete = 0;
		if(videoDuration != 0){
			percentComplete = (currentPos/videoDuration)*100;
		}
		
		
		params.put("Item Duration", TimeFormatUtil.formatMs(videoDuration));
		params.put("Completed", String.valueOf(percentComplete == 100));
		
		return params;
	}

}
