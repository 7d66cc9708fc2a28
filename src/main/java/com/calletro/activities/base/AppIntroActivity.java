/*
 * Runs an app's launch screen: it shows an optional intro video and splash animation while it
 * loads account data, plugins, localization strings, a pipes JS bundle and React Native bundles,
 * then hands control to subclasses through performAdditionalLoading and onIntroFinished. Loading
 * passes two gates. loadingTasksFinish waits for five atomic flags, each set by its loader's
 * success path, before it runs additional loading and starts React Native. runPreloader waits for
 * the intro video, loaded application data, plugins and every hook plugin before the preloader
 * view loads. When the preloader reports it is done, any launching URL scheme is handled first,
 * and the intro ends once that handling reports back or there is nothing to handle; without a
 * network connection no loader starts and performAdditionalLoading is called directly.
 */
package com.calletro.activities.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calletro.app.CustomApplication;
import com.calletro.app.SingleBundleReactNativeHost;
import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.identityservice.exception.APDeviceIdException;
import com.calletro.jspipes.JSManager;
import com.calletro.loader.IntroLoader;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.json.APPluginsLoader;
import com.calletro.model.APAccount;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.plugin_manager.push_plugin.PushManager;
import com.calletro.reactnative.ReactNativeManager;
import com.calletro.reactnative.utils.BundleRepository;
import com.calletro.session.SessionStorage;
import com.calletro.storage.LocalStorage;
import com.calletro.storage.SharedPreferencesRepository;
import com.calletro.storefront.view.APStoreFrontActivity;
import com.calletro.util.APConnectivity;
import com.calletro.util.APCrashUtil;
import com.calletro.util.APDebugUtil;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.AppData;
import com.calletro.util.GeneralExceptionHandler;
import com.calletro.util.OSUtil;
import com.calletro.util.PermissionsUtil;
import com.calletro.util.ReloadManager;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.push.PushUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.ApplicationPreloader;
import com.calletro.util.ui.PreloaderListener;
import com.calletro.zapp.loader.LocalizationLoader;
import com.calletro.zapp.model.APAppMetaData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import static android.Manifest.permission.READ_PHONE_STATE;

/**
 * Acts as its own broker, debug-dialog and preloader listener, so the callbacks below arrive on
 * this instance; subclasses supply the two abstract steps that close the launch.
 */
public abstract class AppIntroActivity extends AppCompatActivity implements IAPBrokerListener, APDebugUtil.DebugDialogListener, PreloaderListener {

    /**
     * Analytics storage
     */
    @Inject
    public AnalyticsStorage analyticsStorage;

    //region Permissions consts
    private static final String DEVICE_ID_PERMISSION_RATIONALE = "intro_activity_read_phone_state_rationale";
    //endregion

    public VideoView intro;
    /**
     * Created in onCreate and cancelled in onDestroy; its load call is made either directly or
     * after the phone-state permission is granted.
     */
    protected IntroLoader introLoader;

    /**
     * Read once in onCreate; when false, proceedPostDebugDialogLogic skips every loader and goes
     * straight to performAdditionalLoading.
     */
    protected boolean isConnected;

    /**
     * A preloader view that shows the intro and loads the account's view
     */
    protected ApplicationPreloader preloaderView;

    /**
     * Holds a Reference to the splash view that contains the loading animation
     */
    protected View splashContainer;

    /**
     * Captured in onDataLoadingFinished and handed to the preloader view by runPreloader.
     */
    protected APAccount account;
    protected boolean wasApplicationDataLoaded;
    /**
     * Starts true so the preloader gate is open when there is no intro video; onCreate clears it
     * only when an intro resource exists, and onIntroVideoFinished or onStop set it back.
     */
    protected boolean introVideoHasRun = true;
    /**
     * Set by onPreloaderFinish; onRestart uses it to decide whether the preloader still needs to
     * run.
     */
    protected boolean preloaderFinished = false;

