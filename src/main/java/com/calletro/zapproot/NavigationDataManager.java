/*
 * Declares the source of navigation data for the root screens: the menu items and their view
 * holders, whether the menu is nested, toolbar metadata, home and offline screen ids, the menu
 * plugin id with its style and asset JSON, and a preload step for legacy toolbar data. Only the
 * contract is given here; implementations decide how each value is obtained.
 */
package com.calletro.zapproot;

import android.app.Activity;
import android.content.Context;

import com.calletro.listeners.results.SuccessListener;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.google.gson.JsonObject;

import java.util.List;

public interface NavigationDataManager {

    // region [Methods]

    List<NavigationMenuItem> getNavigationMenuItemList(Activity context);

    boolean isNestedMenu();
    
    List<NavigationMenuViewHolder> getNavigationMenuViewHolderList(Activity context);

    ToolbarNavigationMetaData getToolbarNavigationMetaData(Activity context, String zappAppPath);

    String getHomeScreenId();

    String getHomeOfflineScreenId();

    String getMenuPluginId();

    JsonObject getMenuStyle();

    JsonObject getMenuAssets();

    void preloadLegacyToolBarData(Context context, NavigationDataLoader navigationDataLoader, SuccessListener loadListener);

    String getMenuNavigationMetaDataJson();

    // endregion
}
