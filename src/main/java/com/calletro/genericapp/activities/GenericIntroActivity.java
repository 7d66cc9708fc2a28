/*
 * Runs the app-specific startup step of the intro screen. Once the account is handled, it starts
 * several independent loads: end-user profile, collections, channel order, content category and,
 * for UI-builder apps, screen definitions. Each load raises its own flag in a shared set of seven
 * barrier flags. Every success path calls checkStatusAndProceed, which opens the barrier only the
 * first time it finds all seven set. Collections must finish before navigation and toolbar data
 * are requested, so those two flags always trail it. When the barrier opens, control returns to
 * the base class, or, if the intro already finished, plug-in hooks run and the main screen is
 * launched.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.configuration.ProgramReminderDialogConfiguration;
import com.calletro.genericapp.configuration.ProgramReminderHandler;
import com.calletro.genericapp.configuration.urlscheme.GenericURLSchemePolicy;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.api.RiverJSONLoader;
import com.calletro.genericapp.zapp.api.ZappScreenUrlBuilder;
import com.calletro.genericapp.zapp.model.ZappMetaData;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.CalletroNavigationDataLoader;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.listeners.results.SuccessListener;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionListLoader;
import com.calletro.loader.json.APEndUserProfileLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APCollectionListWrapper;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.plugin_manager.hook.HookListener;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.GeneralExceptionHandler;
import com.calletro.util.ReloadManager;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapp.model.APAppMetaData;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observer;

/**
 * Overrides several AppIntroActivity steps: performAdditionalLoading starts the loads,
 * checkStatusAndProceed is the barrier test, and onIntroFinished chooses between running hooks and
 * opening the main screen.
 */
public class GenericIntroActivity extends AppIntroActivity {

    private static final String TAG = "GenericIntroActivity";

    /**
     * One flag per load, raised by that load's success or by a branch that skips the load; the
     * end-user profile also raises it on failure. No flag is ever reset in this class, so any
     * other failed load leaves the barrier closed.
     */
    private AtomicBoolean endUserProfileBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean collectionsBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean navigationDataBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean channelOrderBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean modelIconsBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean toolbarDataBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean zappScreensBarrierFlag = new AtomicBoolean(false);

    /**
     * Number of hook callbacks still outstanding; it is set in displayHookPlugin and counted down
     * by checkHookExecutionApplicationReady.
     */
    protected AtomicInteger hookPluginApplicationReadyLoads = new AtomicInteger();

    /**
     * Set when the barrier first opens; shouldOpenBarrier requires it to be false, so later
     * checkStatusAndProceed calls cannot finish the flow a second time.
     */
    private boolean didLaunchMainFragmentActivity = false;
    /**
     * Set only in onIntroFinished, and read by onGenericDataLoadingFinished to pick its branch.
     */
    private boolean didIntroRunInitiationFlow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The properties and the dynamic configuration are set before super.onCreate, so they are
        // already in AppData and APDynamicConfiguration when the base class's onCreate runs.
        loadProperties(this);

        APDynamicConfiguration.setProgramReminderDialogConfiguration(new ProgramReminderDialogConfiguration());
        APDynamicConfiguration.setEpgRemainderIntentHandler(new ProgramReminderHandler());
        APDynamicConfiguration.setUrlSchemePolicy(new GenericURLSchemePolicy());

        APUIUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadProperties(Context context) {
        try {
            Properties properties = new Properties();
            // Every key in the bundled asset is copied into AppData; if the file is missing, the
            // error is only logged and startup continues without those properties.
            properties.load(context.getAssets().open("modularapp.properties"));

            Enumeration<?> e = properties.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = properties.getProperty(key);

                AppData.setProperty(key, value);
            }
        } catch (IOException ioe) {
            Log.e(AppData.class.getSimpleName(), "Missing properties file");
        }
    }

    /**
     * Overrides the base hook; no loads start until GenericApplication has handled the loaded
     * account and calls back into genericAppDataLoading.
     */
    @Override
    public void performAdditionalLoading() {

        ((GenericApplication) getApplication()).handleAccountLoaded(new GenericApplication.AccountLoadHandledListener() {
            @Override
            public void proceedAfterAccountLoadHandled() {
                genericAppDataLoading();
            }
        });
    }

    /**
     * This method is called from the base class when the intro finishes loading
     */
    @Override
    protected void onIntroFinished() {

        // mark that the intro activity ran the initiation flow
        didIntroRunInitiationFlow = true;

        // displayHookPlugin starts the hooks and returns true when at least one non-null hook
        // exists; the last hook's callback then launches the main screen, so launching here as
        // well would start it twice.
        if (!displayHookPlugin()) {

            launchMainActivity();
        }
    }

    protected void genericAppDataLoading() {

        // isConnected comes from the base class; when offline, none of the loads start and the
        // main screen opens straight away, skipping the barrier.
        if (!isConnected) {
            launchMainActivity();
        } else {

            ReloadManager.getInstance().unregisterLocalizationReloadEvent(this);

            // Each load reports through its own callback, which raises its flag and tests the
            // barrier, so the order of these calls does not decide when the barrier opens; only
            // collections chains further work.
            handleZappScreensLoading();

            loadEndUserProfile();
            loadCollections();
            loadChannelOrder();
            handleContentCategoryLoading();
        }
    }

    private void handleContentCategoryLoading() {

        boolean showIconsInTabs = GenericAppConfigurationUtil.displayModelIconsInCells();
        boolean isUIBuilder = AppData.isUIBuilder();

        // Category data is needed only when cells show model icons or the app is a UI-builder app;
        // otherwise the flag is raised at once and the barrier is tested.
        if (showIconsInTabs || isUIBuilder) {
            loadContentCategory();
        } else {
            modelIconsBarrierFlag.set(true);
            checkStatusAndProceed();
        }
    }

    private void handleZappScreensLoading() {

        boolean isUIBuilder = GenericAppConfigurationUtil.isUIBuilder();

        if (isUIBuilder) {

            loadZappScreens();

        } else {
            // Non-UI-builder apps need no screen definitions, so the flag is raised without a
            // barrier test; the loads started after this one still run that test.
            zappScreensBarrierFlag.set(true);
        }
    }

    private boolean displayHookPlugin() {
        boolean isFoundPlugin = false;

        List<ApplicationLoaderHookUpI> hooks =
                PluginManager.getInstance().getHookPluginList();

        if (hooks != null) {

            // The count is set before any hook runs, so a hook that calls back immediately inside
            // executeOnApplicationReady cannot bring it to zero while other hooks have not started
            // yet.
            int hookCount = 0;
            for (ApplicationLoaderHookUpI hook : hooks) {
                if (hook != null) {
                    hookCount++;
                }
            }
            hookPluginApplicationReadyLoads.set(hookCount);

            for (final ApplicationLoaderHookUpI hook : hooks) {

                if (hook != null) {
                    isFoundPlugin = true;
                    hook.executeOnApplicationReady(this,
                            new HookListener() {
                                @Override
                                public void onHookFinished() {
                                    checkHookExecutionApplicationReady();
                                }
                            });
                }
            }
        }

        // False when the list is null, empty or contains only null entries.
        return isFoundPlugin;
    }

    private void checkHookExecutionApplicationReady() {
        // The count is set to the number of non-null hooks, so the last hook to call back
        // launches the main activity. For example, with three hooks of which one is null, the
        // count starts at 2 and ends at 0.
        if (hookPluginApplicationReadyLoads.decrementAndGet() == 0) {
            launchMainActivity();
        }
    }

    private void loadEndUserProfile() {
        new APEndUserProfileLoader(new AsyncTaskListener<APEndUserProfile>() {
            @Override
            public void onTaskStart() {
                // do nothing
            }

            @Override
            public void onTaskComplete(APEndUserProfile endUserProfile) {
                AppData.setUserProfile(endUserProfile);
                // The profile is stored in AppData before the billing user properties are updated;
                // analyticsStorage is inherited from the base class.
                APBillingUtil.updateUserProperties(analyticsStorage);

                endUserProfileBarrierFlag.set(true);

                checkStatusAndProceed();
            }

            @Override
            public void handleException(Exception e) {
                // Unlike every other load, a profile failure does not block startup: the flag is
                // raised as on success, and setUserProfile is not called.
                Log.d(TAG, "failed to load End User Profile: " + e.getMessage());
                // proceed anyway
                endUserProfileBarrierFlag.set(true);

                checkStatusAndProceed();
            }
        }, AppData.getAPAccount().getId()).loadBean();
    }

    private void loadCollections() {

        // These ids are AppData properties, which loadProperties may have filled from
        // modularapp.properties in onCreate.
        String accountId = AppData.getProperty("accountId");
        String broadcasterId = AppData.getProperty("broadcasterId");

        new APCollectionListLoader(accountId, broadcasterId, new GenericIntroActivity.CollectionsLoadListener()).loadBean();
    }

    /**
     * Shared failure path for every load except the end-user profile; it reports the error but
     * raises no flag, so the barrier stays closed.
     */
    private void handleModelLoadException(Exception e) {

        e.printStackTrace();

        GeneralExceptionHandler.handleException(this, e);
    }

    private class CollectionsLoadListener implements AsyncTaskListener<APCollectionListWrapper> {

        @Override
        public void onTaskStart() {
            //do nothing
        }

        @Override
        public void onTaskComplete(APCollectionListWrapper result) {
            for (APCollection collection : CollectionsUtil.getIterationSafeList(result.getCollectionsList())) {
                persistCollectionIds(collection);
            }

            // No barrier test happens here, because loadNavigationData tests the barrier itself
            // when it raises the toolbar and navigation flags, either directly or from its preload
            // callbacks.
            collectionsBarrierFlag.set(true);

            loadNavigationData();
        }

        @Override
        public void handleException(Exception e) {

            handleModelLoadException(e);
        }
    }

    private void persistCollectionIds(APCollection collection) {
        // A collection without a ui_tag is not stored; a tagged one is stored in AppData with its
        // tag as the key and its id as the value.
        String tag = collection.getUi_tag();

        if (tag != null) {
            AppData.setProperty(tag, collection.getId());
        }
    }

    private void loadNavigationData() {

        ZappNavigationDataManager manager = ZappNavigationDataManager.getInstance();

        manager.clearCachedNavigationMetaData();

        ToolbarManager.getInstance().setNavigationDataManager(manager);

        // The toolbar and navigation flags are settled independently: legacy toolbars need a
        // preload, and navigation data needs the root preload only when the UI-builder root API is
        // off.
        if (ToolbarManager.getInstance().isLegacy()) {
            preloadLegacyToolbarData();
        } else {
            toolbarDataBarrierFlag.set(true);
            checkStatusAndProceed();
        }

        if (AppData.isUiBuilderRootApiEnabled()) {
            navigationDataBarrierFlag.set(true);
            checkStatusAndProceed();
        } else {

            RootActivityManager rootActivityManager = RootManager.getInstance().rootActivityManager();

            rootActivityManager.preloadContent(new RootActivityManager.PreloadListener() {
                @Override
                public void onPreloadReady() {
                    navigationDataBarrierFlag.set(true);

                    checkStatusAndProceed();
                }

                @Override
                public void handleException(Exception exception) {
                    handleModelLoadException(exception);
                }
            });
        }
    }

    private void preloadLegacyToolbarData() {
        // An error goes to the shared failure path and leaves the toolbar flag unset.
        ToolbarManager.getInstance().preloadLegacyData(this, new CalletroNavigationDataLoader(), new SuccessListener() {
            @Override
            public void onSuccess() {

                toolbarDataBarrierFlag.set(true);

                checkStatusAndProceed();
            }

            @Override
            public void onError(Exception exception) {

                handleModelLoadException(exception);
            }
        });
    }

    @Override
    protected void checkStatusAndProceed() {

        // Called after each flag is raised; the call that finds the last flag set opens the
        // barrier. For example, if channel order completes after the other six flags are set, its
        // callback runs onGenericDataLoadingFinished.
        if (shouldOpenBarrier()) {
            // This flag is set before onGenericDataLoadingFinished runs, so any call that arrives
            // during or after it fails the test.
            didLaunchMainFragmentActivity = true;
            onGenericDataLoadingFinished();
        }
    }

    private boolean shouldOpenBarrier() {
        // All seven load flags must be set and the flow must not have run yet; none of these
        // checks has side effects, so their order does not matter.
        return endUserProfileBarrierFlag.get() &&
                collectionsBarrierFlag.get() &&
                navigationDataBarrierFlag.get() &&
                channelOrderBarrierFlag.get() &&
                modelIconsBarrierFlag.get() &&
                toolbarDataBarrierFlag.get() &&
                !didLaunchMainFragmentActivity &&
                zappScreensBarrierFlag.get();
    }

    private void loadZappScreens() {

        Observer<List<ZappScreen>> subscriber = new Observer<List<ZappScreen>>() {
            @Override
            public void onCompleted() {

                // Under the Rx contract, onCompleted follows onNext, so screens are initialized
                // before the flag is raised; an error ends the stream without onCompleted, and the
                // flag stays unset.
                zappScreensBarrierFlag.set(true);

                checkStatusAndProceed();
            }

            @Override
            public void onError(Throwable e) {

                // The Throwable is rewrapped as an Exception that carries only its message, so its
                // type and stack trace do not reach the handler.
                handleModelLoadException(new Exception(e.getMessage()));
            }

            @Override
            public void onNext(List<ZappScreen> zappScreens) {

                initZappScreens(zappScreens);
            }
        };

        // The JSON is fetched on a new background thread and delivered on the Android main thread,
        // so initZappScreens and the barrier test run on the main thread.
        new RiverJSONLoader(getZappScreenUrl())
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Called from onNext; hands the whole list to the ScreensManager singleton.
     */
    protected void initZappScreens(List<ZappScreen> zappScreens) {

        ScreensManager screensManager = ScreensManager.getInstance();

        screensManager.initScreens(zappScreens);
    }

    private String getZappScreenUrl() {

        APAppMetaData metaData = APAccountLoader.createMetaData();

        String scheme = APLoaderRequestsHelper.getUriScheme();
        String accountId = AppData.getCrossDomainAccountId();

        // Built from the request scheme, the literal segments "accounts" and "apps", the
        // cross-domain account id and the app metadata; ZappScreenUrlBuilder combines this with
        // the inherited getSchemeData to produce the screens URL.
        ZappMetaData zappMetaData = new ZappMetaData(scheme, "accounts", accountId, "apps", metaData);

        ZappScreenUrlBuilder zappScreenUrlBuilder = new ZappScreenUrlBuilder(getSchemeData(), zappMetaData);

        return zappScreenUrlBuilder.getScreensUrl();
    }

    private void loadContentCategory() {
        AppData.getContentCategory(new AsyncTaskListener<APModel>() {
            @Override
            public void onTaskStart() {
                //do nothing
            }

            @Override
            public void onTaskComplete(APModel result) {
                // The loaded model is discarded; only the completion of the load matters, because
                // it raises the icons flag.
                modelIconsBarrierFlag.set(true);

                checkStatusAndProceed();
            }

            @Override
            public void handleException(Exception e) {
                handleModelLoadException(e);
            }
        });
    }

    public void loadChannelOrder() {
        String channelOrderId = getChannelOrderCategory();
        // With no channel-order category, no request is made and the app is treated as
        // single-channel without storing a channel id or name.
        if (StringUtil.isEmpty(channelOrderId)) {
            channelOrderBarrierFlag.set(true);
            AppData.setBooleanProperty("isMultiChannel", false);
            checkStatusAndProceed();
        } else {
            AsyncTaskListener<APCategory> listener = new AsyncTaskListener<APCategory>() {
                @Override
                public void onTaskStart() {
                    // do nothing
                }

                @Override
                public void onTaskComplete(APCategory result) {
                    List<APCategory> children = result.getChildren();

                    // Example: 3 children set isMultiChannel to true; 1 child sets it to false and
                    // stores that child's ui tag and name; 0 children or a null list set it to
                    // false and store nothing.
                    int amountOfChannels = 0;
                    if (children != null) {
                        amountOfChannels = children.size();
                    }

                    boolean isMultiChannel = amountOfChannels > 1;

                    AppData.setBooleanProperty("isMultiChannel", isMultiChannel);

                    if (!isMultiChannel && amountOfChannels > 0) {
                        AppData.setProperty("singleChannelId", children.get(0).getUi_tag());
                        AppData.setProperty("singleChannelName", children.get(0).getName());
                    }

                    channelOrderBarrierFlag.set(true);

                    checkStatusAndProceed();
                }

                @Override
                public void handleException(Exception e) {
                    handleModelLoadException(e);
                }
            };

            // Requests the category by its id, scoped by the account and broadcaster ids in
            // AppData.
            APCategoryLoader categoryLoader = new APCategoryLoader(listener, channelOrderId,
                    AppData.getProperty("accountId"),
                    AppData.getProperty("broadcasterId"));

            categoryLoader.loadBean();
        }
    }

    private String getChannelOrderCategory() {
        String channelOrderCategory = (String) AppData.getBroadcaster().getExtension("channels_order_category_id");
        // The broadcaster extension takes precedence; the app-level extension is read only when
        // the broadcaster value is null or empty.
        if (StringUtil.isEmpty(channelOrderCategory)) { // fall back to the app extension
            channelOrderCategory = (String) AppData.getAPExtension("channels_order_category_id");
        }

        return channelOrderCategory;
    }


    /**
     * Called when Generic specific data loading flow finishes.
     */
    public void onGenericDataLoadingFinished() {

        // until the intro ran its initiation flow, hand over to the base class;
        // otherwise finish the intro
        if (didIntroRunInitiationFlow == false) {
            // In this class, onGenericDataLoadingFinished is reached only from
            // checkStatusAndProceed, after the barrier opens; the else branch runs when
            // onIntroFinished has already been called.
            super.onDataLoadingFinished();
        } else {
            onIntroFinished();
        }
    }

    protected void launchMainActivity() {
        // Passing 0, 0 requests no transition animation; finish closes the intro, so it is not
        // left beneath the main screen.
        overridePendingTransition(0, 0);

        Intent intent = new Intent(this, GenericMainFragmentActivity.class);
        startActivity(intent);
        finish();
    }
}