    // Barriers that must all be set before loading is finished
    protected AtomicBoolean pluginsBarrierFlag = new AtomicBoolean(false);
    /**
     * Number of hook plugins that have not yet called back; the callback that brings it to zero
     * opens the hook gate.
     */
    protected AtomicInteger hookPluginStartUpLoads = new AtomicInteger();
    protected AtomicBoolean pipesBundleBarrierFlag = new AtomicBoolean(false);
    protected AtomicBoolean localizationBarrierFlag = new AtomicBoolean(false);
    protected AtomicBoolean reactNativeLoaded = new AtomicBoolean(false);
    /**
     * True by default so the preloader is not held when there are no hook plugins; set false when
     * a non-null hook plugin is started.
     */
    private boolean hookPluginFinished = true;
    protected AtomicBoolean introLoaded = new AtomicBoolean(false);

    /**
     * Request code for an interstitial screen; its result goes back through the URL scheme check
     * instead of ending the intro.
     */
    public static final int INTERSTITIAL_REQUEST_CODE = 388;

    /**
     * Stores the servers chosen in the debug dialog, then resumes the same path onCreate takes
     * when no dialog is shown.
     */
    @Override
    public void onDataRecieved(HashMap<String, Integer> serversIndices) {
        //process the servers overides and continue
        APDebugUtil.setServerProperties(serversIndices);

        proceedPostDebugDialogLogic();
    }

    /**
     * Starts the loaders one after another; those that complete through callbacks set their own
     * flag and call loadingTasksFinish, so the last to finish opens the loading gate.
     */
    private void proceedPostDebugDialogLogic() {
        if (!isConnected) {
            performAdditionalLoading();
        } else {
            loadIntro();

            if(AppData.isZappPipesEnabled()) {
                loadJSBundle();
            } else {
                // With pipes disabled the bundle flag is set up front so it never holds the
                // loading gate shut.
                pipesBundleBarrierFlag.set(true);
            }

            loadReactNativeBundle();
            loadPlugins();

            loadLocalization();

            LocalStorage.INSTANCE.init(new SharedPreferencesRepository(getApplicationContext()));
            SessionStorage.INSTANCE.init(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check network connectivity
        isConnected = APConnectivity.isConnected(this);

        Uri schemeUrl = getSchemeData();

        // Send notification analytics params from the launching intent
        PushUtil.sendNotificationAnalyticsParams(getIntent());

        // A launch carrying a supported URL scheme always proceeds; any other launch that brought
        // an existing task forward while this activity is not the task root just finishes.
        if (!(schemeUrl != null && UrlSchemeUtil.isSupportedScheme(schemeUrl.toString()))) {
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && !isTaskRoot()) {
                finish();
                return;
            }
        }

        APUIUtils.hidingStatusBar(this);

        setContentView(OSUtil.getLayoutResourceIdentifier("intro"));

        CustomApplication customApplication = (CustomApplication) CustomApplication.getAppContext();
        // Fills the injected analyticsStorage field through the application's component.
        customApplication.getAnalyticsStorageComponent().inject(this);

        // Setup the preloader
        preloaderView = (ApplicationPreloader) findViewById(OSUtil.getResourceId("preloader_view"));
        preloaderView.setListener(this);
        splashContainer = findViewById(OSUtil.getResourceId("splash_container"));

        introLoader = new IntroLoader(this);

        if (hasIntro()) {
            int introId = OSUtil.getRawResourceIdentifier("intro");
            // The tablet video is used only on tablets that ship an intro_tablet resource;
            // otherwise the phone intro is kept.
            if (OSUtil.isTablet() && OSUtil.getRawResourceIdentifier("intro_tablet") > 0) {
                introId = OSUtil.getRawResourceIdentifier("intro_tablet");
            }

            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + introId);
            // Holds the preloader gate shut until the video finishes or the activity stops.
            introVideoHasRun = false;
            preloaderView.showIntro(uri, this);
        }

        // Both branches end in proceedPostDebugDialogLogic: directly here, or from onDataRecieved
        // once the dialog returns its choice.
        if (APDebugUtil.shouldShowDialog()) {
            APDebugUtil.showDebugDialog(this, this);
        } else {
            HashMap<String, Integer> serverHash = null;

            // Only the text true, in any case, forces servers from properties; a missing property
            // parses as false and leaves serverHash null.
            if (Boolean.parseBoolean(AppData.getProperty("force_servers_from_properties"))) {
                serverHash = APDebugUtil.getPropertiesServerData();
            }

            APDebugUtil.setServerProperties(serverHash);
            proceedPostDebugDialogLogic();
        }

    }

