/*
 * Builds a bottom tab bar from the navigation menu items and turns tab taps into navigation
 * selections. configureContent inflates the bar, applies every BottomBarConfig setting and must
 * run before refresh, because it is the only place bottomBar is assigned. setupBottomBar loads the
 * tabs and installs the select and reselect listeners. Each path ends in selectItem, which records
 * the selection in the inherited selectedNavigationMenuItem, notifies the listener and logs an
 * analytics event.
 */
package com.calletro.bottomtabbar;

import android.view.View;
import android.view.ViewStub;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.bottomtabbar.style.TabBarItemStyle;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.internal.navigation.NavigationProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomBarNavigationProvider extends NavigationProvider {

    private BottomBarConfig config;

    private BottomBar bottomBar;
    private Listener listener;

    private NavigationMenuItem initialItem;

    /**
     * The list is stored by reference in the inherited navigationMenuItems field, so the in-place
     * reversal in configureContent also changes the list the caller passed.
     */
    public BottomBarNavigationProvider(BottomBarConfig config, List<NavigationMenuItem> navigationMenuItems, Listener listener, NavigationMenuItem initialItem) {
        this.listener = listener;
        this.config = config;
        this.navigationMenuItems = navigationMenuItems;
        this.initialItem = initialItem;
    }

    @Override
    public void onNavigationMenuChildrenLoaded(NavigationMenuItem navigationMenuItem, List<NavigationMenuItem> children) {
        //Tabs don't have children
    }

    @Override
    public View configureContent(ViewStub viewStub, boolean canShowLogo) {
        // The layout resource has to be set before inflate(), which replaces the stub with the
        // BottomBar it returns.
        viewStub.setLayoutResource(R.layout.bottom_tab_bar);

        bottomBar = (BottomBar) viewStub.inflate();
        // 2 hides the bar on scroll, 0 keeps it fixed
        bottomBar.setBehavior(config.hideOnScroll ? 2 : 0);
        bottomBar.setTranslucency(config.translucent);
        bottomBar.setDefaultBackgroundColor(config.defaultBackgroundColor);
        bottomBar.setTextVerticalOffset(config.textVerticalOffset);
        bottomBar.setTextHidden(config.textHidden);
        bottomBar.setInactiveZappStyle(config.inactiveZappStyle);
        bottomBar.setActiveZappStyle(config.activeZappStyle);
        bottomBar.setItemPositioningMode(config.itemPositioningMode);
        bottomBar.setRTL(config.rtl);

        if (config.rtl) {
            // Reversing puts the items in right-to-left tab order, so every later position lookup
            // indexes into the reversed list.
            Collections.reverse(navigationMenuItems);
        }
        setupBottomBar(bottomBar, navigationMenuItems);

        return bottomBar;
    }

    // Rebuilds the tabs from the current navigation menu items.
    public void refresh () {
        // Rebuilding creates a new select listener whose initialized flag starts false, so the
        // first tab callback after a refresh selects the initial item again.
        setupBottomBar(bottomBar, navigationMenuItems);
    }

    @Override
    public void selectNavigationMenuItem(NavigationMenuItem item) {
        selectItem(item, false);
    }

    private void setupBottomBar(final BottomBar bottomBar, final List<NavigationMenuItem> items) {
        bottomBar.setItems(items, findSelectedIndex(items.size()));
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {

            // This flag belongs to one listener instance, so the first onTabSelected call takes
            // the initial-selection branch and later calls take the normal branch.
            private boolean initialized = false;

            @Override
            public boolean shouldHighlightNewlySelectedTab(int newlySelectedTabId) {
                int tabPosition = bottomBar.findPositionForTabWithId(newlySelectedTabId);
                // Tab positions are used directly as list indexes, which relies on the tabs being
                // built in the same order as items.
                NavigationMenuItem item = items.get(tabPosition);
                return shouldHighlight(item);
            }

            @Override
            public void onTabSelected(int tabId, boolean isReselection) {
                if (initialized) {
                    // A callback for the tab that is already current is ignored, so selecting the
                    // same tab does not trigger a second navigation.
                    if (tabId != bottomBar.getCurrentTabId()) {
                        int tabPosition = bottomBar.findPositionForTabWithId(tabId);
                        NavigationMenuItem item = items.get(tabPosition);
                        selectItem(item, isReselection);
                    }
                }else {
                    NavigationMenuItem firstItem;

                    if (initialItem != null) {
                        firstItem = initialItem;
                    } else{
                        // With rtl the list was reversed, so the logical first item is the last
                        // tab, for example index 3 of 4 tabs.
                        int index = config.rtl ? bottomBar.getTabCount() - 1 : 0;
                        firstItem = items.get(index);
                    }

                    selectItem(firstItem, false);
                    initialized = true;
                }
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(int tabId) {
                int tabPosition = bottomBar.findPositionForTabWithId(tabId);
                NavigationMenuItem item = items.get(tabPosition);
                // Only URL_SCHEME items act again on reselection; reselecting any other type does
                // nothing here.
                if (item.type == NavigationMenuItem.Type.URL_SCHEME){ // URL scheme items are triggered again on reselection
                    selectItem(item, true);
                }
            }
        });
    }

    private int findSelectedIndex(int countOfItems) {
        // The default is the first tab, or the last tab under rtl, for example 4 with five items.
        // It holds when initialItem is null or is not in the list.
        int index = this.config.rtl ? countOfItems-1 : 0;

        for(int i = 0; i < navigationMenuItems.size(); i++) {
            NavigationMenuItem currentItem = navigationMenuItems.get(i);
            // This is an identity comparison, not equals(); if the same instance appears more than
            // once, the last match wins.
            if(currentItem == initialItem) {
                index = i;
            }
        }

        return index;
    }

    private boolean shouldHighlight(NavigationMenuItem item) {
        return listener.getNavigationMenuViewHolder(this, item).shouldHighlightOnSelection;
    }

    private void selectItem(NavigationMenuItem selectedNavigationMenuItem, boolean isReselection) {
        // A reselection leaves the recorded selection unchanged but still notifies the listener
        // and logs the event.
        if (!isReselection) {
            this.selectedNavigationMenuItem = selectedNavigationMenuItem;
        }
        listener.onNavigationMenuItemSelected(this, selectedNavigationMenuItem);
        Map<String, String> bottomTabsAnalyticsParameters = new HashMap<>();
        bottomTabsAnalyticsParameters.put("Newly Selected Area", getItemTitle(selectedNavigationMenuItem));
        AnalyticsAgentUtil.logEvent("Bottom Tab Bar: Area Switched", bottomTabsAnalyticsParameters);
    }

    /**
     * LABEL, EPG and SETTINGS items use their own name, COLLECTION uses the collection's name, and
     * every other type falls through to the category's name.
     */
    private String getItemTitle(NavigationMenuItem menuItem) {
        if (isSimpleItem(menuItem)) {
            return menuItem.getName();
        } else if (NavigationMenuItem.Type.COLLECTION.equals(menuItem.type)){
            return menuItem.getCollection().getName();
        } else{
            return menuItem.getCategory().getName();
        }
    }

    private boolean isSimpleItem(NavigationMenuItem menuItem) {
        return NavigationMenuItem.Type.LABEL.equals(menuItem.type) ||
                NavigationMenuItem.Type.EPG.equals(menuItem.type) ||
                NavigationMenuItem.Type.SETTINGS.equals(menuItem.type);
    }

    /**
     * Mutable settings that configureContent copies onto the bar once; changing them afterwards
     * has no effect until the bar is configured again. rtl defaults to false.
     */
    static public class BottomBarConfig {
        public String title;
        public boolean hideOnScroll = false;
        public boolean translucent = false;
        public String defaultBackgroundColor = "FFFFFFF2"; //HEX
        public int textVerticalOffset = 0;

        public BottomBar.ItemPositioningMode itemPositioningMode = BottomBar.ItemPositioningMode.AUTOMATIC;
        public boolean textHidden = false;
        public TabBarItemStyle inactiveZappStyle = null;

        public TabBarItemStyle activeZappStyle = null;

        public boolean customFlag = false;
        public boolean rtl;
    }
}
