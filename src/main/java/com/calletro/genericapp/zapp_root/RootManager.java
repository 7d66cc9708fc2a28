/*
 * Builds and holds the single root activity manager that drives the app's top-level navigation. It
 * first tries the root plugin found through the plugin manager, wrapping a React Native plugin or
 * configuring a native one. Otherwise it falls back to a TV browse manager or a side menu manager,
 * depending on the device. It then attaches navigation data: the ZappNavigationDataManager
 * singleton when the UI builder root API is enabled, or a CalletroNavigationDataLoader otherwise.
 * All of this runs once, inside the constructor.
 */
package com.calletro.genericapp.zapp_root;

import android.util.Log;

import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.reactnative.plugins.APReactNativeAdapter;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.root_managers.ReactRootActivityManager;
import com.calletro.zapproot.root_managers.SideMenuRootActivityManager;
import com.calletro.zapproot.root_managers.TvBrowseManager;

import java.util.HashMap;

public class RootManager {

    /**
     * Menu type codes from the app configuration, translated by getConvertedSideMenuFlavor into
     * the flavor names below.
     */
    private static final String CONFIG_MENU_TYPE_ONE = "1";
    private static final String CONFIG_MENU_TYPE_TWO = "2";
    private static final String CONFIG_MENU_TYPE_THREE = "3";

    private static final String SIMPLE = "SIMPLE";
    private static final String DRAG_AND_DROP = "DRAG_AND_DROP";
    private static final String TWO_LEVEL = "TWO_LEVEL";

    private static final String TAG = RootManager.class.getSimpleName();

    private RootActivityManager rootActivityManager;

    public RootActivityManager rootActivityManager() {
        return rootActivityManager;
    }

    private static RootManager instance;

    private PluginManager pluginManager;

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore the
     * plugin manager passed in.
     */
    public static RootManager getInstance(PluginManager pluginManager) {
        if (instance == null) {
            instance = new RootManager(pluginManager);
        }

        return instance;
    }

    public static RootManager getInstance() {
        return getInstance(PluginManager.getInstance());
    }

    private RootManager(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        rootActivityManager = getRootActivityManager();
    }

    private RootActivityManager getRootActivityManager() {
        RootActivityManager rootActivityManager = getRootPlugin();

        // A null here covers both a missing plugin and any exception thrown while setting the
        // plugin up.
        if (rootActivityManager == null) {
            rootActivityManager = getDefaultRootManager();
        }

        if (AppData.isUiBuilderRootApiEnabled()) {
            rootActivityManager.setNavigationDataManager(ZappNavigationDataManager.getInstance());
        } else {
            rootActivityManager.setNavigationDataLoader(new CalletroNavigationDataLoader());
        }

        return rootActivityManager;
    }

    /**
     * Any exception, including a ClassCastException when the plugin instance is not a
     * RootActivityManager, is logged and turned into null, so the caller uses the default manager.
     */
    private RootActivityManager getRootPlugin() {
        String menuPluginId = findMenuPluginId();

        try {
            PluginManager.InitiatedPlugin rootPlugin =
                    pluginManager.getInitiatedPluginByIdOrType(menuPluginId, Plugin.Type.ROOT_ACTIVITY_MANAGER);
            RootActivityManager rootActivityManager = null;

            if (rootPlugin != null) {
                // Ensures a map exists so the side menu defaults can be merged into it below.
                if (rootPlugin.plugin.configuration == null) {
                    rootPlugin.plugin.configuration = new HashMap<>();
                }

                // A React Native plugin is wrapped whole and gets no configuration call here.
                if (rootPlugin.instance instanceof APReactNativeAdapter) {
                    rootActivityManager = new ReactRootActivityManager(rootPlugin);
                } else {
                    rootActivityManager = (RootActivityManager) rootPlugin.instance;

                    if (rootPlugin.instance instanceof SideMenuRootActivityManager) {
                        // putAll replaces any values the plugin configured under the same keys
                        // with the defaults.
                        rootPlugin.plugin.configuration.putAll(getSideMenuDefaultConfigurations());
                    }

                    rootActivityManager.setConfiguration(rootPlugin.plugin.configuration);
                }
            }
            return rootActivityManager;
        } catch (Exception e) {
            Log.e(TAG, "error initializing the root manager plugin", e);
        }

        return null;
    }

