package com.calletro.genericapp.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.genericapp.R;
import com.calletro.genericapp.ads.GenericAdsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.OfflineFragment;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.model.APCategory;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugins.advertisement.AdCacheManager;
import com.calletro.plugins.advertisement.AdPlugin;
import com.calletro.plugins.advertisement.CachedContext;
import com.calletro.plugins.advertisement.model.AdConfig;
import com.calletro.plugins.advertisement.presenter.AdViewPresenter;
import com.calletro.plugins.advertisement.view.AdType;
import com.calletro.plugins.advertisement.view.AdView;
import com.calletro.plugins.advertisement.view.AdViewState;
import com.calletro.util.APConnectivity;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.toolbar.ToolbarManager;

/**
 * Base of the app's screens: builds the root manager's content (side menu or other root) around the
 * subclass layout, configures the toolbar, shows the initial content of the main screen, swaps in
 * the offline screen when the connection drops, and hosts the screen's banner and interstitial ads.
 */
public abstract class GenericBaseFragmentActivity extends APBaseFragmentActivity
        implements RootActivityManager.NavigationListener, IAPBrokerListener, CachedContext, AdView {

    /** Purchase and sign-in results change what content may be shown, so they refresh the screens. */
    private static final int[] REFRESH_EVENTS = {APBrokerNotificationTypes.AP_BROKER_STOREFRONT_PURCHASE_SUCCESS, APBrokerNotificationTypes.AP_BROKER_AUTHORIZATION_SUCCESS, APBrokerNotificationTypes.SUBSCRIPTION_PURCHASE_SUCCEEDED};
    private static final int FORCE_REFRESH_EVENT = APBrokerNotificationTypes.AP_BROKER_FORCE_REFRESH_ACTION;

    protected RootActivityManager rootActivityManager;
    protected RootActivityManager.ContentConfigurator contentConfigurator;
    protected GenericAppFragmentManager fragmentManager = new GenericAppFragmentManager();
    protected Toolbar toolbarView;
    protected String currentScreenId;

    private BroadcastReceiver connectivityReceiver;
    private boolean lastConnected = true;
    private boolean offlineShown;
    private boolean menuItemSelected;

    /** Presents fragments through the root manager's content configurator. */
    public class GenericAppFragmentManager {
        /**
         * Container 0 means this screen's own fragment container; push keeps the current content in
         * the back stack.
         */
        public void presentFragment(Fragment fragment, int containerId, boolean push, NavigationMenuItem.Type type) {
            if (fragment == null) return;
            int id = containerId == 0 && getFragmentContainerID() > 0 ? getFragmentContainerID() : containerId;
            contentConfigurator.addFragment(fragment, id, push, true, type);
        }
    }

    protected abstract int getContentViewResourceId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentScreenId = getIntent().getStringExtra("ui_builder_screen_id");
        rootActivityManager = RootManager.getInstance().rootActivityManager();
        if (savedInstanceState != null && isMainActivity()) {
            rootActivityManager.restoreNavigationDataState(savedInstanceState);
        }
        // The main screen's layout comes from the configurator, so it must exist before the view.
        contentConfigurator = rootActivityManager.getContentConfigurator(this, this);
        setContentView(getContentViewResourceId());
        initToolbar();
        contentConfigurator.configureContent(this, isMainActivity(), getSupportFragmentManager(), getLayoutInflater(),
                findViewById(android.R.id.content), getInitialNavigationMenuItemType(), currentScreenId);
        if (isMainActivity() && savedInstanceState == null && !menuItemSelected && !hasContent()) {
            showInitialContent();
        }
        for (int event : REFRESH_EVENTS) {
            APMessageBroker.getInstance().addListener(event, this);
        }
    }

    /** After the subclass's onCreate, so the screen id and banner it sets there are in place. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadLegacyAdverts();
    }

    private void initToolbar() {
        View stub = findViewById(R.id.toolbar);
        if (stub instanceof ViewStub) {
            toolbarView = ToolbarManager.getInstance().configureToolBar(this, isMainActivity(), currentScreenId);
        } else if (stub instanceof Toolbar) {
            toolbarView = (Toolbar) stub;
            setSupportActionBar(toolbarView);
        }
    }

    /** Whether the root manager already put a fragment into the content container. */
    private boolean hasContent() {
        getSupportFragmentManager().executePendingTransactions();
        return getSupportFragmentManager().findFragmentById(getFragmentContainerID()) != null;
    }

    /**
     * Used when the root manager selected nothing: the UI builder home screen (the home_offline
     * screen when offline), else the legacy item of getInitialNavigationMenuItemType, else the
     * offline screen.
     */
    protected void showInitialContent() {
        boolean connected = APConnectivity.isConnected(this);
        ZappScreen screen = null;
        if (GenericAppConfigurationUtil.isUIBuilder() && ScreensManager.getInstance() != null) {
            ScreensManager screens = ScreensManager.getInstance();
            screen = connected || screens.getHomeOfflineScreen() == null ? screens.getHomeScreen() : screens.getHomeOfflineScreen();
        }
        if (!connected && (screen == null || !screen.supportsOffline)) {
            showOfflineScreen();
            return;
        }
        NavigationMenuItem item = new NavigationMenuItem(screen != null ? NavigationMenuItem.Type.GENERIC_SET : getInitialNavigationMenuItemType());
        if (screen != null) {
            item.screenId = screen.screenId;
            item.title = screen.screenName;
        }
        handleNavigationMenuItemSelection(item);
    }

    public NavigationMenuItem.Type getInitialNavigationMenuItemType() {
        return NavigationMenuItem.Type.HOME;
    }

    protected boolean isMainActivity() {
        return false;
    }

    // region navigation

    @Override
    public void handleNavigationMenuItemSelection(NavigationMenuItem navigationMenuItem) {
        menuItemSelected = true;
        if (StringUtil.isNotEmpty(navigationMenuItem.screenId)) {
            currentScreenId = navigationMenuItem.screenId;
        }
        NavigationUtils.handleNavigationClick(this, navigationMenuItem);
    }

    @Override
    public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem navigationMenuItem) {
        return NavigationUtils.getNavigationMenuViewHolder(navigationMenuItem);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (contentConfigurator != null) {
            contentConfigurator.handleBackPress(currentScreenId);
        } else {
            super.onBackPressed();
        }
    }

    public RootActivityManager.ContentConfigurator getContentConfigurator() {
        return contentConfigurator;
    }

    public GenericAppFragmentManager getGenericAppFragmentManager() {
        return fragmentManager;
    }

    public String getCurrentScreenId() {
        return currentScreenId;
    }

    public void setCurrentScreenId(String screenId) {
        currentScreenId = screenId;
    }

    @Override
    public String getScreenId() {
        return StringUtil.isNotEmpty(currentScreenId) ? currentScreenId : getClass().getSimpleName();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbarView != null) {
            ToolbarManager.getInstance().setTitle(toolbarView, title == null ? null : title.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (toolbarView != null) {
            ToolbarManager.getInstance().onCreateOptionsMenuDelegate(toolbarView, menu, this, currentScreenId,
                    isMainActivity(), contentConfigurator, item -> NavigationUtils.handleNavigationClick(this, item));
        }
        return super.onCreateOptionsMenu(menu);
    }

    // endregion

    // region lifecycle

    @Override
    public void onStart() {
        super.onStart();
        contentConfigurator.onActivityStart(this, Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode());
    }

    @Override
    public void onResume() {
        super.onResume();
        startOfflineHandling();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopOfflineHandling();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        contentConfigurator.onConfigurationChanged(this, APUIUtils.shouldUseTabletBehavior(), newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isMainActivity() && rootActivityManager != null) {
            rootActivityManager.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        for (int event : REFRESH_EVENTS) {
            APMessageBroker.getInstance().removeListener(event, this);
        }
        super.onDestroy();
    }

    /** Only the task's root screen passes the refresh on, so one purchase reloads the content once. */
    @Override
    public void onBrokerEventOccurred(Integer eventType, Object content) {
        if (!isTaskRoot()) return;
        for (int event : REFRESH_EVENTS) {
            if (eventType != null && eventType == event) {
                APMessageBroker.getInstance().fireNotificationsByType(FORCE_REFRESH_EVENT, null);
                return;
            }
        }
    }

    // endregion

    // region offline handling

    /**
     * Watches the connection from now on; only a change of state acts, so starting while offline
     * on a screen that supports offline leaves it shown.
     */
    public void startOfflineHandling() {
        if (connectivityReceiver != null) return;
        lastConnected = APConnectivity.isConnected(this);
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged(APConnectivity.isConnected(context));
            }
        };
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopOfflineHandling() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Losing the connection shows the offline screen unless the current screen supports offline;
     * getting it back reloads a screen that was replaced by the offline screen.
     */
    protected void onConnectivityChanged(boolean connected) {
        if (connected == lastConnected) return;
        lastConnected = connected;
        if (!connected && !currentScreenSupportsOffline()) {
            showOfflineScreen();
        } else if (connected && offlineShown) {
            offlineShown = false;
            // Started afresh: recreate() would restore the saved offline screen.
            finish();
            startActivity(getIntent());
        }
    }

    private boolean currentScreenSupportsOffline() {
        ScreensManager screens = ScreensManager.getInstance();
        ZappScreen screen = screens != null && currentScreenId != null ? screens.getScreenForID(currentScreenId) : null;
        return screen != null && screen.supportsOffline;
    }

    /** The offline message (with its link to the home_offline screen) fills this screen's container. */
    protected void showOfflineScreen() {
        int containerId = isMainActivity() ? R.id.content_frame : getFragmentContainerID();
        if (containerId > 0 && findViewById(containerId) != null) {
            offlineShown = true;
            fragmentManager.presentFragment(new OfflineFragment(), containerId, false, null);
        }
    }

    // endregion

    // region ads

    protected boolean shouldUseDefaultBanner() {
        return true;
    }

    /** Account-wide banner (when the screen uses the default banner), shown at the lowest priority. */
    public void loadLegacyAdverts() {
        String bannerId = shouldUseDefaultBanner() ? GenericAdsUtil.getGenericAdUnitID() : null;
        if (StringUtil.isNotEmpty(bannerId)) {
            AdCacheManager.setBannerId(AdCacheManager.Priority.DSP, this, bannerId);
        }
        initBanner(AdCacheManager.getBannerId(this));
    }

    /** Called by the hosted generic set fragment once its data has loaded. */
    public void onGenericSetDataLoaded(Object result) {
        if (result instanceof APCategory) {
            String interstitialId = GenericAdsUtil.getInterstitialAdUnit((APCategory) result);
            if (StringUtil.isNotEmpty(interstitialId)) {
                AdCacheManager.setInterstitialId(AdCacheManager.Priority.Calletro2, this, interstitialId, false);
                initInterstitial(AdCacheManager.getInterstitialId(this));
            }
        }
    }

    private AdViewPresenter createAd() {
        PluginManager.InitiatedPlugin plugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ADVERTISEMENT);
        return plugin != null ? ((AdPlugin) plugin.getInstance()).createAd(this, this) : null;
    }

    /** Loads the banner into R.id.banner; without an id or an ad plugin the banner is hidden. */
    protected void initBanner(String bannerId) {
        AdViewPresenter presenter = StringUtil.isNotEmpty(bannerId) ? createAd() : null;
        if (presenter != null) {
            presenter.loadAd(new AdConfig(bannerId, AdType.SCREEN_BANNER, "BANNER"));
        } else {
            setBannerVisibility(View.GONE);
        }
    }

    /** Requests the interstitial once per screen; it is shown as soon as it loads. */
    public void initInterstitial(String unitId) {
        if (StringUtil.isEmpty(unitId)) return;
        AdCacheManager.interstitialDisplayed(this);
        AdViewPresenter presenter = createAd();
        if (presenter != null) {
            presenter.loadAd(new AdConfig(unitId, AdType.INTERSTITIAL, "FULL_SCREEN"));
        }
    }

    private void setBannerVisibility(int visibility) {
        View banner = findViewById(R.id.banner);
        if (banner != null) banner.setVisibility(visibility);
    }

    @Override
    public void adLoaded(AdViewPresenter presenter, View adView) {
        if (presenter.getConfig().getAdType() == AdType.INTERSTITIAL) {
            presenter.showInterstitial();
        } else if (findViewById(R.id.banner) instanceof ViewGroup) {
            ViewGroup banner = (ViewGroup) findViewById(R.id.banner);
            banner.removeAllViews();
            banner.addView(adView);
            setBannerVisibility(View.VISIBLE);
        }
    }

    @Override
    public void adLoadFailed(AdViewPresenter presenter, Exception e) {
        if (presenter.getConfig().getAdType() != AdType.INTERSTITIAL) setBannerVisibility(View.GONE);
    }

    @Override
    public void stateChanged(AdViewPresenter presenter, AdViewState state) {
    }

    // endregion
}
