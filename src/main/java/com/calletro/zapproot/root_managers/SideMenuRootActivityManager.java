/*
 * Drives a root screen built around a start-edge navigation drawer. Configuration from a string
 * map fills a side menu config. preloadContent asks the navigation data loader for the menu items
 * under the configured tag, and the loading callbacks store those items and notify the preload
 * listener. The inner content configurator then finds the drawer, builds the SideMenu from the
 * stored items and selects a starting entry. It also manages fragment replacement, toolbar
 * placement and back presses. The items and settings are shared between the outer manager and the
 * configurator, so setConfiguration must run before preloadContent and configureContent.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.calletro.util.APConnectivity;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.zapp_automation.AutomationManager;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.R;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.BackNavigationHelper;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.internal.helpers.NavigationMenuItemChildrenLoader;
import com.calletro.zapproot.internal.navigation.NavigationProvider;
import com.calletro.zapproot.internal.navigation.sidemenu.SideMenu;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SideMenuStyle;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SideMenuRootActivityManager extends RootActivityManager implements NavigationDataLoadingSynchronizer.Listener {

    /**
     * Created in setConfiguration. preloadContent and configureContent both dereference it, and
     * configureContent may overwrite its flavor.
     */
    private SideMenuSettings settings;
    /**
     * Menu items handed to the SideMenu. They are filled by loading, by state restore, or in
     * configureContent when the UI builder root API is enabled.
     */
    private List<NavigationMenuItem> menuItems;
    /**
     * Fragment last placed in a container by addModularFragment. It is used to move menu
     * visibility and the user-visible hint from the old fragment to the new one.
     */
    private Fragment currentFragment;

    @Override
    public void restoreNavigationDataState(Bundle savedInstanceState) {
        // A missing key leaves an empty list rather than null, so saveState will write it back on
        // the next save.
        if (savedInstanceState.containsKey("SIDE_MENU_DATA_TAG")) {
            menuItems = savedInstanceState.getParcelableArrayList("SIDE_MENU_DATA_TAG");
        }else{
            menuItems = new ArrayList<>();
        }

        super.restoreNavigationDataState(savedInstanceState);
    }

    @Override
    public void saveState(Bundle state) {
        // When menuItems is null nothing is written, including the superclass state, because the
        // super call sits inside this check.
        if (menuItems != null) {
            state.putParcelableArrayList("SIDE_MENU_DATA_TAG", new ArrayList<>(menuItems));
            super.saveState(state);
        }
    }


    @Override
    public void setConfiguration(Map<String, String> params) {
        // A fresh settings object drops any earlier configuration. Boolean.parseBoolean returns
        // false for null, so each absent flag key turns the matching option off.
        settings = new SideMenuSettings();
        settings.sideMenuConfig.title = params.get(ConfigurationKeys.SIDE_MENU_UI_TAG);
        settings.sideMenuConfig.searchable = Boolean.parseBoolean(params.get(ConfigurationKeys.SIDE_MENU_DISPLAY_SEARCH));
        // The editable flag is taken from the show-icons key.
        settings.sideMenuConfig.editable = Boolean.parseBoolean(params.get(ConfigurationKeys.SIDE_MENU_SHOW_ICONS));
        settings.sideMenuConfig.rightToLeft = Boolean.parseBoolean(params.get(ConfigurationKeys.SIDE_MENU_RTL));
        settings.sideMenuConfig.flavor = SideMenu.Flavor.tryParse(params.get(ConfigurationKeys.SIDE_MENU_FLAVOR));
    }

    @Override
    public void preloadContent(PreloadListener listener) {
        preloadListener = listener;
        navigationDataLoadingSynchronizer = new NavigationDataLoadingSynchronizer();

        // With no UI tag no request is added, so menuItems keeps whatever value it already had.
        if (settings.sideMenuConfig.title != null) {
            navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(settings.sideMenuConfig.title, "SIDE_MENU_DATA_TAG"));
        }

        navigationDataLoadingSynchronizer.loadAll(navigationDataLoader, this);
    }

    @Override
    public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener navigationListener) {
        return new SideMenuContentConfigurator(activity, navigationListener);
    }

    @Override
    public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results) {
        // Only the result tagged SIDE_MENU_DATA_TAG is kept; if no such result arrives, menuItems
        // is left unchanged.
        for (NavigationDataLoadingSynchronizer.Result result : results) {
            if (result.dataTag.equals("SIDE_MENU_DATA_TAG")) {
                menuItems = result.navigationMenuItems;
            }
        }
        // The synchronizer is cleared before the listener is called, so a later preloadContent
        // starts with a new one.
        navigationDataLoadingSynchronizer = null;
        preloadListener.onPreloadReady();
    }

    @Override
    public void onNavigationDataLoadingFailure(Exception exception) {
        navigationDataLoadingSynchronizer = null;
        preloadListener.handleException(exception);
    }

    /**
     * Binds the drawer layout and SideMenu to the activity. It receives menu callbacks as
     * SideMenu.Listener, places fragments in the content frame and decides what the back button
     * does.
     */
    private class SideMenuContentConfigurator extends RootActivityManager.ContentConfigurator implements SideMenu.Listener {

        private SideMenu sideMenu;
        private DrawerLayout drawerLayout;
        private FragmentManager fragmentManager;
        /**
         * Type of the home menu item, set in initializeSelection. When the UI builder root API is
         * off, it is used to find and compare the home entry.
         */
        private NavigationMenuItem.Type menuType;

        public SideMenuContentConfigurator(Activity activity, NavigationListener navigationListener) {
            super(activity, navigationListener);
        }

        @Override
        public int getContentViewResourceId() {
            return R.layout.side_menu_base_layout;
        }

        @Override
        public void configureContent(Activity activity, boolean adaptiveResources, FragmentManager fragmentManager, LayoutInflater inflater, View contentView, NavigationMenuItem.Type menuType, String startScreenID) {
            // drawerLayout must be set before handleToolbarPlacement, which applies its layout
            // rule to the drawer when one exists.
            this.fragmentManager = fragmentManager;
            drawerLayout = (DrawerLayout) contentView.findViewById(R.id.drawer_layout);

            ToolbarManager.getInstance().setActionButton(activity, fragmentManager, this);
            handleToolbarPlacement(activity, startScreenID);

            // Without a drawer in the layout no SideMenu is created, so sideMenu stays null and
            // the back and fragment logic skip menu handling.
            if (drawerLayout != null) {
                addAutomationDrawerListener();

                // Styles are first read from resources, and the root API overrides below are then
                // applied on top.
                SideMenuStyle.INSTANCE.loadFromResources(activity.getBaseContext());

                // These overrides must run before the SideMenu is constructed, because it takes
                // the config and item list at construction. A nested menu switches to the
                // two-level flavor.
                if (AppData.isUiBuilderRootApiEnabled()) {
                    menuItems = navigationDataManager.getNavigationMenuItemList(activity);
                    settings.sideMenuConfig.flavor = navigationDataManager.isNestedMenu() ? SideMenu.Flavor.TWO_LEVEL : SideMenu.Flavor.SIMPLE;
                    SideMenuStyle.INSTANCE.applyOverrides(navigationDataManager.getMenuStyle());
                    SideMenuStyle.INSTANCE.applyArrowOverrides(navigationDataManager.getMenuAssets());
                }

                this.sideMenu = new SideMenu(settings.sideMenuConfig, menuItems, this);

                ViewStub viewStub = (ViewStub) drawerLayout.findViewById(R.id.side_menu_stub);
                this.sideMenu.configureContent(viewStub, adaptiveResources);

                initializeSelection(activity);
            }
        }

        private void addAutomationDrawerListener() {
            if(AutomationManager.getInstance().isPluginEnable()){
                drawerLayout.addDrawerListener(new AutomationDrawerListener());
            }
        }

        @Override
        public void handleToolbarPlacement(Activity activity, String startScreenID) {
            NavigationStyle.State toolbarPlacementMode = ToolbarManager.getInstance().getToolbarState(activity, startScreenID);
            if (NavigationStyle.State.HIDDEN.equals(toolbarPlacementMode)) {
                ToolbarManager.getInstance().hideToolbar(activity);
            } else {
                ToolbarManager.getInstance().showToolbar(activity);
                // Without a drawer, the rule goes on the generic fragment frame found by resource
                // name. If that frame is also missing, no rule changes.
                ViewGroup viewGroup = drawerLayout != null ? drawerLayout : (ViewGroup) activity.findViewById(OSUtil.getResourceId("generic_set_fragment_frame"));
                if (viewGroup != null) {
                    // OVERLAY removes the BELOW rule so the content starts at the top under the
                    // toolbar, while ON_TOP places it below the toolbar. Both casts assume the
                    // parent is a RelativeLayout.
                    if (NavigationStyle.State.OVERLAY.equals(toolbarPlacementMode)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.BELOW);
                    } else if (NavigationStyle.State.ON_TOP.equals(toolbarPlacementMode)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                    }
                }
            }
        }

        @Override
        public void handleBackPress(String topTapBarId) {
            // Back presses are handled in this order: an open drawer closes; otherwise the top
            // fragment may consume the press; otherwise one back-stack entry is popped; otherwise
            // the menu returns to the home item. Only when none of these applies does the activity
            // finish.
            if (isDrawerOpen()) {
                closeMenu();
            } else {
                // The count is read before the fragment gets a chance to handle the press, and
                // this pre-pop value later decides the action button.
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                if (handleBackPressedInFragment()) {
                    return;
                } else if (backStackEntryCount > 0) {
                    popBackStackAndSelect(backStackEntryCount);
                } else if (sideMenu != null) {
                    selectDefaultMenuItem();
                } else {
                    finishActivity();
                }
            }
        }

        private void selectDefaultMenuItem() {
            // If the home item is missing or already selected, back finishes the activity. For
            // example, pressing back while on the home entry exits.
            NavigationMenuItem homeScreenNavigationMenuItem = findHomeMenuItem();
            if (isMenuItemChangeNeeded(homeScreenNavigationMenuItem)) {
                selectMenuItem(homeScreenNavigationMenuItem);
            } else {
                finishActivity();
            }
        }

        private NavigationMenuItem findHomeMenuItem() {
            NavigationMenuItem homeScreenNavigationMenuItem = null;
            if (AppData.isUiBuilderRootApiEnabled()) {

                // If the activity has been released the result stays null, which makes the caller
                // finish.
                if (activityWeakReference.get() != null) {

                    // Connectivity chooses the home screen id: online uses the home id, offline
                    // uses the offline home id or, lacking one, the home id. The first item whose
                    // screenId matches wins.
                    String homeScreenId = APConnectivity.isConnected(activityWeakReference.get()) ? getHomeScreenId() : getOfflineHomeScreenId();

                    for (NavigationMenuItem navigationMenuItem : CollectionsUtil.getIterationSafeList(sideMenu.navigationMenuItems)) {
                        if (navigationMenuItem.screenId != null && navigationMenuItem.screenId.equals(homeScreenId)) {
                            homeScreenNavigationMenuItem = navigationMenuItem;
                            break;
                        }
                    }
                }
            }else{
                // With the root API off, the home item is found by the stored menuType instead of
                // by screen id.
                homeScreenNavigationMenuItem =  NavigationMenuItem.getNavigationMenuItemByType(sideMenu.navigationMenuItems, menuType);
            }
            return homeScreenNavigationMenuItem;
        }

        private void popBackStackAndSelect(int backStackEntryCount) {
            fragmentManager.popBackStack();
            // The argument is the count before the pop, so a value of 1 means the stack is now
            // empty and the action button is reset for the root screen.
            updateActionButton(backStackEntryCount);
        }

        private boolean handleBackPressedInFragment() {
            return BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fragmentManager, navigationListener.getFragmentContainerID());
        }

        private void finishActivity() {
            navigationListener.finishActivity();
        }

        private boolean isMenuItemChangeNeeded(NavigationMenuItem menuItem) {
            if (AppData.isUiBuilderRootApiEnabled()) {
                // With the root API on, item ids are compared; with it off, types are compared. A
                // null candidate never needs a change.
                return menuItem != null && !StringUtil.equals(sideMenu.selectedNavigationMenuItem.id, menuItem.id);
            } else {
                return menuItem != null && sideMenu.selectedNavigationMenuItem.type != menuType;
            }
        }

        private void selectMenuItem(NavigationMenuItem menuItem) {
            // Items from the list are selected by position, e.g. the third item selects holder 2.
            // Other items go through selectNavigationMenuItem.
            if (sideMenu.navigationMenuItems.contains(menuItem)) {
                sideMenu.selectHolder(sideMenu.navigationMenuItems.indexOf(menuItem));
            } else {
                sideMenu.selectNavigationMenuItem(menuItem);
            }
        }

        private void updateActionButton(int backStackEntryCount) {
            // The button is reset only when the last entry was popped; deeper pops leave it as it
            // is.
            if (backStackEntryCount == 1) {
                ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);
            }
        }

        private boolean isDrawerOpen() {
            return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
        }

        @Override
        public void addFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean animated, NavigationMenuItem.Type type) {
            addModularFragment(fragment, containerId, addToBackStack, this);
        }

        private void addModularFragment(Fragment fragment, int containerId, boolean addToBackStack, ContentConfigurator contentConfigurator) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // Pushed screens go on the back stack. A root-level replacement first pops one current
            // entry, if there is any.
            if (addToBackStack) {
                ft.addToBackStack((String) null);
            } else if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }

            // A pushed screen locks the drawer closed until a root-level screen unlocks it.
            // sideMenu is only created when drawerLayout was found, so this check also covers
            // drawerLayout.
            if (sideMenu != null) {
                if (addToBackStack) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }

            // A container id of 0 means the default content frame.
            int resId = containerId == 0 ? R.id.content_frame : containerId;
            ft.replace(resId, fragment);

            ft.commit();

            // The action button is refreshed after every commit, with the given configurator as
            // its handler.
            ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, contentConfigurator);

            // Visibility flags change only when a different fragment arrives; re-adding the same
            // instance leaves them alone.
            if (fragment != currentFragment) {
                // if the main content fragment changes, lets set the menu visibility to false on the previous fragment
                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                currentFragment = fragment;
            }
        }

        @Override
        public void openMenu() {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }

        @Override
        public void closeMenu() {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }

        @Override
        public boolean isMenuOpen() {
            return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
        }

        @Override
        public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider provider, NavigationMenuItem navigationMenuItem) {
            return navigationListener.getNavigationMenuViewHolder(navigationMenuItem);
        }

        @Override
        public void loadChildNavigationMenuItems(NavigationProvider provider, NavigationMenuItem parentNavigationMenuItem) {
            // Children are loaded only for this configurator's own side menu. The loader is given
            // the menu so it can deliver the children to it.
            if (provider == sideMenu) {
                NavigationMenuItemChildrenLoader navigationMenuItemChildrenLoader = new NavigationMenuItemChildrenLoader(navigationDataLoader, parentNavigationMenuItem, sideMenu);
                navigationMenuItemChildrenLoader.load();
            }
        }

        @Override
        public void onNavigationMenuItemSelected(NavigationProvider provider, NavigationMenuItem navigationMenuItem) {
            // The selection is recorded before dispatch, and the drawer closes after the listener
            // handles it.
            currentNavigationMenuItem = navigationMenuItem;
            navigationListener.handleNavigationMenuItemSelection(navigationMenuItem);
            closeMenu();
        }

        @Override
        public void onSearchFocus(SideMenu sideMenu) {
            // Focusing search becomes a selection of a new SEARCH-type item, so it follows the
            // normal selection path and closes the drawer.
            NavigationMenuItem searchMenuItem = new NavigationMenuItem(NavigationMenuItem.Type.SEARCH);
            onNavigationMenuItemSelected(this.sideMenu, searchMenuItem);
        }

        @Override
        public boolean hasToggleableMenu() {
            return true;
        }

        /**
         * Picks the initial selection: the item whose screenId matches the online or offline home
         * id, otherwise the current item, otherwise the first holder. When offline with a home id
         * that matches no item, the home screen is opened through the internal URL scheme instead.
         */
        private void initializeSelection(Context context) {
            if (sideMenu.navigationMenuItems == null) {
                return;
            }

            boolean isConnected = APConnectivity.isConnected(context);

            String startingScreenId = isConnected ? getHomeScreenId() : getOfflineHomeScreenId();

            NavigationMenuItem homeItem = null;

            if (StringUtil.isNotEmpty(startingScreenId)) {
                // There is no break, so when several items share the id the last one is selected.
                for (NavigationMenuItem item : sideMenu.navigationMenuItems) {
                    if (startingScreenId.equals(item.screenId)) {
                        homeItem = item;
                    }
                }
            }

            if (homeItem != null) {
                menuType = homeItem.type;
                sideMenu.selectHolder(sideMenu.navigationMenuItems.indexOf(homeItem));

            }else {

                // An empty list leaves menuType unchanged.
                if(sideMenu.navigationMenuItems.size() > 0){
                    menuType = sideMenu.navigationMenuItems.get(0).type;
                }

                if (currentNavigationMenuItem != null) {
                    selectCurrentMenuItem();
                }else{
                    sideMenu.selectFirstHolder();
                }

                if (!isConnected && StringUtil.isNotEmpty(startingScreenId)) {
                    String internalScreenIdURLHandler = buildUrlSchemeForScreen(startingScreenId);
                    if(StringUtil.isNotEmpty(internalScreenIdURLHandler)) {
                        UrlSchemeUtil.handleInternalUrlScheme(context, internalScreenIdURLHandler);
                    }

                }
            }
        }


        private String buildUrlSchemeForScreen(String startingScreenId) {
            String urlScheme = AppData.getProperty("url_scheme_prefix");
            String queryParam = "screen_id" + "=" + startingScreenId;
            try {
                return new URI(urlScheme, "present", null, queryParam, null).toString();
            } catch (URISyntaxException e) {
                return null;
            }
        }

        private String getHomeScreenId() {
            return navigationDataManager == null ? null : navigationDataManager.getHomeScreenId();
        }

        /**
         * Falls back to the online home id when no offline one is set, and returns null when there
         * is no navigation data manager.
         */
        private String getOfflineHomeScreenId() {
            String offlineMenuID = null;
            if(navigationDataManager != null){
                offlineMenuID = navigationDataManager.getHomeOfflineScreenId();

                if(offlineMenuID == null){
                    offlineMenuID = navigationDataManager.getHomeScreenId();
                }
            }

            return offlineMenuID;
        }

        private void selectCurrentMenuItem() {
            // Index 0 is the fallback when no item equals the current one, so the first holder is
            // selected.
            int indexToSelect = 0;
            for (NavigationMenuItem navigationMenuItem : sideMenu.navigationMenuItems) {
                if(navigationMenuItem.equals(currentNavigationMenuItem)){
                    indexToSelect = sideMenu.navigationMenuItems.indexOf(navigationMenuItem);
                    break;
                }
            }
            sideMenu.selectHolder(indexToSelect);

        }

        /**
         * Tags the drawer view with an accessibility identifier while it is open and clears it on
         * close. Slide and state changes are ignored.
         */
        private class AutomationDrawerListener implements DrawerLayout.DrawerListener {
            @Override
            public void onDrawerOpened(View drawerView) {
                AutomationManager.getInstance().setAccessibilityIdentifier(drawerView, "side_menu_main_container");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                AutomationManager.getInstance().setAccessibilityIdentifier(drawerView, null);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        }
    }

    private class SideMenuSettings {
        public SideMenu.SideMenuConfig sideMenuConfig;

        public SideMenuSettings() {
            this.sideMenuConfig = new SideMenu.SideMenuConfig();
        }
    }

    /**
     * Keys looked up in the map passed to setConfiguration.
     */
    public interface ConfigurationKeys {
        String SIDE_MENU_DISPLAY_SEARCH = "display-side-menu-search";
        String SIDE_MENU_UI_TAG = "side-menu-ui-tag";
        String SIDE_MENU_SHOW_ICONS = "side-menu-show_icons";
        String SIDE_MENU_RTL = "side-menu-rtl";
        String SIDE_MENU_FLAVOR = "side-menu-flavor";
        String HIDE_TOP_BAR = "hide-top-bar";
        String TOP_BAR_UI_TAG = "top-bar-ui-tag";
    }
}
