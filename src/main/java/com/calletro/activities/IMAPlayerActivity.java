/*
 * Shows a single IMA video ad full screen for a playable item, then either launches the content
 * player or returns a result to the caller. Static startIMAPlayerActivity packs the playable, ad
 * tag and flags into an Intent, and for midroll extensions startAdFlow loads the ad off-screen
 * first and opens the activity only once one arrives. Once the activity is open, onStart finds the
 * ad tag in the intent, the category's extensions or app config, resolveAdTagMacros fills in its
 * placeholders, and requestAd hands it to the shared AdsLoader. IMA callbacks then start playback
 * and record how the ad ended. They also call finish, which sends analytics, picks the next screen
 * and tears down the SDK objects.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.listeners.results.StringListener;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APAdProviderType;
import com.calletro.model.APCategory;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.player.Player;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ads.ima.IMAPlayer;
import com.calletro.util.ads.ima.IMATrackingVideoView;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.VideoPreloader;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class IMAPlayerActivity extends APBaseActivity implements
        IMATrackingVideoView.CompleteCallback, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    private static final String LOG_TAG = IMAPlayerActivity.class.getSimpleName();
    /**
     * resolveAdTagMacros matches these macros case-insensitively: [idfa] gets the advertising id,
     * [ppid] the same id without dashes, and [random] the current time in milliseconds.
     */
    public static final String IDFAPlaceholder = "[idfa]";
    public static final String PPIDPlaceholder = "[ppid]";
    public static final String RandomPlaceholder = "[random]";

    /**
     * These intent extra keys are written by startIMAPlayerActivity and read back in onCreate.
     */
    public static final String PLAYABLE_KEY = "playable_key";
    public static final String CALL_PLAYER = "call_player";
    public static final String IMA_UNIT_ID = "ima_unit_id";
    public static final String CATEGORY_ID = "categoryID";
    public static final String EXTENSION_STR = "extensionName";
    public static final String REQUEST_CODE = "requestCode";
    /**
     * the playable item
     */
    protected Playable playable;
    /**
     * indication to start the player after the ima will end
     */
    protected boolean callPlayerAfterIma;
    /**
     * ima unit id
     */
    protected String imaUrl;
    /**
     * Ima request
     */
    protected boolean adRequested;
    /**
     * The first onStart sets this, so the ad is requested only once per instance and later onStart
     * calls only resume the existing AdsManager.
     */
    private boolean adFlowStarted;
    /**
     * ima uiPlayer
     */
    private IMAPlayer imaPlayer;
    /**
     * preloader container
     */
    protected VideoPreloader preloaderContainer;

    protected AnimationDrawable progressAnimation;

    protected ViewGroup imaPlayerContainer;


    private ImaSdkFactory sdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private int requestCode;
    private ImaSdkSettings sdkSettings;


    /**
     * buildAnalyticsParams reads the skip and click flags and the exit method when finish runs.
     */
    private boolean skipped = false;
    private boolean clicked = false;
    private VideoAdsUtil.AdExitMethod adExitMethod =  VideoAdsUtil.AdExitMethod.UNSPECIFIED;

    /**
     * by the extension we will get the unit id
     */
    protected String extensionKey = null;
    protected String categoryID = null;
    /**
     * The most recent key pressed; finish checks it for BACK to mark the returned result.
     */
    int lastKeyCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OSUtil.getLayoutResourceIdentifier("ima_player"));

        playable = (Playable) getIntent().getSerializableExtra(PLAYABLE_KEY);
        imaUrl = getIntent().getStringExtra(IMA_UNIT_ID);
        callPlayerAfterIma = getIntent().getBooleanExtra(CALL_PLAYER, true);
        extensionKey = getIntent().getStringExtra(EXTENSION_STR);
        // A value of PlayerContract.NO_REQUEST_CODE means "no result expected". startActivityForAdResult then uses
        // startActivity instead of startActivityForResult.
        requestCode = getIntent().getIntExtra(REQUEST_CODE, 0);
        categoryID = getIntent().getStringExtra(CATEGORY_ID);

        preloaderContainer = (VideoPreloader) findViewById(OSUtil.getResourceId("video_preloader"));
        progressAnimation = (AnimationDrawable) ((ImageView) findViewById(OSUtil.getResourceId("progress_indicator"))).getDrawable();
        imaPlayerContainer = (FrameLayout) findViewById(OSUtil.getResourceId("ima_player_container"));

        if (imaPlayer == null) {
            imaPlayer = new IMAPlayer(this);
            imaPlayer.setCompletionCallback(this);
        }
        imaPlayerContainer.addView(imaPlayer);

        sdkFactory = ImaSdkFactory.getInstance();

        // getImaSdkSettings caches the settings in the field, and the language is set to the
        // two-letter code from getAppLanguageString.
        ImaSdkSettings sdkSettings = getImaSdkSettings();
        sdkSettings.setLanguage(getAppLanguageString());

        // The listeners added here are removed again in finish; no ad is requested until onStart.
        adsLoader = sdkFactory.createAdsLoader(this, sdkSettings);

        startPreloader();

        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    protected void requestAd() {
        // Macro resolution may finish asynchronously, so the callback holds only a weak reference;
        // if the activity has been collected by then, no request is made.
        final WeakReference<IMAPlayerActivity> activityRef = new WeakReference<IMAPlayerActivity>(this);
        resolveAdTagMacros(this, imaUrl, new StringListener() {
            @Override
            public void onResult(String adTag) {
                IMAPlayerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.imaUrl = adTag;
                        // Create an ad request object and set ad display container.
                        VideoAdsUtil.AdVideoType adType = activity.getAdVideoType();

                        // The "Op" analytics event is logged for preroll and midroll only; a
                        // postroll is requested without it.
                        if (adType == VideoAdsUtil.AdVideoType.Preroll || adType == VideoAdsUtil.AdVideoType.Midroll) {
                            String message = (adType == VideoAdsUtil.AdVideoType.Preroll) ? "Preroll Op" : "Midroll Op";
                            AnalyticsAgentUtil.logVideoEvent(message, activity.buildAnalyticsParams());
                        }

                        AdDisplayContainer container = activity.sdkFactory.createAdDisplayContainer();
                        container.setPlayer(activity.imaPlayer);
                        container.setAdContainer(activity.imaPlayer.getUiContainer());

                        AdsRequest request = activity.sdkFactory.createAdsRequest();
                        request.setAdTagUrl(activity.imaUrl);
                        request.setAdDisplayContainer(container);

                        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
                        activity.adsLoader.requestAds(request);
                        // Marks that a request went out, so finish sends the ad analytics only in
                        // that case.
                        activity.adRequested = true;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsAgentUtil.getInstance().enableVideoEvents();

        if (adFlowStarted) {
            // Back on the screen: the ad that was shown goes on instead of a new request.
            if (adsManager != null) {
                adsManager.resume();
            }
            return;
        }
        adFlowStarted = true;

        // The category is loaded only when both an extension and a category are given and the
        // intent carried no ad tag; otherwise the tag is resolved directly.
        if (!StringUtil.isEmpty(extensionKey) && !StringUtil.isEmpty(categoryID) && imaUrl == null) {


            APCategoryLoader loader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(APCategory apCategory) {
                    applyCategoryConfig(apCategory);
                }

                @Override
                public void handleException(Exception e) {
                    // If the category cannot be loaded, the tag falls back to app-level
                    // configuration.
                    resolveAdUrlAndRequest();
                }

                public void applyCategoryConfig(APCategory category) {

                    // A non-empty category extension value overrides the app config value for the
                    // same key.
                    String extensionValue = (String) category.getExtensionsMap().get(extensionKey);
                    String appconfigValue = (String) AppData.getAPExtension(extensionKey);

                    imaUrl = StringUtil.isEmpty(extensionValue) ? appconfigValue : extensionValue;

                    String categoryPostorollValue = VideoAdsUtil.getCategoryPostroll(category);
                    String accountPostrollValue = VideoAdsUtil.getAccountPostroll();

                    // With no postroll configured at either level the completion listener is
                    // cleared; otherwise the category postroll wins over the account one.
                    if (StringUtil.isEmpty(categoryPostorollValue) && StringUtil.isEmpty(accountPostrollValue)) {
                        APDynamicConfiguration.getPlayerConfiguration().setOnPlaybackCompletionListener(null);
                    } else {
                        String postrollAdUnit = (StringUtil.isEmpty(categoryPostorollValue)) ? accountPostrollValue : categoryPostorollValue;
                        setPlayerCompletionListener(postrollAdUnit);
                    }

                    requestAd();
                }
            }, categoryID, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
            loader.loadBean();

        } else {
            resolveAdUrlAndRequest();
        }
    }

    private void resolveAdUrlAndRequest() {
        // With no tag yet, the app config extension supplies it and the account postroll is armed;
        // a tag that is already present is requested as it is.
        if (StringUtil.isEmpty(imaUrl)) {
            imaUrl = (String) AppData.getAPExtension(extensionKey);
            setPlayerCompletionListener(VideoAdsUtil.getAccountPostroll());
            requestAd();
        } else {
            requestAd();
        }
    }

    /**
     * Registers a one-shot listener on the shared player configuration that opens a postroll ad
     * after the content player ends. The postroll opens only when playback ended OK, the player
     * still holds this same playable and a Google ad provider is configured. callPlayer is passed
     * as false, so the postroll returns a result instead of reopening the player.
     */
    public void setPlayerCompletionListener(final String imaUnitId) {

        final BasePlayerConfiguration playerConfiguration = APDynamicConfiguration.getPlayerConfiguration();

        playerConfiguration.setOnPlayerFinishedListener(new BasePlayerConfiguration.OnPlayerFinishedListener() {
            @Override
            public void onPlayerFinished(boolean resultOK) {
                if (resultOK) {
                    Player player = playerConfiguration.getPlayer();
                    Playable currentPlayable = player.getPlayable();
                    if (playable.isEqualToPlayable(currentPlayable) && AppData.getAdProvider(APAdProviderType.Google) != null) {
                        IMAPlayerActivity.startIMAPlayerActivity(player, playable, imaUnitId, false, VideoAdsUtil.getPostrollExtension());
                    }
                }
                // Cleared on every finish, successful or not, so a later playback does not trigger
                // this postroll again.
                playerConfiguration.setOnPlayerFinishedListener(null);
            }
        });
    }


    /**
     * Called when the ads manager is loaded.
     *
     * @param adsManagerLoadedEvent The event raised by the AdsLoader when the AdsManager
     *                              is loaded.
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Get AdsManager from the AdsManagerLoadedEvent.
        adsManager = adsManagerLoadedEvent.getAdsManager();

        // Attach event and error event listeners.
        adsManager.addAdErrorListener(this);
        // This activity receives both error and ad events; init then leads to the LOADED event
        // handled in onAdEvent.
        adsManager.addAdEventListener(this);

        // Initialize the ads manager.
        adsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            // Playback starts only once the ad is loaded, right after the preloader is hidden.
            case LOADED:
                stopPreloader();
                adsManager.start();
                break;
            // IMA asks for content to resume when the ad break ends, so the activity closes and
            // finish picks the next screen.
            case CONTENT_RESUME_REQUESTED:
                finish();
                break;
            case SKIPPED:
                setExitMethod(VideoAdsUtil.AdExitMethod.SKIPPED);
                skipped = true;
                break;
            case CLICKED:
                clicked = true;
                setExitMethod(VideoAdsUtil.AdExitMethod.CLICKED);
                break;
            case ALL_ADS_COMPLETED:
                setExitMethod(VideoAdsUtil.AdExitMethod.COMPLETED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        if (adErrorEvent != null) {
            Log.d("Test", adErrorEvent.toString());
            Log.d("Test", adErrorEvent.getError().toString());
        }
        // Any load or playback error ends the ad screen; finish still sends analytics if a request
        // was made and moves on to the player or the result.
        setExitMethod(VideoAdsUtil.AdExitMethod.SERVER_ERROR);
        finish();
    }

    @Override
    public void onComplete() {

    }

    /**
     * Created once and cached; sdkFactory must already be set, as onCreate does before calling
     * this.
     */
    protected ImaSdkSettings getImaSdkSettings() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
        }
        return sdkSettings;
    }

    public void startPreloader() {
        progressAnimation.start();
        // The preloader stays visible until the LOADED event calls stopPreloader.
        preloaderContainer.start(this.playable);
        preloaderContainer.setVisibility(View.VISIBLE);
    }

    public void stopPreloader() {
        progressAnimation.stop();
        preloaderContainer.setVisibility(View.GONE);
    }

    /**
     * Adds ad fields to the playable's analytics map, or to a new map when the playable has none.
     * Times come from the ad video's position and duration. "Time when skipped" holds the position
     * only if a SKIPPED event arrived, otherwise N/A, and "Ad Server Error" is true only when the
     * exit method is SERVER_ERROR.
     */
    private Map<String, String> buildAnalyticsParams() {
        Map<String, String> params  = playable.getAnalyticsParams();
        if (params == null) {
            params = new Hashtable<String, String>();
        }

        params.put("Video Ad Type", String.valueOf(getAdVideoType()));
        params.put("Ad Provider", "DFP");
        params.put("Ad Unit", String.valueOf(imaUrl));

        params.put("Skipped", String.valueOf(skipped));
        if (skipped) {
            params.put("Time when skipped", VideoAdsUtil.timeInFormat(imaPlayer.getVideo().getCurrentPosition()));
        } else {
            params.put("Time when skipped", "N/A");
        }

        params.put("Ad Break Duration", VideoAdsUtil.timeInFormat(imaPlayer.getVideo().getDuration()));
        params.put("Ad Exit Method",String.valueOf(adExitMethod));
        params.put("Time when exited", VideoAdsUtil.timeInFormat(imaPlayer.getVideo().getCurrentPosition()));
        params.put("Ad Server Error", String.valueOf(VideoAdsUtil.AdExitMethod.SERVER_ERROR.equals(adExitMethod)));
        params.put("Clicked", String.valueOf(clicked));

        return params;
    }

    /**
     * Defaults to Preroll; the result is Postroll or Midroll only when the extension key equals
     * that extension's name.
     */
    private VideoAdsUtil.AdVideoType getAdVideoType() {
        VideoAdsUtil.AdVideoType adType = VideoAdsUtil.AdVideoType.Preroll;
        if (VideoAdsUtil.getPostrollExtension().equals(extensionKey)) {
            adType = VideoAdsUtil.AdVideoType.Postroll;
        } else if (VideoAdsUtil.getMidrollExtension().equals(extensionKey)) {
            adType = VideoAdsUtil.AdVideoType.Midroll;
        }
        return adType;
    }

    @Override
    public void finish() {
        // Analytics go out only if requestAd got as far as sending a request.
        if (adRequested ) {
            VideoAdsUtil.sentAdVideoAnalytics(buildAnalyticsParams());
        }

        AnalyticsAgentUtil.getInstance().disableVideoEvents();

        // With callPlayerAfterIma set, the content player is launched next. Otherwise the caller
        // gets RESULT_OK with a resume flag, plus a back-button marker when BACK was the last key.
        if (callPlayerAfterIma) {
            VideoAdsUtil.launchPlayerActivity(this, this.playable, requestCode);
        } else {
            Intent intent;
            intent = new Intent();

            if(lastKeyCode == KeyEvent.KEYCODE_BACK) {
                intent.putExtra("onBackButtonPressed", "onBackButtonPressed");
            }

            intent.putExtra("IS_VIDEO_RESUME_NEEDED", true);
            setResult(RESULT_OK, intent);
        }

        // Listeners are detached and the manager is destroyed and nulled, so no more IMA callbacks
        // reach the finishing activity.
        adsLoader.removeAdErrorListener(this);
        adsLoader.removeAdsLoadedListener(this);
        if (adsManager != null) {
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
            adsManager = null;
        }
        super.finish();
    }

    public static String getAppLanguageString() {
        // Uses the first two characters of the app locale string, for example "en_US" gives "en".
        String locale = CustomApplication.getApplicationLocaleString();
        return locale.substring(0, 2);
    }

    /**
     * For the two midroll extension names, the ad is loaded off-screen first and the activity
     * starts only from onAdsManagerLoaded; on an ad error, midrolls are stopped and nothing opens.
     * Any other extension starts the activity at once. A tag passed in is preferred over the app
     * config value.
     */
    private static void startAdFlow(final Context context, final String extensionName, final String imaUnitId, final Intent intent, final int requestCode) {

        if ("midroll_android_phone".equalsIgnoreCase(extensionName) || "midroll_android_tablet".equalsIgnoreCase(extensionName)) { // distribute to phones and tabs
            final ImaSdkFactory factory = ImaSdkFactory.getInstance();
            final ImaSdkSettings settings = factory.createImaSdkSettings();
            settings.setLanguage(getAppLanguageString());
            String adTagXml = (StringUtil.isEmpty(imaUnitId)) ? (String) AppData.getAPExtension(extensionName) : imaUnitId;
            resolveAdTagMacros(context, adTagXml, new StringListener() {
                @Override
                public void onResult(final String adTagUrl) {
                    // IMA objects and views are built on the main thread, whichever thread
                    // delivered the resolved tag.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdDisplayContainer container = factory.createAdDisplayContainer();
                            // This container is never attached to a window; it only gives the
                            // loader a display container for the off-screen request.
                            container.setAdContainer(new ViewGroup(context) {
                                @Override
                                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                                    // Nothing
                                }
                            });
                            IMAPlayer imaPlayer = new IMAPlayer(context);
                            container.setPlayer(imaPlayer);

                            AdsRequest request = factory.createAdsRequest();
                            AdsLoader adsLoader = factory.createAdsLoader(context, settings);
                            adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                                @Override
                                public void onAdError(AdErrorEvent adErrorEvent) {
                                    APLogger.error(LOG_TAG, "adErrorEvent=" + adErrorEvent.toString());
                                    APLogger.error(LOG_TAG, "extensionKey=" + extensionName);
                                    APLogger.error(LOG_TAG, "imaUnitId=" + adTagUrl);
                                    VideoAdsUtil.stopMidrolls();
                                }
                            });

                            adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                                @Override
                                public void onAdsManagerLoaded(AdsManagerLoadedEvent event)
                                {
                                    // The ad activity is only started once an ad has loaded.
                                    try {
                                        startActivityForAdResult(context, intent, requestCode);
                                    } catch (Exception activityFail) {
                                        APLogger.error(LOG_TAG, "failed to start the activity", activityFail);
                                    }
                                }
                            });
                            request.setAdTagUrl(adTagUrl);
                            request.setAdDisplayContainer(container);
                            adsLoader.requestAds(request);
                        }
                    });
                }
            });
        } else {
            startActivityForAdResult(context, intent, requestCode);
        }
    }

    /**
     * Falls back to startActivity when no result is wanted or the context is not an Activity;
     * video events are disabled after either start.
     */
    private static void startActivityForAdResult(Context context, Intent intent, int requestCode) {
        // PlayerContract.NO_REQUEST_CODE is the "no result" code used by the short overload. A context that is not an
        // Activity cannot receive a result either.
        if (requestCode == PlayerContract.NO_REQUEST_CODE || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
        AnalyticsAgentUtil.getInstance().disableVideoEvents();
    }

    public static void startIMAPlayerActivity(Context context, Playable playable, String imaUnitId, boolean callPlayer, String categoryId, String extensionName, int requestCode) {
        Intent adsIntent = new Intent(context, IMAPlayerActivity.class);
        adsIntent.putExtra(EXTENSION_STR, extensionName);
        adsIntent.putExtra(PLAYABLE_KEY, playable);
        adsIntent.putExtra(CALL_PLAYER, callPlayer);
        adsIntent.putExtra(IMA_UNIT_ID, imaUnitId);
        adsIntent.putExtra(CATEGORY_ID, categoryId);
        adsIntent.putExtra(REQUEST_CODE, requestCode);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            adsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startAdFlow(context, extensionName, imaUnitId, adsIntent, requestCode);
    }


    /**
     * Passes no category and NO_REQUEST_CODE, so the ad starts through startActivity and onStart
     * skips the category load.
     */
    public static void startIMAPlayerActivity(Context context, Playable playable, String imaUnitId, boolean callPlayer, String extensionName) {
        startIMAPlayerActivity(context, playable, imaUnitId, callPlayer, null, extensionName, PlayerContract.NO_REQUEST_CODE);
    }

    /**
     * Replaces one kind of macro per pass and recurses until none remain, then calls the listener.
     * For example, "t?u=[idfa]&c=[random]" first waits for the advertising id and replaces [idfa]
     * (and [ppid] with the id minus dashes). The next pass puts the current millis into [random],
     * and the last pass delivers the tag. A null tag goes straight to the listener.
     */
    private static void resolveAdTagMacros(final Context context, final String adTagUrl, final StringListener listener) {
        if (adTagUrl != null && (StringUtil.containsIgnoreCase(adTagUrl, IDFAPlaceholder) || StringUtil.containsIgnoreCase(adTagUrl, PPIDPlaceholder))) {
            OSUtil.getAdvertisingId(context, new AsyncTaskListener<String>() {
                @Override
                public void onTaskStart() {}

                @Override
                public void onTaskComplete(String idfa) {
                    onIdfaLoaded(idfa);
                }

                @Override
                public void handleException(Exception e) {
                    APLogger.warn(LOG_TAG, "There was an error loading the idfa: " + e.getMessage());
                    String adtag = replaceMacros(adTagUrl, null);
                    resolveAdTagMacros(context, adtag, listener);
                }

                public void onIdfaLoaded(String idfa) {
                    String adtag = replaceMacros(adTagUrl, idfa);
                    resolveAdTagMacros(context, adtag, listener);
                }

                private String replaceMacros(String adTag, String idfa) {
                    if (idfa == null) {
                        // Without an id a fixed constant is used, so both id macros are still
                        // replaced and the next pass does not fetch the id again.
                        idfa = "00000000-0000-0000-0000-000000000000";
                    }

                    return StringUtil.replaceIgnoreCase(
                            StringUtil.replaceIgnoreCase(adTag, IDFAPlaceholder, idfa),
                            PPIDPlaceholder,
                            idfa.replaceAll("-", ""));
                }
            });
        } else if (adTagUrl != null && StringUtil.containsIgnoreCase(adTagUrl, RandomPlaceholder)) {
            String adTag = StringUtil.replaceIgnoreCase(adTagUrl, RandomPlaceholder, String.valueOf((new Date()).getTime()));
            resolveAdTagMacros(context, adTag, listener);
        } else {
            listener.onResult(adTagUrl);
        }
    }

    /**
     * CLOSED_APP is sticky: once HOME has been pressed, later skip, click, completion or error
     * events no longer change the exit method.
     */
    private void setExitMethod(VideoAdsUtil.AdExitMethod exitMethod) {
        if (adExitMethod != VideoAdsUtil.AdExitMethod.CLOSED_APP) {
            adExitMethod = exitMethod;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        lastKeyCode = keyCode;
        if (lastKeyCode == KeyEvent.KEYCODE_BACK) {
            // BACK turns off launching the player, so finish returns a result with the back-button
            // marker instead.
            callPlayerAfterIma = false;
            setExitMethod(VideoAdsUtil.AdExitMethod.ANDOID_BACK_BUTTON);
        } else if (lastKeyCode == KeyEvent.KEYCODE_HOME) {
            setExitMethod(VideoAdsUtil.AdExitMethod.CLOSED_APP);
        }
        return super.onKeyDown(keyCode, event);
    }
}
