/*
 * Turns the menu navigation that a subclass supplies through getNavigation into trees of
 * NavigationMenuItem or NavigationMenuViewHolder for the menu UI. Both public list methods fetch
 * the MENU navigation and walk its nested navItems recursively. At each level they sort the list
 * in place by position and convert every item through holderize. holderize builds the item and
 * wraps it with icon image holders and a factory that creates a view only when it is called. The
 * menu's style and assets JSON are returned raw, or parsed with Gson with empty fallbacks.
 */
package com.calletro.genericapp.zapp_root;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Color;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.View;

import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.loader.image.ImageLoader;
import com.calletro.plugin_manager.cast.CastPlugin;
import com.calletro.plugin_manager.cast.ChromecastManager;
import com.calletro.zapproot.NavigationDataManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.model.NavigationAssets;
import com.calletro.zapproot.model.NavigationStyle;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

abstract class BaseNavigationDataManager implements NavigationDataManager {

    /**
     * Key in an item's styleJson whose string value tints the cast button.
     */
    private static final String ICON_COLOR = "icon_color";

    protected static final String TAG = "NavigationDataManager";

    /**
     * When navItem.data is null, the screen id and source URL stay null. The position comes from
     * the caller rather than from navItem.position, although both recursive walks pass
     * navItem.position.
     */
    protected NavigationMenuViewHolder holderize(final ZappScreen.NavItem navItem,
                                                 int position,
                                                 NavigationMenuItem.MenuOrigin menuOrigin) {
        ZappScreen.DataSource dataSource = navItem.data;
        NavigationMenuItem navigationMenuItem = new NavigationMenuItem.Builder()
                .setId(navItem.id)
                .setScreenId(dataSource == null ? null : dataSource.targetScreen)
                .setSourceUrl(dataSource == null ? null : dataSource.source)
                .setPosition(position)
                .setTitle(navItem.title)
                .setType(navigationMenuItemTypeMapper(navItem))
                .setSourceType(getSourceType(navItem))
                .setMenuOrigin(menuOrigin)
                .setStyleJson(navItem.styleJson).build();

        return holderizeNavigationMenuItem(navigationMenuItem, navItem.assets);
    }