    /**
     * Makes sure the splash animation is started once, on the first focus gain.
     */
    boolean animationHasRun = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The animation starts here, once the window has focus, rather than in onCreate; the
        // view's drawable must be an AnimationDrawable or the cast throws.
        if (hasFocus && !animationHasRun && (splashContainer != null)) {
            animationHasRun = true;
            View loadingAnimation = splashContainer.findViewById(OSUtil.getResourceId("loading_animation"));
            if (loadingAnimation != null) {
                ImageView loadingAnimationView = (ImageView) loadingAnimation;
                AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimationView.getDrawable();
                animationDrawable.start();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If the activity was stopped during the intro, onStop already marked the video as run, so
        // this retries the preloader gate on return.
        if (hasIntro() && !preloaderFinished) {
            runPreloader();
        }
    }

    private boolean hasIntro() {
        return OSUtil.getRawResourceIdentifier("intro") > 0;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // App data is saved each time the activity leaves the foreground.
        AppData.persistAppData(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Treats an interrupted video as finished so a later onRestart can open the preloader
        // gate.
        introVideoHasRun = true;
        // Drops the listener that checkURLSchemePolicy registers, so no scheme events arrive while
        // stopped.
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (introLoader != null) {
            introLoader.cancel();
        }

        //remove localization reload event
        ReloadManager.getInstance().unregisterLocalizationReloadEvent(this);
    }

    /**
     * Marks core data as loaded and tries the loading gate, then tags crash logs with the
     * account's crash-log id; this expects AppData to already hold an account.
     */
    public void onCoreDataLoaded() {
        introLoaded.set(true);
        loadingTasksFinish();

        APCrashUtil.setCrashLogSystemId(AppData.getAPAccount().getCrash_log_system_id());
    }

    /**
     * Records that application data is ready and stores the account before runPreloader, which
     * needs both; auth tokens for providers the account no longer lists are then deleted.
     */
    public void onDataLoadingFinished() {
        wasApplicationDataLoaded = true;

        account = AppData.getAPAccount();

        runPreloader();

        AuthenticationProviderUtil.deleteUnUsedTokens(account.getAuthenticationProviders());
    }

    @SuppressLint("CheckResult")
    private void loadLocalization() {
        LocalizationLoader localizationLoader = new LocalizationLoader(APAccountLoader.createMetaData());
        localizationLoader.getLocalizationObservable().subscribe(
                response -> {
                    // Copies the response into a HashMap before storing it in AppData.
                    HashMap<String, String> localizationStrings = new HashMap<>(response);
                    AppData.setLocalizationStrings(localizationStrings);
                    localizationBarrierFlag.set(true);
                    loadingTasksFinish();
                }, throwable -> {
                    // Non-legacy apps treat a failed localization load as a launch failure and
                    // leave the flag unset; legacy apps go on without new strings.
                    if (!AppData.isLegacyApp()) {
                        onApplicationDataLoadFailed(new Exception(throwable));
                    } else {
                        localizationBarrierFlag.set(true);
                        loadingTasksFinish();
                    }
                }
        );
    }

    /**
     * Second gate, synchronized because it is reached from the data, video, hook, restart and
     * subclass paths. Example: data and plugins are loaded but the video is still playing, so
     * nothing happens until onIntroVideoFinished calls it again.
     */
    protected synchronized void runPreloader() {
        if ((introVideoHasRun && wasApplicationDataLoaded) && pluginsBarrierFlag.get() && hookPluginFinished) {
            pushProvidersInit();
            preloaderView.setAPAccount(account);
            preloaderView.loadView();
        }
    }

    protected synchronized void checkHookExecutionStartUp() {
        // Example: three hook entries with one null give a count of 2; the first callback leaves
        // 1, the second reaches 0, sets the flag and retries the preloader.
        if (hookPluginStartUpLoads.decrementAndGet() == 0) {
            hookPluginFinished = true;
            runPreloader();
        }
    }

    private void pushProvidersInit() {
        PushManager.initPushProviders(CustomApplication.getAppContext());
    }

    @Override
    public void onPreloaderFinish() {
        // Recorded before the scheme check so onRestart will not run the preloader again.
        preloaderFinished = true;
        AppData.persistAppData(this);
        checkURLSchemePolicy();
    }

    private void checkURLSchemePolicy() {

        // Registered before the scheme is handled, so the listener is in place for the completion
        // event; onStop removes it.
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED, this);

        final UrlSchemeUtil.UrlScheme schemeData = UrlSchemeUtil.parseData(UrlSchemeUtil.getUrlSchemeData(getIntent()));

        // handleUrlSchemeData returning false means nothing was started, so the intro ends at
        // once; otherwise the completion event or an activity result ends it.
        if (!UrlSchemeUtil.handleUrlSchemeData(this, schemeData, true)) {
            onIntroFinished();
        }
    }

    @Override
    public void onBrokerEventOccurred(Integer messageType, Object message) {

        if (APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED == messageType) {
            // A Feed result shows a no-feed dialog after a 200 ms delay; the Timer task runs off
            // the main thread, so the dialog is built through runOnUiThread.
            if (UrlSchemeUtil.UrlScheme.ItemType.Feed.equals(message)) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppIntroActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Dialog dialog = UrlSchemeUtil.showNoFeedActiveDialog(AppIntroActivity.this, null);
                                final AtomicBoolean introFinishedCalled = new AtomicBoolean(false);
                                // Cancel and dismiss both end the intro. Since a cancel is
                                // normally followed by a dismiss, only the first of them calls
                                // onIntroFinished.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        if (introFinishedCalled.compareAndSet(false, true)) {
                                            onIntroFinished();
                                        }
                                    }
                                });

                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface arg0) {
                                        if (introFinishedCalled.compareAndSet(false, true)) {
                                            onIntroFinished();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }, 200);
            } else {
                // Any other scheme result ends the intro straight away.
                onIntroFinished();
            }

        } else if (APBrokerNotificationTypes.LOADING_SEQUENCE_RELOAD_LOCALIZATION == messageType) {
            // A localization reload re-runs the same loader, which sets the flag and calls
            // loadingTasksFinish again.
            loadLocalization();
        }
    }

    /**
     * A callback interface for the intro video
     */
    @Override
    public void onIntroVideoFinished() {
        // Reopens the video condition and retries the preloader gate.
        introVideoHasRun = true;
        runPreloader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from screens opened by URL scheme handling end the intro; an interstitial result
        // sends control back to the scheme check. Other codes are ignored.
        switch (requestCode) {
            case UrlSchemeUtil.PLAYER_REQUEST_CODE:
            case UrlSchemeUtil.SUPPORT_MAIL_REQUEST_CODE:
            case UrlSchemeUtil.FEED_REQUEST_CODE:
            case UrlSchemeUtil.CATEGORY_REQUEST_CODE:
            case UrlSchemeUtil.CONFETTI_REQUEST_CODE:
            case UrlSchemeUtil.VALIDATION_REQUEST_CODE:
            case UrlSchemeUtil.MEDIAITEM_PLAYER_CODE:
            case UrlSchemeUtil.LAUNCH_BROWSER_REQUEST_CODE:
            case APStoreFrontActivity.STORE_FRONT_REQUEST_CODE:
                onIntroFinished();
                break;
            case INTERSTITIAL_REQUEST_CODE:
                checkURLSchemePolicy();
                break;
        }
    }

    /**
     * Perform any additional loading here before handing off to {@link AppIntroActivity#onIntroFinished()}
     */
    public abstract void performAdditionalLoading();

    /**
     * What should happen once the app is loaded.
     */
    protected abstract void onIntroFinished();

    @Override
    public void handlePreloaderException(Exception exception) {
        // Override in inherrting classes.
    }

    @Override
    public void onPreloaderStart() {
        // Override in inherrting classes.
    }

    /**
     * The exception that should be displayed when the loading fails
     *
     * @param ex - the exception
     */
    public void onApplicationDataLoadFailed(Exception ex) {
        // Failure paths land here without setting their loading flag, so the loading gate stays
        // shut after a failure.
        GeneralExceptionHandler.handleException(this, ex);
    }

    public Uri getSchemeData() {
        return UrlSchemeUtil.getUrlSchemeData(getIntent());
    }

    private void loadIntro() {

        // The phone-state permission is asked for only when the Android ID is not valid; otherwise
        // the account loads at once.
        if (IsReadPhoneStatePermissionRequired()) {
            PermissionsUtil.requestPermission(AppIntroActivity.this,
                    new String[]{READ_PHONE_STATE},
                    DEVICE_ID_PERMISSION_RATIONALE,
                    this.new PermissionResponseListener(introLoader));
        } else {
            loadAccount();
        }
    }

    private void loadAccount() {
        introLoader.load();
    }

    /**
     * Handles the permissions request callback
     */
    private class PermissionResponseListener implements PermissionsUtil.PermissionRequestListener {

        private IntroLoader loader;

        public PermissionResponseListener(IntroLoader introLoader) {
            loader = introLoader;
        }

        @Override
        public void onPermissionResponse(Map<String, Boolean> permissionsResults) {
            // A missing entry counts as denied, since Boolean.TRUE.equals is false for null;
            // denial ends loading with a device-ID failure.
            if (Boolean.valueOf(Boolean.TRUE.equals(permissionsResults.get(READ_PHONE_STATE)))) {
                loader.load();
            } else {
                onApplicationDataLoadFailed(new APDeviceIdException());
            }
        }
    }

    /**
     * Starts each non-null hook plugin with checkHookExecutionStartUp as its completion callback;
     * an empty or null list leaves hookPluginFinished at its default of true.
     */
    private void displayOnLaunchHookPlugin() {

        List<ApplicationLoaderHookUpI> plugins = PluginManager.getInstance().getHookPluginList();

        if (plugins != null && plugins.size() > 0) {
            // Only non-null plugins call back, so only they are counted; the last of them to
            // call back opens the hook gate.
            hookPluginStartUpLoads.set(plugins.size() - Collections.frequency(plugins, null));

            for (ApplicationLoaderHookUpI plugin : plugins) {
                if (plugin != null) {
                    hookPluginFinished = false;
                    plugin.executeOnStartup(this, this::checkHookExecutionStartUp);
                }
            }
        }
    }

    /**
     * Checks whether the android ID is invalid, in which case
     * {@link android.Manifest.permission#READ_PHONE_STATE} is needed for obtaining the device ID.
     *
     * @return true if permission required
     */
    private boolean IsReadPhoneStatePermissionRequired() {
        String androidId = OSUtil.getAndroidId(getApplicationContext());
        return !OSUtil.isAndroidIdValid(androidId);
    }

    /**
     * Plugin configuration is fetched through APPluginsLoader; a failure is treated as a null
     * response, so no new configuration is set and loading still goes on.
     */
    private void loadPlugins() {

        new APPluginsLoader(getApplicationContext(), new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object o) {
                String result = (String) o;
                onPluginsLoaded(result);
            }

            @Override
            public void handleException(final Exception e) {
                onPluginsLoaded(null);
            }

            private void onPluginsLoaded(String response) {
                if (response != null) {
                    final PluginManager pluginManager = PluginManager.getInstance();
                    pluginManager.setRemotePluginConfiguration(response);
                }

                PlayersManager.init(PluginManager.getInstance());
                // Hook plugins are started, clearing hookPluginFinished, before the plugins flag
                // is set, so runPreloader cannot see plugins ready while hooks are still
                // uncounted.
                displayOnLaunchHookPlugin();
                pluginsBarrierFlag.set(true);
                loadingTasksFinish();
            }
        }
        ).doQuery();
    }

    /**
     * First gate: each loader's success path calls this, so only the last to finish gets past the
     * check. Example: if localization finishes last, the earlier four calls return early and its
     * call registers for reload events, runs performAdditionalLoading and starts React Native. A
     * later localization reload calls it again with all flags set, so the body runs again.
     */
    private void loadingTasksFinish() {
        if (pluginsBarrierFlag.get()
                && introLoaded.get()
                && pipesBundleBarrierFlag.get()
                && localizationBarrierFlag.get()
                && reactNativeLoaded.get()) {
            ReloadManager.getInstance().registerLocalizationReloadEvent(AppIntroActivity.this);
            performAdditionalLoading();
            initReactManagerInstance();
        }
    }

    private void initReactManagerInstance() {
        // Only in single-bundle mode: a new host is stored on the application and its instance
        // manager is passed to the shared manager before start.
        if (APUIUtils.isSingleBundleReactNative()) {
            ((CustomApplication) getApplication()).reactNativeHost = new SingleBundleReactNativeHost(getApplication());
            ReactNativeManager sharedInstance = ReactNativeManager.sharedInstance;
            sharedInstance.injectReactInstanceManager((((CustomApplication) getApplication()).reactNativeHost.getReactInstanceManager()));
            sharedInstance.start(getApplication());
        }
    }

    private void loadReactNativeBundle() {
        BundleRepository bundleRepository = new BundleRepository(this);
        if (APUIUtils.isSingleBundleReactNative()) {
            // The bundle URL is built from the data-sources path, the configured single-bundle
            // version and the bundle file name; a null result is a launch failure.
            String reactNativeJSPath = APAppMetaData.buildUrl(SingleBundleReactNativeHost.DATA_SOURCES_PATH, APUIUtils.getSingleBundleVersion(), SingleBundleReactNativeHost.JS_BUNDLE_FILE_NAME);
            if (reactNativeJSPath != null) {
                bundleRepository.fetchReactNativeBundlePathAsync(reactNativeJSPath,
                        s -> {
                            reactNativeLoaded.set(true);
                            loadingTasksFinish();
                            return null;
                        },
                        e -> {
                            onApplicationDataLoadFailed(e);
                            return null;
                        });
            } else {
                onApplicationDataLoadFailed(new Exception("Single bundle url can not be null"));
            }
        } else {
            // In multi-bundle mode the flag is set as soon as the fetch call returns, without
            // waiting for any callback.
            bundleRepository.fetchAllReactNativeBundles();
            reactNativeLoaded.set(true);
            loadingTasksFinish();
        }
    }

    private void loadJSBundle() {
        final JSManager jsManager = JSManager.getInstance();
        // Only success sets the pipes flag; an error is reported as a launch failure.
        jsManager.getJSBundleLoaderObservable().subscribe(
                result -> {
                    pipesBundleBarrierFlag.set(true);
                    loadingTasksFinish();
                }
                , throwable -> onApplicationDataLoadFailed(new Exception(throwable)));
    }

    /**
     * Lets subclasses retry the preloader gate after changing its conditions.
     */
    protected void checkStatusAndProceed() {
        runPreloader();
    }
}
