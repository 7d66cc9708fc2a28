/*
 * Sets up a TV root screen on the Leanback BrowseFragment, turning each navigation menu item into
 * one page row with its own header. Configuration fills a side menu config, using a default UI tag
 * when none is given. preloadContent asks the navigation data loader for the side menu items and a
 * fixed home collection, and the finish callback keeps the side menu items before telling the
 * preload listener. The returned content configurator leaves toolbar, back, fragment and menu
 * calls empty. Its configureContent replaces the items from the root API when that API is enabled,
 * then builds the rows adapter.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.R;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.APHeaderItem;
import com.calletro.zapproot.datatype.APPageRow;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.internal.navigation.sidemenu.SideMenu;
import com.calletro.zapproot.root_managers.interfaces.TvNavigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TvBrowseManager extends RootActivityManager implements NavigationDataLoadingSynchronizer.Listener, TvNavigation {
    /**
     * Row adapter given to the BrowseFragment, recreated on every configureContent call.
     */
    ArrayObjectAdapter rowsAdapter;

    private TvBrowseSettings settings;
    protected List<NavigationMenuItem> navigationMenuItems;
    /**
     * UI tag used when the configuration gives no side menu tag.
     */
    private String defaultSideMenuUiTag = "tv_menu_collection";

    @Override
    public void restoreNavigationDataState(Bundle savedInstanceState) {
        navigationMenuItems = savedInstanceState.getParcelableArrayList("SIDE_MENU_DATA_TAG");
        navigationMenuItems = savedInstanceState.getParcelableArrayList("HOME_COLLECTION_DATA_TAG");
    }

    @Override
    public void saveState(Bundle state) {
        // Both keys hold copies of the same list. A null navigationMenuItems stores nothing.
        if (navigationMenuItems != null) {
            state.putParcelableArrayList("SIDE_MENU_DATA_TAG", new ArrayList<>(navigationMenuItems));
            state.putParcelableArrayList("HOME_COLLECTION_DATA_TAG", new ArrayList<>(navigationMenuItems));
        }
    }

    @Override
    public void setConfiguration(Map<String, String> params) {
        settings = new TvBrowseSettings();
        settings.sideMenuConfig.title = params.get(ConfigurationKeys.SIDE_MENU_UI_TAG);

        // A missing or empty tag falls back to the default tag.
        if (StringUtil.isEmpty(settings.sideMenuConfig.title)) {
            settings.sideMenuConfig.title = defaultSideMenuUiTag;
        }
        // Boolean.parseBoolean returns false for null, so absent flag keys disable their options.
        settings.sideMenuConfig.searchable = Boolean.parseBoolean(params.get(ConfigurationKeys.SIDE_MENU_DISPLAY_SEARCH));
        settings.sideMenuConfig.editable = Boolean.parseBoolean(params.get(ConfigurationKeys.SIDE_MENU_SHOW_ICONS));
        settings.sideMenuConfig.rightToLeft = Boolean.parseBoolean(params.get(ConfigurationKeys.SIDE_MENU_RTL));
    }

    @Override
    public void preloadContent(PreloadListener listener) {
        preloadListener = listener;
        navigationDataLoadingSynchronizer = new NavigationDataLoadingSynchronizer();

        if (settings.sideMenuConfig.title != null) {
            navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(settings.sideMenuConfig.title, "SIDE_MENU_DATA_TAG"));
        }

        // The home collection is always requested under its own data tag, alongside the optional
        // side menu request.
        navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(ConfigurationKeys.HOME_COLLECTION_UI_TAG, "HOME_COLLECTION_DATA_TAG"));

        navigationDataLoadingSynchronizer.loadAll(navigationDataLoader, this);
    }

    protected void updateNavigationMenuItemsIfRootApiIsEnabled(Activity activity) {
        if (AppData.isUiBuilderRootApiEnabled()) {
            // With the root API on, the list from the navigation data manager replaces the
            // preloaded items.
            navigationMenuItems = navigationDataManager.getNavigationMenuItemList(activity);
        }
    }

    @Override
    public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener navigationListener) {
        // Only configureContent does real work. The other overrides are empty or return false, so
        // this screen reports no toggleable menu and does nothing on back presses.
        return new ContentConfigurator(activity, navigationListener) {

            @Override
            public void handleToolbarPlacement(Activity activity, String startScreenID) {
            }

            @Override
            public int getContentViewResourceId() {
                // Returns 0, so no layout resource is named here.
                return 0;
            }

            @Override
            public void addFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean keepMenuState, NavigationMenuItem.Type type) {
            }

            @Override
            public void configureContent(Activity activity, boolean adaptiveResources, FragmentManager fragmentManager, LayoutInflater inflater, View contentView, NavigationMenuItem.Type menuType, String startScreenID) {

                updateNavigationMenuItemsIfRootApiIsEnabled(activity);

                // The BrowseFragment is looked up in the platform fragment manager at
                // content_frame, not in the support manager passed in.
                setupRowsAdapter((BrowseFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame));
            }

            @Override
            public void handleBackPress(String startScreenID) {
            }

            @Override
            public void openMenu() {
            }

            @Override
            public void closeMenu() {
            }

            @Override
            public boolean hasToggleableMenu() {
                return false;
            }

            @Override
            public boolean isMenuOpen() {
                return false;
            }

            private void setupRowsAdapter(BrowseFragment browseFragment) {
                ListRowPresenter rowPresenter = new ListRowPresenter();
                rowsAdapter = new ArrayObjectAdapter(rowPresenter);
                browseFragment.setAdapter(rowsAdapter);

                // When the list holds exactly one item, its header comes from createHeaderItem,
                // built from an empty name and then linked to the item. With two or more items,
                // each header is built directly from its item.
                for (NavigationMenuItem item : navigationMenuItems) {
                    APHeaderItem headerItem;
                    if (navigationMenuItems.size() > 1) {
                        headerItem = new APHeaderItem(item);
                    } else {
                        headerItem = createHeaderItem(item);
                    }

                    APPageRow row = new APPageRow(headerItem, item);
                    rowsAdapter.add(row);
                }
            }

            private APHeaderItem createHeaderItem(NavigationMenuItem item) {
                APHeaderItem headerItem = new APHeaderItem("");
                headerItem.setNavigationMenuItem(item);

                return headerItem;
            }
        };
    }


    @Override
    public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results) {
        for (NavigationDataLoadingSynchronizer.Result result : results) {
            // Only the side menu result is stored; the home collection result is not read here.
            if (result.dataTag.equals("SIDE_MENU_DATA_TAG")) {
                navigationMenuItems = result.navigationMenuItems;
            }
        }
        // Cleared before the listener runs, so a later preload starts with a fresh synchronizer.
        navigationDataLoadingSynchronizer = null;
        preloadListener.onPreloadReady();
    }

    @Override
    public void onNavigationDataLoadingFailure(Exception exception) {
        navigationDataLoadingSynchronizer = null;
        preloadListener.handleException(exception);
    }

    @Override
    public void requestFocus() {
        // Delegates to the default requestFocus of the TvNavigation interface.
        TvNavigation.super.requestFocus();
    }

    public static class BrowseTransitionListener extends BrowseFragment.BrowseTransitionListener {
        @Override
        public void onHeadersTransitionStop(boolean withHeaders) {
            AnalyticsAgentUtil.logEvent("Menu: Open Menu");
        }

        @Override
        public void onHeadersTransitionStart(boolean withHeaders) {
        }
    }


    private class TvBrowseSettings {

        public SideMenu.SideMenuConfig sideMenuConfig;

        public TvBrowseSettings() {
            this.sideMenuConfig = new SideMenu.SideMenuConfig();
        }
    }

    /**
     * Keys looked up in the map passed to setConfiguration. HOME_COLLECTION_UI_TAG is used
     * directly as the UI tag of the home collection request.
     */
    public interface ConfigurationKeys {
        String SIDE_MENU_DISPLAY_SEARCH = "display-side-menu-search";
        String SIDE_MENU_UI_TAG = "side-menu-ui-tag";
        String SIDE_MENU_SHOW_ICONS = "side-menu-show_icons";
        String SIDE_MENU_RTL = "side-menu-rtl";
        String HOME_COLLECTION_UI_TAG = "tv_home_collection";
    }

}
