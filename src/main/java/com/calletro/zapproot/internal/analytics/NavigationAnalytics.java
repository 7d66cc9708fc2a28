/*
 * Turns navbar icon taps, navbar back taps, menu opens and menu item taps into analytics events.
 * Each method builds a string map of parameters and sends it through AnalyticsAgentUtil.logEvent.
 * The tap methods classify the item with getMenuItemType, and that type decides the extras: screen
 * name and ID for screen items, source URL for URL items. The class keeps no state, so its methods
 * can be called in any order.
 */
package com.calletro.zapproot.internal.analytics;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.util.HashMap;
import java.util.Map;

import static com.calletro.zapproot.internal.analytics.AnalyticsConstants.*;

public class  NavigationAnalytics {

    // Navbar

    public void logNavbarIconTap(final NavigationMenuViewHolder menuViewHolder) {
        // If the holder or its item is null, nothing is logged.
        if (menuViewHolder == null || menuViewHolder.navigationMenuItem == null) {
            return;
        }

        NavigationMenuItem item = menuViewHolder.navigationMenuItem;

        Map<String, String> params = new HashMap<>();

        String itemType = getMenuItemType(item);
        params.put(NAVBAR_ITEM_TYPE_KEY, itemType);

        // Screen and URL are separate results of getMenuItemType, so at most one of these two
        // blocks adds parameters.
        if (NAVBAR_ITEM_TYPE_SCREEN.equals(itemType)) {
            putScreenDetails(item, params);
        }

        if (NAVBAR_ITEM_TYPE_URL.equals(itemType)) {
            params.put(NAVBAR_ITEM_URL_KEY, item.sourceUrl);
        }

        // The icon URL is added only when an image holder exists and its URL is non-empty.
        if ((menuViewHolder.defaultImageHolder != null) && (StringUtil.isNotEmpty(menuViewHolder.defaultImageHolder.getUrl()))) {
            params.put(NAVBAR_ITEM_ICON_URL_KEY, menuViewHolder.defaultImageHolder.getUrl());
        }

        AnalyticsAgentUtil.logEvent(TAP_NAVBAR_ICON_EVENT, params);
    }

    public void logNavbarBackTap(String returnToName, boolean fromNavbar) {
        Map<String, String> params = new HashMap<>();
        // When fromNavbar is true the trigger is the navbar UI button; when false it is the OS
        // back button.
        params.put(NAVBAR_RETURN_TO_TRIGGER_KEY, fromNavbar ? NAVBAR_BACK_TRIGGER_NAVBAR : NAVBAR_BACK_TRIGGER_OS);
        params.put(NAVBAR_RETURN_TO_KEY, returnToName);

        AnalyticsAgentUtil.logEvent(TAP_NAVBAR_BACK_EVENT, params);
    }

    // Menu

    public void logOpenMenu(String pluginName) {
        Map<String, String> params = new HashMap<>();
        if (StringUtil.isNotEmpty(pluginName)) {
            params.put(MENU_PLUGIN_NAME_KEY, pluginName);
        }
        AnalyticsAgentUtil.logEvent(MENU_OPENED_EVENT, params);
    }

    public void logMenuItemTap(String pluginName, NavigationMenuViewHolder holder) {
        Map<String, String> params = new HashMap<>();

        // The holder and its item must both be non-null here, because this method has no early
        // return like logNavbarIconTap.
        NavigationMenuItem menuItem = holder.navigationMenuItem;

        if (StringUtil.isNotEmpty(pluginName)) {
            params.put(MENU_PLUGIN_NAME_KEY, pluginName);
        }

        String itemType = getMenuItemType(menuItem);
        params.put(MENU_ITEM_TYPE_KEY, itemType);
        params.put(MENU_ITEM_NAME_KEY, menuItem.title);

        // For screen items the title is logged twice, once as the item name and once as the screen
        // name.
        if (NAVBAR_ITEM_TYPE_SCREEN.equals(itemType)) {
            params.put(MENU_ITEM_SCREEN_NAME_KEY, menuItem.title);
        }

        // The screen ID is added whenever it is non-empty, whatever the item type.
        if (StringUtil.isNotEmpty(menuItem.screenId)) {
            params.put(MENU_ITEM_SCREEN_ID_KEY, menuItem.screenId);
        }

        if (NAVBAR_ITEM_TYPE_URL.equals(itemType)) {
            params.put(MENU_ITEM_URL_KEY, menuItem.sourceUrl);
        }

        AnalyticsAgentUtil.logEvent(MENU_ITEM_CLICKED_EVENT, params);
    }

    /**
     * Maps the item's type to an analytics type string. It returns null for a null item, a null
     * type, or a type not listed below, and callers then put that null in as the type value.
     */
    private String getMenuItemType(NavigationMenuItem menuItem) {
        if ((menuItem == null) ||
                (menuItem.type == null)) {
            return null;
        }

        switch (menuItem.type) {
            case EPG:
                return NAVBAR_ITEM_TYPE_EPG;
            case CHROMECAST:
                return NAVBAR_ITEM_TYPE_CHROMECAST;
            case LIVE:
                return NAVBAR_ITEM_TYPE_LIVE;
            case LABEL:
            case BUTTON:
                // Labels and buttons split on source type. A WEB_URL source gives URL, and any
                // other source, including null, gives Screen.
                return (NavigationMenuItem.SourceType.WEB_URL.equals(menuItem.sourceType)) ?
                        NAVBAR_ITEM_TYPE_URL : NAVBAR_ITEM_TYPE_SCREEN;
            case HEADER:
                return NAVBAR_ITEM_TYPE_HEADER;
            case NESTED_MENU:
                return NAVBAR_ITEM_TYPE_NESTED;
            case SETTINGS:
                return NAVBAR_ITEM_TYPE_SETTINGS;
            default:
                return null;
        }
    }


    /**
     * The title is always added as the screen name, and the screen ID only when it is non-empty.
     */
    private void putScreenDetails(NavigationMenuItem item, Map<String, String> params) {
        params.put(NAVBAR_ITEM_SCREEN_NAME_KEY, item.title);
        if (StringUtil.isNotEmpty(item.screenId)) {
            params.put(NAVBAR_ITEM_SCREEN_ID_KEY, item.screenId);
        }
    }
}
