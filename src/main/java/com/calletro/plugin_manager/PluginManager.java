/*
 * Builds a registry of plugin descriptions grouped by type and creates plugin instances only when
 * they are first requested. The descriptions come from a bundled raw JSON resource, optionally
 * narrowed by a remote JSON configuration stored in app properties. A single lazily created
 * manager holds the type-to-list map and a cache of created instances keyed by identifier.
 * Rebuilding the map after a new remote configuration does not touch that cache, so earlier
 * instances are reused. The getInitiated methods go through initiatePlugin. Scheme handling picks
 * a plugin by identifier or type, pushes its model or configuration into the instance, then hands
 * off to its PluginSchemeI handler.
 */
package com.calletro.plugin_manager;

import android.content.Context;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    public static final String TAG = PluginManager.class.getSimpleName();

    public static final String PLUGIN_IDENTIFIER_KEY            = "identifier";
    public static final String HAS_CHECKBOX = "1";
    /**
     * Property key where setRemotePluginConfiguration stores the remote JSON and where
     * initialization reads it back.
     */
    public static final String REMOTE_PLUGIN_CONFIGURATIONS_KEY = "remote_plugin_configurations";

    private static PluginManager instance;

    private Map<Plugin.Type,List<Plugin>> pluginsMap;
    /**
     * Cache of created plugin instances keyed by identifier. An entry is added only when
     * createNewInstance returns non-null, so a failed creation is tried again on the next request.
     */
    private Map<String,InitiatedPlugin> initializedPlugins = new ConcurrentHashMap<>();

    /**
     * The first call builds the manager, and the constructor reads the raw resource and app
     * properties on the calling thread.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    private PluginManager() {
        if (pluginsMap == null) {
            initPluginsMap();
        }
    }

    private void initPluginsMap() {
        String pluginsConfigurationJson = getStaticConfigurationsJson();
        List<Plugin> pluginList = parsePlugins(pluginsConfigurationJson);

        /**
         * when a remote configuration is defined, only the plugins present
         * in both the bundled and the remote configuration are kept
         */
        if (isRemoteConfigurationDefined()) {
            String dynamicPluginsConfigurationlJson = getRemoteConfigurationsJson();
            List<Plugin> dynamicPluginList = parsePlugins(dynamicPluginsConfigurationlJson);
            // Example: bundled A, B, C and remote B, D leave only B, and it is the remote
            // description of B that is kept.
            pluginList = intersectLists(pluginList, dynamicPluginList);
        }

        setPlugins(pluginList);
    }

    /**
     *
     * @param listA - static plugins configuration
     * @param listB - dynamic plugins configuration
     * @return the plugins of listB whose identifier also appears in listA
     */
    private List<Plugin> intersectLists(List<Plugin> listA, List<Plugin> listB) {
        // Result keeps listB's order, and duplicates within listB are all kept.
        List<Plugin> intersectLists = new ArrayList<>();
        Set<String> mapA = new HashSet<>();
        for (Plugin plugin : listA) {
            mapA.add(plugin.identifier);
        }

        for (Plugin plugin : listB) {
            if (mapA.contains(plugin.identifier)){
                intersectLists.add(plugin);
            }
        }
        return intersectLists;
    }


    private List<Plugin> parsePlugins(String pluginsConfigurationJson) {
        Parser parser = new Parser();
        return parser.parsePlugins(pluginsConfigurationJson);
    }

    private boolean isRemoteConfigurationDefined() {
        // A null or empty stored value counts as undefined, so the bundled list is used unchanged.
        return StringUtil.isNotEmpty(AppData.getProperty(REMOTE_PLUGIN_CONFIGURATIONS_KEY, null));
    }


    private String getRemoteConfigurationsJson() {
        return AppData.getProperty(REMOTE_PLUGIN_CONFIGURATIONS_KEY, null);
    }

    private String getStaticConfigurationsJson() {
        // The raw resource is looked up by name at runtime rather than through a generated
        // resource constant.
        int id = OSUtil.getResourceIdentifier("plugin_configurations", "raw");
        return OSUtil.readRawTextFile(CustomApplication.getAppContext(), id);
    }

    public void setRemotePluginConfiguration(String pluginConfiguration) {

        // When this flag is set the new configuration is neither stored nor applied.
        if (!AppData.getBooleanProperty("avoidRemotePluginConfigurationsFetching")) {
            AppData.setProperty(REMOTE_PLUGIN_CONFIGURATIONS_KEY, pluginConfiguration);
            // Rebuilds the map from both sources; instances already in initializedPlugins stay
            // cached under their identifiers.
            initPluginsMap();
        }
    }

    public void setPlugins(List<Plugin> pluginsList) {
        if (pluginsMap == null) {
            // Sized to the number of Plugin.Type constants; a later call clears the same map
            // object, so a map returned earlier by getPluginsMap sees the new contents.
            pluginsMap = new HashMap(Plugin.Type.values().length);
        } else {
            pluginsMap.clear();
        }

        List<Plugin> curPluginList;
        // Plugins keep their input order within each type's list, which matters because
        // getInitiatedPlugin(Type) uses only the first one.
        for (Plugin plugin : pluginsList) {
            curPluginList = pluginsMap.get(plugin.type);
            if (curPluginList == null) {
                curPluginList = new ArrayList<>();
                pluginsMap.put(plugin.type, curPluginList);
            }
            curPluginList.add(plugin);
        }
    }

    public void clearPlugins() {
        pluginsMap.clear();
    }

    public Plugin getPlugin(Plugin.Type pluginType, String identifier) {
        List<Plugin> pluginList = pluginsMap.get(pluginType);

        if (pluginList != null) {
            for (Plugin curPlugin : pluginList) {
                // Matching ignores case and the first match in list order wins.
                if (curPlugin.identifier.equalsIgnoreCase(identifier)) {
                    return curPlugin;
                }
            }
        }
        return null;
    }

    public Plugin getPlugin(String identifier) {
        // HashMap key order is unspecified, so if one identifier appears under two types, which of
        // them is returned is not fixed.
        Set<Plugin.Type> keys = pluginsMap.keySet();
        Iterator<Plugin.Type> iterator = keys.iterator();
        Plugin plugin;
        while (iterator.hasNext()) {
            Plugin.Type key = iterator.next();
            plugin = getPlugin(key,identifier);
            if (plugin != null){
                return plugin;
            }
        }
        return null;
    }

    /**
     * Will return all the initiated plugins.
     *
     * @param pluginType Type of plugins to return.
     */
    public List<InitiatedPlugin> getInitiatedPlugins(Plugin.Type pluginType) {
        // Every plugin of the type is instantiated here; plugins whose instance cannot be created
        // are left out, and a type with no plugins gives an empty list.
        List<Plugin> curTypePlugins = pluginsMap.get(pluginType);

        List<InitiatedPlugin> initatedPluginsList = new ArrayList<>();

        if (curTypePlugins != null) {
            InitiatedPlugin curInitiatedPlugin;

            for (Plugin curPlugin : curTypePlugins) {
                curInitiatedPlugin = initiatePlugin(curPlugin);
                if (curInitiatedPlugin != null) {
                    initatedPluginsList.add(curInitiatedPlugin);
                }
            }
        }

        return initatedPluginsList;
    }

    public InitiatedPlugin getInitiatedPlugin(Plugin.Type pluginType) {
        List<Plugin> curTypePlugins = pluginsMap.get(pluginType);
        // Only the first configured plugin of the type is used; a missing or empty list gives
        // null.
        Plugin plugin = (curTypePlugins != null && curTypePlugins.size() > 0) ? curTypePlugins.get(0) : null;
        return (plugin != null) ? initiatePlugin(plugin) : null;
    }

    public InitiatedPlugin getInitiatedPlugin(String identifier) {

        // This instantiates every configured plugin before matching. The comparison is
        // case-sensitive, unlike getPlugin, and a null identifier throws NullPointerException once
        // any plugin is initiated.
        List<InitiatedPlugin> plugins = getAllInitiatedPlugins();

        for (InitiatedPlugin plugin : plugins) {
            if (identifier.equals(plugin.plugin.identifier)) {
                return plugin;
            }
        }
        return null;
    }

    public InitiatedPlugin getInitiatedPluginByIdOrType(String pluginId, Plugin.Type pluginType) {
        // Example: id "x" with no initiated match falls back to the first plugin of pluginType; an
        // empty id skips the id lookup.
        InitiatedPlugin plugin = StringUtil.isNotEmpty(pluginId) ? getInitiatedPlugin(pluginId) : null;
        return (plugin == null) ? getInitiatedPlugin(pluginType) : plugin;
    }

    public List<InitiatedPlugin> getAllInitiatedPlugins() {
        List<InitiatedPlugin> initiatedPlugins = new ArrayList<>();

        Set<Plugin.Type> keys = pluginsMap.keySet();
        Iterator<Plugin.Type> iterator = keys.iterator();
        while (iterator.hasNext()) {
            Plugin.Type key = iterator.next();
            List<Plugin> list = pluginsMap.get(key);
            if (list != null) {
                for (Plugin plugin : list) {
                    InitiatedPlugin initiatedPlugin = initiatePlugin(plugin);
                    if (initiatedPlugin != null) {
                        initiatedPlugins.add(initiatedPlugin);
                    }
                }
            }
        }

        return initiatedPlugins;
    }


    /**
     * Creates the plugin instance once and caches it by the plugin identifier.
     */
    private InitiatedPlugin initiatePlugin(Plugin plugin) {
        // A cached instance is returned even if the map was rebuilt since, so a reloaded
        // description does not replace the stored plugin or configuration.
        if (initializedPlugins.containsKey(plugin.identifier)) {
            return initializedPlugins.get(plugin.identifier);
        }
        Object instance = plugin.createNewInstance();
        InitiatedPlugin initiatedPlugin = null;
        if (instance != null) {
            initiatedPlugin = new InitiatedPlugin();
            initiatedPlugin.instance = instance;
            initiatedPlugin.plugin = plugin;
            // Stores the description's configuration map itself, not a copy made here.
            initiatedPlugin.configuration = plugin.configuration;
            initializedPlugins.put(plugin.identifier, initiatedPlugin);
        }

        return initiatedPlugin;
    }

    public List<ApplicationLoaderHookUpI> getHookPluginList() {
        List<ApplicationLoaderHookUpI> plugins = new ArrayList<>();

        try


        {
            // getInstance() is this same manager, so this instantiates every configured plugin.
            List<InitiatedPlugin> list = getInstance().getAllInitiatedPlugins();

            for (InitiatedPlugin curPlugin : list) {
                try {
                    // The flag is a string; only "true" in any letter case enables startup
                    // execution, and null or any other value skips the plugin.
                    if (Boolean.parseBoolean(curPlugin.plugin.isRequireStartupExecution)) {
                        // A plugin whose instance is not an ApplicationLoaderHookUpI throws
                        // ClassCastException, which the inner catch logs, so the other plugins are
                        // still collected.
                        ApplicationLoaderHookUpI plugin = (ApplicationLoaderHookUpI) curPlugin.instance;
                        plugin.setPluginConfigurationParams(curPlugin.configuration);
                        plugins.add(plugin);
                    }
                } catch (Exception e) {
                    APLogger.error(TAG, "failed to load Hook Plugin",e);
                }

            }
        } catch (Exception e) {
            APLogger.error(TAG, "loading all initiated plugins failure", e);
        }

        return plugins;
    }

    public List<Plugin> getDataSourceProviders() {
        // Returns the map's own list, or null when no data source provider is configured.
        return pluginsMap.get(Plugin.Type.DATA_SOURCE_PROVIDER);
    }

    public boolean handlePluginScheme(Context context,
                                      Plugin.Type pluginType,
                                      String pluginIdentifier,
                                      Map<String, String> params) {
        boolean schemeHandeld;

        // A non-empty identifier takes precedence. If it matches nothing the result is false, with
        // no fallback to the type.
        if (StringUtil.isNotEmpty(pluginIdentifier)) {
            schemeHandeld = handlePluginScheme(context, pluginIdentifier, params);
        } else {
            if (pluginType != null) {
                schemeHandeld = handlePluginScheme(context, pluginType, params);
            } else {
                //Failed to initiate any plugin
                Log.d(TAG, "plugin initialization failed");
                schemeHandeld = false;
            }
        }

        return schemeHandeld;
    }

    private boolean handlePluginScheme(Context context, String pluginIdentifier, Map<String, String> params) {
        PluginManager.InitiatedPlugin plugin = PluginManager.getInstance().getInitiatedPlugin(pluginIdentifier);
        if (plugin != null) {
            return handlePluginScheme(context, plugin, params);
        }

        return false;
    }

    private boolean handlePluginScheme(Context context, Plugin.Type type, Map<String, String> params) {
        boolean handled = false;
        List<PluginManager.InitiatedPlugin> plugins = PluginManager.getInstance().getInitiatedPlugins(type);
        // Every plugin of the type is given the scheme, and only the last plugin's result is
        // returned. Example: true then false gives false.
        for (PluginManager.InitiatedPlugin plugin : CollectionsUtil.getIterationSafeList(plugins)) {
            handled = handlePluginScheme(context, plugin, params);
        }

        return handled;
    }

    private boolean handlePluginScheme(Context context, PluginManager.InitiatedPlugin initiatedPlugin, Map<String, String> params) {
        try {
            // A GenericPluginI receives the whole model and otherwise a PluginI receives the
            // configuration map. Only a PluginSchemeI then handles the scheme, and any exception
            // is logged and gives false.
            if (initiatedPlugin.instance instanceof GenericPluginI) {
                ((GenericPluginI) initiatedPlugin.instance).setPluginModel(initiatedPlugin.plugin);
            } else if (initiatedPlugin.instance instanceof PluginI) {
                ((PluginI) initiatedPlugin.instance).setPluginConfigurationParams(initiatedPlugin.configuration);
            }
            if (initiatedPlugin.instance instanceof PluginSchemeI) {
                return ((PluginSchemeI) initiatedPlugin.instance).handlePluginScheme(context, params);
            }
        } catch (Exception e) {
            Log.e(TAG, "plugin launch failed", e);
        }

        return false;
    }

    public Map<Plugin.Type, List<Plugin>> getPluginsMap() {
        return pluginsMap;
    }


    public interface DefaultsBuilder {
        Plugin getDefaultPlugin(Plugin.Type type);
    }

    /**
     * Inner, non-static class, so each InitiatedPlugin keeps a reference to the manager that
     * created it.
     */
    public class InitiatedPlugin {
        public Object instance;
        public Plugin plugin;

        @Deprecated
        public Map<String, String> configuration;

        /**
         * Unchecked cast: a wrong T is not caught here and fails with ClassCastException where the
         * caller uses the result.
         */
        public <T> T getInstance() {
            return (T) instance;
        }
    }
}