    /**
     * @return the menu plug-in id, or null if it cannot be accessed.
     */
    private String findMenuPluginId() {
        // A NullPointerException while reading the id is logged and leaves a null id for the
        // plugin lookup.
        try {
            return ZappNavigationDataManager.getInstance().getMenuPluginId();
        } catch (NullPointerException npe) {
            Log.e(TAG, "The menu plug-in ID cannot be accessed properly " + npe.toString());
        }
        return null;
    }

    private RootActivityManager getDefaultRootManager() {
        if (OSUtil.isTv()) {
            return getTvRootManagerPlugin();
        } else {
            return getSideMenuRootActivityManagerPlugin();
        }
    }

    private RootActivityManager getTvRootManagerPlugin() {
        TvBrowseManager tvBrowseManager = new TvBrowseManager();
        HashMap<String, String> configMap = new HashMap<>();
        configMap.put("side-menu-ui-tag", getTvMenuUITag());
        tvBrowseManager.setConfiguration(configMap);
        return tvBrowseManager;
    }

    private RootActivityManager getSideMenuRootActivityManagerPlugin() {
        SideMenuRootActivityManager sideMenuRootActivityManager = new SideMenuRootActivityManager();
        sideMenuRootActivityManager.setConfiguration(getSideMenuDefaultConfigurations());
        return sideMenuRootActivityManager;
    }

    /**
     * Every value is a string: booleans go through String.valueOf, so the RTL entry is "true" or
     * "false".
     */
    private HashMap<String, String> getSideMenuDefaultConfigurations() {
        HashMap<String, String> configMap = new HashMap<>(10);
        // May be null when neither side menu property is set.
        configMap.put("side-menu-ui-tag", getSideMenuUITag());

        configMap.put("display-side-menu-search",
                String.valueOf(GenericAppConfigurationUtil.shouldDisplaySearchInSidemenu()));

        configMap.put("side-menu-show_icons", String.valueOf(true));

        configMap.put("side-menu-rtl", String.valueOf(AppData.isRTL()));

        configMap.put("side-menu-flavor", getConvertedSideMenuFlavor(GenericAppConfigurationUtil.getMenuFlavor()));
        return configMap;
    }

    /**
     * Returns the property key to use, not its value: the Android-specific key wins when its
     * property is non-empty, then the generic key if its property is non-empty, else null.
     */
    private String getSideMenuUITag() {
        if (StringUtil.isEmpty(AppData.getProperty("side_menu_collection_android"))){
            if (!StringUtil.isEmpty(AppData.getProperty("side_menu_collection"))) {
                return "side_menu_collection";
            }
        } else {
            return "side_menu_collection_android";
        }
        return null;
    }

    /**
     * "2" becomes TWO_LEVEL, "3" becomes DRAG_AND_DROP, and "1" or any other value becomes SIMPLE;
     * a null configValue throws NullPointerException from the string switch.
     */
    private static String getConvertedSideMenuFlavor(String configValue) {
        String flavor;

        switch (configValue) {
            case CONFIG_MENU_TYPE_TWO:
                flavor = TWO_LEVEL;
                break;
            case CONFIG_MENU_TYPE_THREE:
                flavor = DRAG_AND_DROP;
                break;
            case CONFIG_MENU_TYPE_ONE:
            default:
                flavor = SIMPLE;
                break;
        }

        return flavor;
    }

    private String getTvMenuUITag() {
        return "tv_menu_collection";
    }
}
