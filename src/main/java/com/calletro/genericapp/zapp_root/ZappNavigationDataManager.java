/*
 * Supplies toolbar and menu navigation data from UI builder screen definitions or, for the legacy
 * toolbar, from loaded collections saved in preferences. Toolbar metadata is built per page id and
 * cached until clearCachedNavigationMetaData drops the cache. UI builder data comes from the
 * page's screen, or the home screen for an empty id, in the TV or phone screens manager, taking
 * its navigation of the wanted category. Legacy data is filled by preloadLegacyToolBarData, which
 * loads, stores as JSON and converts the primary and secondary collections; without it, the
 * holders are restored from that JSON on first use.
 */
package com.calletro.genericapp.zapp_root;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.model.ZappScreen.NavItem;
import com.calletro.genericapp.zapp.model.ZappScreen.NavItemType;
import com.calletro.genericapp.zapp.model.ZappScreen.Navigation;
import com.calletro.genericapp.zapp.model.ZappScreen.NavigationCategory;
import com.calletro.listeners.results.SuccessListener;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.plugin_manager.cast.CastPlugin;
import com.calletro.plugin_manager.cast.ChromecastManager;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuItem.MenuOrigin;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.model.NavigationAssets;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.LegacyToolbarPlugin;
import com.calletro.zapproot.toolbar.ToolbarManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZappNavigationDataManager extends BaseNavigationDataManager {

    private static final String PRIMARY_NAV_BAR_ITEMS_KEY = "legacy_primary_nav_bar_holders";
    private static final String DATA_TAG_PRIMARY = "data_tag_primary";
    private static final String DATA_TAG_SECONDARY = "data_tag_secondary";
    private static final String SECONDARY_NAV_BAR_ITEMS_KEY = "legacy_secondary_nav_bar_holders";

    /**
     * Created lazily with double-checked locking in getInstance.
     */
    private static ZappNavigationDataManager instance;

    /**
     * Null until preloadLegacyToolBarData resets them or restoreLegacyHoldersIfNeeded reads them
     * from preferences.
     */
    private List<NavigationMenuViewHolder> legacyPrimaryNavBarHolders;
    private List<NavigationMenuViewHolder> legacySecondaryNavBarHolders;

    /**
     * Keyed by page id; null until the first metadata is cached.
     */
    private Map<String, ToolbarNavigationMetaData> cachedNavigationMetaData;

    private ZappNavigationDataManager() {
    }

    /**
     * One shared instance, which RootManager also reaches through this method.
     */
    public static ZappNavigationDataManager getInstance() {

        if (instance == null) {
            synchronized (ZappNavigationDataManager.class) {
                if (instance == null) {
                    instance = new ZappNavigationDataManager();
                }
            }
        }
        return instance;
    }

    @Override
    public ToolbarNavigationMetaData getToolbarNavigationMetaData(Activity activity,
                                                                  String pageId) {

        // A cached entry is returned as is, so a page's toolbar reflects the screen data as of its
        // first request until the cache is cleared.
        ToolbarNavigationMetaData navigationMetaData = getCachedNavigationMetaData(pageId);
        if (navigationMetaData == null) {

            if (isLegacyToolbar()) {
                navigationMetaData = getLegacyNavigationMetaData();
            } else {
                navigationMetaData = getUiBuilderToolbarNavigationMetaData(pageId);
            }
            cacheNavigationMetaData(pageId, navigationMetaData);
        }

        return navigationMetaData;
    }

    /**
     * Drops every page's entry, so the next request for each page rebuilds its metadata.
     */
    public void clearCachedNavigationMetaData() {
        cachedNavigationMetaData = null;
    }

    /**
     * A key mapped to null also returns null, which the caller treats as a miss.
     */
    private ToolbarNavigationMetaData getCachedNavigationMetaData(String pageId) {
        if (cachedNavigationMetaData != null && cachedNavigationMetaData.containsKey(pageId)) {
            return cachedNavigationMetaData.get(pageId);
        }
        return null;
    }

    private void cacheNavigationMetaData(String pageId, ToolbarNavigationMetaData navigationMetaData) {

        if (cachedNavigationMetaData == null) {
            cachedNavigationMetaData = new HashMap<>();
        }

        cachedNavigationMetaData.put(pageId, navigationMetaData);
    }

    @Override
    protected Navigation getNavigation(String pageId, NavigationCategory navigationCategory) {

        // An empty or null pageId resolves to the home screen. On a TV only TvScreensManager holds
        // the screens.
        if (OSUtil.isTv()) {
            Screen tvScreen = StringUtil.isEmpty(pageId) ? TvScreensManager.getInstance().getHomeScreen() : TvScreensManager.getInstance().getScreenForID(pageId);
            // The TV screen's serializable payload is cast to ZappScreen; a missing screen passes
            // null and yields a null navigation.
            return getNavigation(navigationCategory, tvScreen != null ? (ZappScreen) tvScreen.getSerializable() : null);
        }
        // A page id with no matching screen gives a null screen and so a null navigation.
        return getNavigation(navigationCategory, StringUtil.isEmpty(pageId) ? ScreensManager.getInstance().getHomeScreen() : ScreensManager.getInstance().getScreenForID(pageId));
    }

    /**
     * Returns the first navigation whose category equals navCategory, or null if the screen is
     * null or has no match; navCategory must be non-null because equals is called on it.
     */
    private Navigation getNavigation(NavigationCategory navCategory, ZappScreen zappScreen) {
        if (zappScreen != null) {
            List<Navigation> navigations = CollectionsUtil.getIterationSafeList(zappScreen.navigations);
            for (Navigation navigation : navigations) {
                if (navCategory.equals(navigation.category)) {
                    return navigation;
                }
            }
        }
        return null;
    }

    @Override
    public String getHomeScreenId() {
        ZappScreen homeScreen = ScreensManager.getInstance().getHomeScreen();
        return homeScreen == null ? null : homeScreen.screenId;
    }

    @Override
    public String getHomeOfflineScreenId() {
        ZappScreen homeOfflineScreen = ScreensManager.getInstance().getHomeOfflineScreen();
        return homeOfflineScreen == null ? null : homeOfflineScreen.screenId;
    }

    /**
     * True as soon as one top-level menu item has a non-empty list of child items; a missing menu
     * or item list gives false.
     */
    @Override
    public boolean isNestedMenu() {

        Navigation menuNavigation = getMenuNavigation();
        if (menuNavigation != null && menuNavigation.navItems != null) {

            for (NavItem navItem : menuNavigation.navItems) {

                if (navItem.navItems != null && !navItem.navItems.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private ToolbarNavigationMetaData getUiBuilderToolbarNavigationMetaData(String pageId) {
        Navigation navigation = getToolbarNavigation(pageId);
        List<NavigationMenuViewHolder> primaryNavItems = new ArrayList<>();

        if (navigation != null && navigation.navItems != null) {
            // Sorts the screen's own list in place by position, so the stored navigation stays
            // reordered for later readers.
            Collections.sort(navigation.navItems, (item1, item2) -> Integer.compare(item1.position, item2.position));

            for (NavItem navItem : navigation.navItems) {
                // Items filtered out leave their positions unused, so the positions handed to
                // holders can have gaps, for example 0, 2, 3.
                if (supportedByToolbar(navItem, pageId)) {
                    primaryNavItems.add(holderize(navItem, navItem.position, MenuOrigin.NAV_BAR));
                }
            }
        }

        // On a TV the home screen comes from TvScreensManager. If there is no home screen, the id
        // is empty, as in the legacy metadata.
        ZappScreen homeScreen;
        if (OSUtil.isTv()) {
            Screen tvHomeScreen = TvScreensManager.getInstance().getHomeScreen();
            homeScreen = tvHomeScreen != null ? (ZappScreen) tvHomeScreen.getSerializable() : null;
        } else {
            homeScreen = ScreensManager.getInstance().getHomeScreen();
        }
        String homeScreenId = homeScreen == null ? "" : homeScreen.screenId;
        // The secondary list is always empty for UI builder metadata; style and assets come from
        // the same navbar navigation, which may be null.
        return new ToolbarNavigationMetaData(
                primaryNavItems,
                Collections.emptyList(),
                getNavigationStyle(navigation),
                getNavigationAssets(navigation),
                homeScreenId);
    }

    /**
     * Legacy metadata has no style, no assets and an empty home screen id; only the two holder
     * lists vary.
     */
    private ToolbarNavigationMetaData getLegacyNavigationMetaData() {
        restoreLegacyHoldersIfNeeded();

        return new ToolbarNavigationMetaData(
                legacyPrimaryNavBarHolders,
                legacySecondaryNavBarHolders,
                NavigationStyle.EMPTY_NAVIGATION_STYLE,
                NavigationAssets.EMPTY_NAVIGATION_ASSETS, "");
    }

    /**
     * Each list is restored only while it is null, so once preloadLegacyToolBarData has set them,
     * even to empty lists still loading, preferences are not read again.
     */
    private void restoreLegacyHoldersIfNeeded() {
        if (legacyPrimaryNavBarHolders == null) {
            legacyPrimaryNavBarHolders = restoreFromSharedPref(PRIMARY_NAV_BAR_ITEMS_KEY);
        }

        if (legacySecondaryNavBarHolders == null) {
            legacySecondaryNavBarHolders = restoreFromSharedPref(SECONDARY_NAV_BAR_ITEMS_KEY);
        }
    }

    /**
     * A missing preference reads as "[]" and gives an empty list; if parsing or conversion throws,
     * the error is logged and the holders built so far are returned.
     */
    private List<NavigationMenuViewHolder> restoreFromSharedPref(String key) {
        List<NavigationMenuViewHolder> holders = new ArrayList<>();

        try {
            Type navMenuType = new TypeToken<ArrayList<NavigationMenuItem>>() {
            }.getType();

            List<NavigationMenuItem> items =
                    (List<NavigationMenuItem>) SerializationUtils.fromJson(PreferenceUtil.getInstance().getStringPref(key, "[]"), navMenuType);

            for (NavigationMenuItem item : items) {
                holders.add(getNavigationMenuViewHolder(item));
            }
        } catch (Exception e) {
            Log.d("NavigationDataManager", "couldn't restore legacy navigation meta data: " + e.getMessage());
        }

        return holders;
    }

    private boolean isLegacyToolbar() {
        return ToolbarManager.getInstance().isLegacy();
    }

    /**
     * An item qualifies only if it does not target the screen it is shown on, and it is a button,
     * a live drawer, or a Chromecast item while a cast plugin with a non-empty receiver app id
     * exists. For example, a button whose target screen equals screenId is dropped.
     */
    private boolean supportedByToolbar(NavItem navItem, String screenId) {

        NavItemType navItemType = navItem.type;
        CastPlugin chromecast = ChromecastManager.getInstance().getChromecastPlugin();

        return (navItem.data == null || navItem.data.targetScreen == null || !navItem.data.targetScreen.equals(screenId)) &&

                ((NavItemType.BUTTON.equals(navItemType)) ||
                        (NavItemType.CHROMECAST.equals(navItemType) && chromecast != null && StringUtil.isNotEmpty(chromecast.getReceiverAppId())) ||
                        NavItemType.LIVE_DRAWER.equals(navItemType));
    }

    /**
     * Replaces both holder lists with empty ones, then queues a parent request for each ui tag
     * whose app property is non-empty, tagged primary or secondary. When all requests finish, each
     * result is saved to preferences as JSON and converted into holders for its list before
     * listener.onSuccess runs; a failure goes to listener.onError instead.
     */
    @Override
    public void preloadLegacyToolBarData(final Context context,
                                         final NavigationDataLoader navigationDataLoader,
                                         final SuccessListener listener) {

        legacyPrimaryNavBarHolders = new ArrayList<>();
        legacySecondaryNavBarHolders = new ArrayList<>();
        // The toolbar plugin is cast to LegacyToolbarPlugin, so this must only be called while a
        // legacy toolbar plugin is active.
        final LegacyToolbarPlugin legacyToolbarPlugin = (LegacyToolbarPlugin) ToolbarManager.getInstance().getPlugin();

        String primaryCollectionUiTag = legacyToolbarPlugin.getLegacyPrimaryCollectionUiTag();
        String secondaryCollectionUiTag = legacyToolbarPlugin.getLegacySecondaryCollectionUiTag();

        NavigationDataLoadingSynchronizer navigationDataLoadingSynchronizer = new NavigationDataLoadingSynchronizer();
        // A null tag or an empty property skips the request, which leaves that list empty.
        if (primaryCollectionUiTag != null &&
                !TextUtils.isEmpty(AppData.getProperty(primaryCollectionUiTag))) {
            navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(primaryCollectionUiTag, DATA_TAG_PRIMARY));
        }
        if (secondaryCollectionUiTag != null &&
                !TextUtils.isEmpty(AppData.getProperty(secondaryCollectionUiTag))) {
            navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(secondaryCollectionUiTag, DATA_TAG_SECONDARY));
        }

        navigationDataLoadingSynchronizer.loadAll(navigationDataLoader,
                new NavigationDataLoadingSynchronizer.Listener() {
                    @Override
                    public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results) {
                        for (NavigationDataLoadingSynchronizer.Result result : results) {
                            // The data tag, not the order of the results, decides which list each
                            // result fills.
                            if (DATA_TAG_PRIMARY.equals(result.dataTag)) {
                                // Persist the navigation meta-data so it can be restored later.
                                PreferenceUtil.getInstance().setStringPref(PRIMARY_NAV_BAR_ITEMS_KEY, SerializationUtils.toJson(result.navigationMenuItems));
                                for (NavigationMenuItem menuItem : result.navigationMenuItems) {
                                    legacyPrimaryNavBarHolders.add(getNavigationMenuViewHolder(menuItem));
                                }
                            }

                            if (DATA_TAG_SECONDARY.equals(result.dataTag)) {
                                // Persist the navigation meta-data so it can be restored later.
                                PreferenceUtil.getInstance().setStringPref(SECONDARY_NAV_BAR_ITEMS_KEY, SerializationUtils.toJson(result.navigationMenuItems));
                                for (NavigationMenuItem menuItem : result.navigationMenuItems) {
                                    legacySecondaryNavBarHolders.add(getNavigationMenuViewHolder(menuItem));
                                }
                            }
                        }

                        // Runs once, after every result has been processed, so both lists are
                        // complete when the listener hears back.
                        listener.onSuccess();
                    }

                    @Override
                    public void onNavigationDataLoadingFailure(Exception e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * Creates a NavigationMenuViewHolder for the item, falling back to an empty holder.
     */
    private NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem navigationMenuItem) {

        NavigationMenuViewHolder navigationMenuViewHolder = NavigationUtils.getNavigationMenuViewHolder(navigationMenuItem);
        if (navigationMenuViewHolder == null) {
            navigationMenuViewHolder = new NavigationMenuViewHolder();
        }

        // Without a model the holder keeps only what NavigationUtils gave it; with one, it also
        // gets the item and its three navbar icon images.
        if (navigationMenuItem.getAPModel() != null) {
            navigationMenuViewHolder.navigationMenuItem = navigationMenuItem;
            navigationMenuViewHolder.defaultImageHolder = new ImageHolder(navigationMenuItem.getAPModel().getImage_json("navbar_icon"));
            navigationMenuViewHolder.disabledImageHolder = new ImageHolder(navigationMenuItem.getAPModel().getImage_json("navbar_icon_disabled"));
            navigationMenuViewHolder.pressedImageHolder = new ImageHolder(navigationMenuItem.getAPModel().getImage_json("navbar_icon_highlighted"));
        }

        return navigationMenuViewHolder;
    }

    /**
     * Returns null when serializing the menu navigation throws.
     */
    @Override
    public String getMenuNavigationMetaDataJson() {
        try {
            Navigation navigation = getMenuNavigation();
            return SerializationUtils.toJson(navigation);
        } catch (Exception e) {
            Log.e("NavigationDataManager", "problem getting the menu navigation meta data: " + e.getMessage());
        }
        return null;
    }

    /**
     * The toolbar reads the page's NAVBAR navigation; an empty page id falls back to the home
     * screen through getNavigation.
     */
    private ZappScreen.Navigation getToolbarNavigation(String pageId) {
        return getNavigation(pageId, NavigationCategory.NAVBAR);
    }
}