    /**
     * The factory defers view creation until an activity is supplied. It returns null for a null
     * activity, for any type other than CHROMECAST, for a missing plugin or receiver app id, for
     * an activity that is not a LifecycleOwner, and after any logged exception.
     */
    private NavigationMenuViewHolder.CustomViewFactory getCustomViewFactory(final NavigationMenuItem navigationMenuItem) {
        return activity -> {
            View castButton = null;
            if (activity == null) {
                return null;
            } else {
                if (navigationMenuItem.type != null) {
                    switch (navigationMenuItem.type) {
                        case CHROMECAST:
                            try {
                                CastPlugin castPlugin = ChromecastManager.getInstance().getChromecastPlugin();

                                if (castPlugin != null && castPlugin.getReceiverAppId() != null) {
                                    if (activity instanceof LifecycleOwner) {
                                        // the button is only handed out once the cast plugin is fully set up
                                        MediaRouteButton mediaRouteButton = new MediaRouteButton(activity);
                                        // Null when the style has no icon_color entry or the value
                                        // cannot be parsed, so initCastButton must accept a null
                                        // color.
                                        Integer color = getColorFromNavigationItem(navigationMenuItem);
                                        // The plugin is bound to the activity's lifecycle before
                                        // the button is set up, with an empty map of extra
                                        // parameters.
                                        castPlugin.init(activity, ((LifecycleOwner) activity).getLifecycle(), new HashMap <>());
                                        castPlugin.initCastButton(mediaRouteButton, color);
                                        castButton = mediaRouteButton;
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "cast error: " + e.getMessage());
                            }
                            break;
                        default:
                            break;
                    }
                }
                return castButton;

            }
        };

    }

    /**
     * Color.parseColor takes strings such as "#FF0000", which gives 0xFFFF0000. A parse failure is
     * caught, logged, and yields null.
     */
    private Integer getColorFromNavigationItem(NavigationMenuItem item) {
        if (item.styleJson.get(ICON_COLOR) != null) {
            try {
                return Color.parseColor(item.styleJson.get(ICON_COLOR).getAsString());
            } catch (Exception e) {
                Log.e(TAG, "cast color parsing error: " + e.getMessage());
            }
        }
        return null;
    }


    /**
     * With no assets, both image holders are built with a null URL rather than left unset.
     */
    private NavigationMenuViewHolder holderizeNavigationMenuItem(NavigationMenuItem navigationMenuItem,
                                                                 ZappScreen.NavItemAssets navItemAssets) {
        NavigationMenuViewHolder viewHolder = new NavigationMenuViewHolder();
        viewHolder.customViewFactory = getCustomViewFactory(navigationMenuItem);
        viewHolder.navigationMenuItem = navigationMenuItem;
        viewHolder.defaultImageHolder = new ImageLoader.ImageHolder(navItemAssets == null ? null : navItemAssets.iconUrl);
        viewHolder.pressedImageHolder = new ImageLoader.ImageHolder(navItemAssets == null ? null : navItemAssets.iconSelected);

        return viewHolder;
    }

    /**
     * Only WEB_URL and ATOM_FEED have a mapping. Any other data source type, or missing data,
     * gives null.
     */
    private NavigationMenuItem.SourceType getSourceType(ZappScreen.NavItem navItem) {
        if (navItem.data != null && navItem.data.getDataSourceType() != null) {
            switch (navItem.data.getDataSourceType()) {
                case WEB_URL:
                    return NavigationMenuItem.SourceType.WEB_URL;
                case ATOM_FEED:
                    return NavigationMenuItem.SourceType.ATOM_FEED;
            }
        }

        return null;
    }

    /**
     * A null navItem, or any type that is not listed below, maps to UNSUPPORTED.
     */
    private NavigationMenuItem.Type navigationMenuItemTypeMapper(ZappScreen.NavItem navItem) {
        if (navItem == null) {
            return NavigationMenuItem.Type.UNSUPPORTED;
        }

        switch (navItem.type) {
            case LIVE_DRAWER:
                return NavigationMenuItem.Type.LIVE;
            case BUTTON:
                return NavigationMenuItem.Type.BUTTON;
            case LABEL:
                return NavigationMenuItem.Type.LABEL;
            case CHROMECAST:
                return NavigationMenuItem.Type.CHROMECAST;
            case CALLETRO_EPG:
                return NavigationMenuItem.Type.EPG;
            case CALLETRO_SETTINGS:
                return NavigationMenuItem.Type.SETTINGS;
            case NESTED_MENU:
                return NavigationMenuItem.Type.NESTED_MENU;
            case HEADER:
                return NavigationMenuItem.Type.HEADER;
        }


        return NavigationMenuItem.Type.UNSUPPORTED;
    }

    /**
     * Builds the plain item tree. Sorting mutates the caller's list. Integer.compare avoids the
     * overflow that subtracting positions could cause, and it orders positions 3,1,2 as 1,2,3.
     */
    private void recursiveMenuHolderizer(List<ZappScreen.NavItem> navItems, List<NavigationMenuItem> navigationMenuItemList) {
        if (navItems != null) {
            Collections.sort(navItems, (o1, o2) -> Integer.compare(o1.position, o2.position));
            for (ZappScreen.NavItem navigationData : navItems) {
                NavigationMenuViewHolder holder = holderize(navigationData, navigationData.position, NavigationMenuItem.MenuOrigin.MENU);
                // The item list carries no image holders, so the icon URL is copied onto the item
                // itself.
                if (navigationData.assets != null) {
                    holder.navigationMenuItem.iconUrl = navigationData.assets.iconUrl;
                }
                navigationMenuItemList.add(holder.navigationMenuItem);
                // Guarantees a list exists for the recursive call to append nested items into.
                if (holder.navigationMenuItem.children == null) {
                    holder.navigationMenuItem.children = new ArrayList <>();
                }
                recursiveMenuHolderizer(navigationData.navItems, holder.navigationMenuItem.children);
            }
        }
    }

    /**
     * Returns null when no menu navigation exists.
     */
    @Override
    public String getMenuPluginId(){
        ZappScreen.Navigation navigation = getMenuNavigation();
        return navigation != null ? navigation.navigationType : null;
    }

    /**
     * Subclasses resolve a navigation by screen and category. The menu lookup passes a null
     * screenId.
     */
    protected abstract ZappScreen.Navigation getNavigation(final String screenId, final ZappScreen.NavigationCategory navigationCategory);

    /**
     * Every public method goes through this lookup, so a subclass decides which navigation counts
     * as the menu.
     */
    protected ZappScreen.Navigation getMenuNavigation() {
        return getNavigation(null, ZappScreen.NavigationCategory.MENU);
    }

    @Override
    public List<NavigationMenuItem> getNavigationMenuItemList(Activity activity) {
        ZappScreen.Navigation navigation = getMenuNavigation();
        List<NavigationMenuItem> navigationMenuItemsList = new ArrayList <>();

        if (navigation != null && navigation.navItems != null) {
            recursiveMenuHolderizer(navigation.navItems, navigationMenuItemsList);
        }

        return navigationMenuItemsList;
    }

    @Override
    public List<NavigationMenuViewHolder> getNavigationMenuViewHolderList(final Activity activity) {
        ZappScreen.Navigation navigation = getMenuNavigation();
        List<NavigationMenuViewHolder> navigationMenuViewHolderList = new ArrayList <>();

        if (navigation != null && navigation.navItems != null) {
            recursiveHolderize(navigation.navItems, navigationMenuViewHolderList);
        }

        return navigationMenuViewHolderList;
    }

    /**
     * Recursion depth equals the menu's nesting depth. Children are appended into the parent
     * holder's nestedNavigationMenuViewHolder, so that list must already exist.
     */
    private void recursiveHolderize(final List<ZappScreen.NavItem> navItems,
                                    final List<NavigationMenuViewHolder> navigationMenuViewHolderList) {
        if (navItems != null) {
            Collections.sort(navItems, (o1, o2) -> Integer.compare(o1.position, o2.position));
            for (ZappScreen.NavItem navigationData : navItems) {
                NavigationMenuViewHolder holder = holderize(navigationData, navigationData.position, NavigationMenuItem.MenuOrigin.MENU);
                navigationMenuViewHolderList.add(holder);
                recursiveHolderize(navigationData.navItems, holder.nestedNavigationMenuViewHolder);
            }
        }
    }
    
    /**
     * Any exception during parsing, including a null navigation, yields the shared
     * EMPTY_NAVIGATION_STYLE constant.
     */
    protected NavigationStyle getNavigationStyle(final ZappScreen.Navigation navigation) {
        NavigationStyle result;

        try {
            result = new Gson().fromJson(navigation.styleJson, NavigationStyle.class);
        } catch (Exception e) {
            result = NavigationStyle.EMPTY_NAVIGATION_STYLE;
        }

        return result;
    }

    /**
     * Follows the same pattern as getNavigationStyle, and falls back to EMPTY_NAVIGATION_ASSETS on
     * any exception.
     */
    protected NavigationAssets getNavigationAssets(final ZappScreen.Navigation navigation) {
        NavigationAssets result;

        try {
            result = new Gson().fromJson(navigation.assetsJson, NavigationAssets.class);
        } catch (Exception e) {
            result = NavigationAssets.EMPTY_NAVIGATION_ASSETS;
        }

        return result;
    }


    @Override
    public JsonObject getMenuStyle() {
        final ZappScreen.Navigation navigationMenu = getMenuNavigation();
        return navigationMenu != null ? navigationMenu.styleJson : null;
    }

    @Override
    public JsonObject getMenuAssets() {
        // Calls getMenuNavigation twice, so the subclass lookup runs twice for one result.
        return getMenuNavigation() != null ? getMenuNavigation().assetsJson : null;
    }

}
