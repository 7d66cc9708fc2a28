/*
 * Holds what the toolbar is built from: the constructor stores the five values, and the getters
 * return them as given, with no copying of the lists.
 */
package com.calletro.zapproot.model;

import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.util.List;

/**
 * What the toolbar shows: its primary and secondary items, style, assets and the home screen id.
 */
public class ToolbarNavigationMetaData {

    private final List<NavigationMenuViewHolder> primaryItems;
    private final List<NavigationMenuViewHolder> secondaryItems;
    private final NavigationStyle style;
    private final NavigationAssets assets;
    private final String homeScreenId;

    public ToolbarNavigationMetaData(List<NavigationMenuViewHolder> primaryItems, List<NavigationMenuViewHolder> secondaryItems,
                                     NavigationStyle style, NavigationAssets assets, String homeScreenId) {
        // The lists are stored by reference, so any later change the caller makes to them shows
        // through the getters.
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
        this.style = style;
        this.assets = assets;
        this.homeScreenId = homeScreenId;
    }

    public List<NavigationMenuViewHolder> getPrimaryItems() {
        return primaryItems;
    }

    public NavigationStyle getStyle() {
        return style;
    }

    public NavigationAssets getAssets() {
        return assets;
    }

    public String getHomeScreenId() {
        return homeScreenId;
    }
}
