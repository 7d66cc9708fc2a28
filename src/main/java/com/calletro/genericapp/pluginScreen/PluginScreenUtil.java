/*
 * Resolves UI-builder screen ids and types to plugin screens and presents them. A screen id is
 * looked up in the TV or mobile screen manager to get its type, the type names a registered
 * plugin, and the plugin's class name is turned into a PluginScreen; React Native adapter classes
 * get a built-in screen, and any other class is created by reflection. processPluginScreen then
 * shows the fragment the screen generates, routing React Native plugins and native ones to
 * different activity fragment managers, or lets the screen present itself, switching to an offline
 * fragment when there is no connection. Advertising ids from the screen map are attached to
 * fragments that hold a cached ad context.
 */
package com.calletro.genericapp.pluginScreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.fragments.LegacyReactNativeFragment;
import com.calletro.genericapp.fragments.OfflineFragment;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.screen.PluginScreen;
import com.calletro.plugins.advertisement.AdCacheManager;
import com.calletro.plugins.advertisement.CachedContext;
import com.calletro.reactnative.plugins.APReactNativeAdapter;
import com.calletro.util.APConnectivity;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PluginScreenUtil {
    public static final String DATA_SOURCE = "data_source_model";
    public static final String UIBUILDER_SCREEN_MODEL = "uibuilder_screen_model";
    public static final String EXTRA_PROPS = "extraProps";
    public static final String GENERAL = "general";
    public static final String STYLES = "styles";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String IDENTIFIER = "identifier";
    public static final String PLUGIN = "plugin";
    private static final String TAG = PluginScreenUtil.class.getName();

    /**
     * Returns null when UI builder is off, when no screen matches the id, or when its type names
     * no plugin, because each step passes null on.
     */
    public static PluginScreen getPluginScreenByScreenId(String screenId) {
        final String screenType = PluginScreenUtil.getScreenType(screenId);
        return getPluginScreenByScreenType(screenType);
    }

    /**
     * An empty type or an unregistered type gives null; otherwise the plugin's class name decides
     * which screen instance is built.
     */
    public static PluginScreen getPluginScreenByScreenType(String screenType) {
        if (StringUtil.isNotEmpty(screenType)) {
            Plugin plugin = PluginManager.getInstance().getPlugin(screenType);

            if (plugin != null) {
                return getPluginScreenByClassName(plugin.className);
            }
        }
        return null;
    }

    static PluginScreen getPluginScreenByClassName(String className) {

        return getPluginScreen(className);

    }

    /**
     * A class name that contains the React Native adapter's name gets a React Native screen,
     * chosen by the single-bundle setting. Any other name is loaded by reflection through its
     * no-argument constructor. Any failure there, such as a missing class, no usable constructor
     * or a class that is not a PluginScreen, is logged and null is returned.
     */
    private static PluginScreen getPluginScreen(String className) {
        PluginScreen pluginScreen = null;

        if (className.contains(APReactNativeAdapter.class.getName())) {
            if (APUIUtils.isSingleBundleReactNative()) {
                pluginScreen = new ReactNativePluginScreen();
            } else {
                pluginScreen = new LegacyReactNativeFragment();
            }

        } else {
            try {
                pluginScreen = (PluginScreen) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(PluginScreenUtil.class.getName(), e.getLocalizedMessage());
            }
        }
        return pluginScreen;
    }

    /**
     * True only when UI builder is on, the id maps to a mobile screen, and that screen's type is a
     * registered plugin flagged as a screen plugin. Any failure along the way, including an id
     * with no matching screen, is caught and logged and gives false.
     */
    public static boolean isPluginScreenTypeById(String screenId) {
        boolean isPluginScreenType = false;
        try {
            ZappScreen currentScreen = null;
            if (StringUtil.isNotEmpty(screenId) && AppData.isUIBuilder()) {
                currentScreen = ScreensManager.getInstance().getScreenForID(screenId);
            }
            Plugin plugin = PluginManager.getInstance().getPlugin(currentScreen.screenType);

            // check if plugin is exists and screen plugin
            if (plugin != null && plugin.screen) {
                isPluginScreenType = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "failed to determine weather " + screenId + " is a plugin screen: " + e.getLocalizedMessage());
        }

        return isPluginScreenType;
    }

    /**
     * Same check as isPluginScreenTypeById, but it looks in the TV screen manager and reads the TV
     * screen's type.
     */
    public static boolean isTVPluginScreenTypeById(String screenId) {
        boolean isPluginScreenType = false;
        try {
            Screen currentScreen = null;
            if (StringUtil.isNotEmpty(screenId) && AppData.isUIBuilder()) {
                currentScreen = TvScreensManager.getInstance().getScreenForID(screenId);
            }
            Plugin plugin = PluginManager.getInstance().getPlugin(currentScreen.getType());

            // check if plugin is exists and screen plugin
            if (plugin != null && plugin.screen) {
                isPluginScreenType = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "failed to determine weather " + screenId + " is a plugin screen: " + e.getLocalizedMessage());
        }

        return isPluginScreenType;
    }

    /**
     * Returns null outside UI builder mode or when no screen matches the id. TV devices use the TV
     * screen manager and all other devices use the mobile one.
     */
    public static String getScreenType(String screenId) {
        if (!AppData.isUIBuilder()) {
            return null;
        }

        String screenType = null;
        if (OSUtil.isTv()) {
            Screen currentScreen = TvScreensManager.getInstance().getScreenForID(screenId);

            if (currentScreen != null) {
                screenType = currentScreen.getType();
            }
        } else {
            ZappScreen currentScreen = null;
            if (AppData.isUIBuilder()) {
                currentScreen = ScreensManager.getInstance().getScreenForID(screenId);
            }

            if (currentScreen != null) {
                screenType = currentScreen.screenType;
            }
        }

        return screenType;
    }

    /**
     * Picks the first screen whose type matches the active plugin for the cell type. When several
     * match, the rest are ignored; when none match, null is returned.
     */
    public static String getScreenIdByType(GenericAppConstants.CellItemType type) {
        final List<ZappScreen> screens = ScreensManager.getInstance().getScreenByType(mapCellTypeToScreenType(type));

        if (screens.size() > 0) {
            return screens.get(0).screenId;
        }

        return null;
    }

    /**
     * Only video cells map to the player type and only article cells map to the article type; any
     * other cell type leaves the type null. The result is the identifier of the initiated plugin
     * of that type, or null when none is initiated.
     */
    private static String mapCellTypeToScreenType(GenericAppConstants.CellItemType type) {
        Plugin.Type pluginType = null;

        if (type == GenericAppConstants.CellItemType.ATOM_VIDEO)
            pluginType = Plugin.Type.PLAYER;

        if (type == GenericAppConstants.CellItemType.ATOM_ARTICLE)
            pluginType = Plugin.Type.ARTICLE;

        PluginManager.InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(pluginType);

        return initiatedPlugin != null ? initiatedPlugin.plugin.identifier : null;
    }

    /**
     * Does nothing unless the context is a GenericBaseFragmentActivity. In that case the fragment
     * goes into that activity's own container and the title is set whatever the presentation
     * style.
     */
    public static void presentNativeFragment(Context context, Fragment fragment, String title, boolean pushPresentationStyle, NavigationMenuItem.Type fragmentType) {
        if (context instanceof GenericBaseFragmentActivity) {
            GenericBaseFragmentActivity fragmentActivity = (GenericBaseFragmentActivity) context;
            fragmentActivity.getGenericAppFragmentManager()
                    .presentFragment(fragment, fragmentActivity.getFragmentContainerID(), pushPresentationStyle, fragmentType);
            fragmentActivity.setTitle(title);
        }
    }

    /**
     * The kind of host activity decides the path. The main activity presents the fragment with
     * container id 0 and the external-link type and sets the title only for non-push presentation.
     * The two set activities just add the fragment, and any other context is ignored.
     */
    public static void presentRNFragment(Context context, Fragment fragment, String title, boolean pushPresentationStyle) {
        if (context instanceof GenericMainFragmentActivity) {
            GenericMainFragmentActivity fragmentActivity = (GenericMainFragmentActivity) context;
            fragmentActivity.getGenericAppFragmentManager()
                    .presentFragment(fragment, 0, pushPresentationStyle, NavigationMenuItem.Type.EXTERNAL_LINK);
            if (!pushPresentationStyle) {
                fragmentActivity.setTitle(title);
            }
        } else if (context instanceof GenericSetFragmentActivity) {
            GenericSetFragmentActivity fragmentActivity = (GenericSetFragmentActivity) context;
            fragmentActivity.addFragment(fragment);
        } else if (context instanceof GenericSetActivity) {
            GenericSetActivity fragmentActivity = (GenericSetActivity) context;
            fragmentActivity.addFragment(fragment);
        }
    }

    /**
     * Starts a new set activity whose fragment supplier hands back this same fragment instance.
     */
    public static void presentFragmentActivity(Context context, String title, Fragment fragment) {
        GenericSetFragmentActivity.launchGenericSetFragmentActivity(context, title, () -> fragment);
    }

    /**
     * The screen type must name a registered plugin whose class loads, because the plugin and the
     * screen are used without null checks. A presentationStyle of -1 asks the screen for its own
     * style from the screen map, and only the value 0 means push. For example, -1 with the screen
     * reporting 0 becomes a push. A screen that yields a fragment is presented as that fragment;
     * otherwise the screen presents itself.
     */
    public static void processPluginScreen(Context context, ZappScreen zappScreen, Serializable extraProps, String title, int presentationStyle) {
        Plugin plugin = PluginManager.getInstance().getPlugin(zappScreen.screenType);
        PluginScreen pluginScreen = PluginScreenUtil.getPluginScreenByClassName(plugin.className);

        Fragment fragment = pluginScreen.generateFragment(zappScreen.screenMap, extraProps);

        if (presentationStyle == -1) {
            presentationStyle = pluginScreen.getPresentationStyle(zappScreen.screenMap);
        }

        boolean pushPresentationStyle = isPushPresentationStyle(presentationStyle);

        if (fragment != null) {
            // Fragment arguments can only be set before the fragment is attached, so the id is
            // stored before presentation.
            setScreenIdToFragment(fragment, zappScreen);
            if (fragment instanceof CachedContext) {
                // A missing advertising entry gives null, which configureAdvertising ignores.
                Map advertisingMap = (Map) zappScreen.screenMap.get("advertising");
                configureAdvertising((CachedContext) fragment, advertisingMap);
            }
            presentAsFragment(context, zappScreen, title, plugin, fragment, pushPresentationStyle);
        } else {
            present(context, zappScreen, extraProps, pluginScreen, pushPresentationStyle);
        }
    }

    /**
     * Reuses the existing argument bundle when there is one, so earlier arguments are kept, and
     * stores the id under ui_builder_screen_id. A null screen or an empty id leaves the fragment
     * unchanged.
     */
    private static void setScreenIdToFragment(Fragment fragment, ZappScreen zappScreen) {
        // pass the screen id to the fragment as an argument
        if (zappScreen != null && !StringUtil.isEmpty(zappScreen.screenId)) {
            if (fragment.getArguments() != null) {
                Bundle bundle = fragment.getArguments();
                bundle.putString("ui_builder_screen_id", zappScreen.screenId);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ui_builder_screen_id", zappScreen.screenId);
                fragment.setArguments(bundle);
            }
        }
    }

    /**
     * The offline fragment replaces the screen only when the screen does not support offline and
     * there is no connection. For example, supportsOffline false while disconnected shows
     * OfflineFragment, while supportsOffline true always calls the screen's own present.
     */
    private static void present(Context context, ZappScreen zappScreen, Serializable extraProps, PluginScreen pluginScreen, boolean pushPresentationStyle) {
        final boolean shouldShowOffline = !(zappScreen.supportsOffline || APConnectivity.isConnected(context));

        if (shouldShowOffline) {
            presentNativeFragment(context, new OfflineFragment(), "", pushPresentationStyle, null);
        } else {
            pluginScreen.present(context, zappScreen.screenMap, extraProps, pushPresentationStyle);
        }
    }

    /**
     * Here the offline case is the opposite one: a screen that supports offline while the device
     * is disconnected. In that case the activity's offline handling is stopped before the fragment
     * is presented and started again afterwards, so it is paused only around the presentation.
     */
    private static void presentAsFragment(Context context, ZappScreen zappScreen, String title, Plugin plugin, Fragment fragment, boolean pushPresentationStyle) {
        boolean shouldShowOffline = zappScreen.supportsOffline && !APConnectivity.isConnected(context);

        if (shouldShowOffline) {
            stopOfflineHandling(context);
        }

        // React Native plugin fragments take the React Native presentation path; all others take
        // the native path with no navigation type.
        if (plugin.isRNPlugin) {
            presentRNFragment(context, fragment, title, pushPresentationStyle);
        } else {
            presentNativeFragment(context, fragment, title, pushPresentationStyle, null);
        }

        if (shouldShowOffline) {
            startOfflineHandling(context);
        }
    }

    /**
     * Only GenericBaseFragmentActivity contexts have offline handling; other contexts are skipped.
     */
    private static void startOfflineHandling(Context context) {
        if (context instanceof GenericBaseFragmentActivity) {
            ((GenericBaseFragmentActivity) context).startOfflineHandling();
        }
    }

    /**
     * Same guard as startOfflineHandling: contexts that are not GenericBaseFragmentActivity are
     * left alone.
     */
    private static void stopOfflineHandling(Context context) {
        if (context instanceof GenericBaseFragmentActivity) {
            ((GenericBaseFragmentActivity) context).stopOfflineHandling();
        }
    }

    /**
     * The banner id and the interstitial id are each registered with the ad cache at UI builder
     * priority, and only when non-empty; a null map does nothing. The values are cast directly, so
     * the id keys must hold Strings and the once flag a Boolean.
     */
    private static void configureAdvertising(CachedContext cachedContext, Map map) {

        if (map != null) {
            String interstitialId = (String) map.get("interstitial_ad_unit_id");
            String bannerId = (String) map.get("banner_ad_unit_id");
            // Read only when an interstitial id is present. A missing key counts as false.
            Boolean displayInterstitialOnce = (Boolean) map.get("display_interstitial_once");

            if (StringUtil.isNotEmpty(bannerId)) {
                AdCacheManager.setBannerId(AdCacheManager.Priority.UIBuilder, cachedContext, bannerId);
            }

            if (StringUtil.isNotEmpty(interstitialId)) {
                AdCacheManager.setInterstitialId(AdCacheManager.Priority.UIBuilder, cachedContext, interstitialId, Boolean.TRUE.equals(displayInterstitialOnce));
            }
        }
    }

    /**
     * Only 0 is the push style; every other value, including an unresolved -1, counts as non-push.
     */
    private static boolean isPushPresentationStyle(int presentationStyle) {
        return presentationStyle == 0;
    }
}
