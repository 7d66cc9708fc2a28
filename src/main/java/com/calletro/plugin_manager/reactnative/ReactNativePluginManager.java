/*
 * Finds initiated React Native plugins by name or by identifier across all plugin types, with case
 * ignored in both lookups. A plugin qualifies only if its instance extends ReactNativeBasePlugin.
 * Before returning a match, the lookup attaches the matching Plugin descriptor to the instance. An
 * empty or null key falls back to the plugin named by the default name. Any lookup returns null
 * when nothing matches.
 */
package com.calletro.plugin_manager.reactnative;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.StringUtil;

public class ReactNativePluginManager {
    protected static final String TAG = ReactNativePluginManager.class.getName();

    public static ReactNativeBasePlugin getReactNativeDefaultPlugin() {
        // The fallback resolves a fixed, non-empty name, so the empty-key branch in
        // getReactNativePlugin cannot loop back into itself.
        return getReactNativePlugin("ReactNativeDefault");
    }

    public static ReactNativeBasePlugin getReactNativePlugin(String reactNativePluginName) {
        ReactNativeBasePlugin reactNativePlugin = null;

        //If we get a reactNativePluginName we'll search for one, otherwise we'll get the default
        if (StringUtil.isNotEmpty(reactNativePluginName)) {
            for (PluginManager.InitiatedPlugin plugin : PluginManager.getInstance().getAllInitiatedPlugins()) {
                // The loop does not stop at the first match, so when several plugins match, the
                // last one in iteration order is returned. setPlugin still runs on every earlier
                // match.
                if (plugin.plugin.name.equalsIgnoreCase(reactNativePluginName) &&
                            plugin.instance instanceof ReactNativeBasePlugin) {
                    reactNativePlugin = (ReactNativeBasePlugin) plugin.instance;
                    // This writes to the shared plugin instance, so every holder of that instance
                    // sees the new descriptor.
                    reactNativePlugin.setPlugin(plugin.plugin);
                }
            }
        } else {
            reactNativePlugin = getReactNativeDefaultPlugin();
        }
        return reactNativePlugin;
    }

    public static ReactNativeBasePlugin getReactNativePluginById(String reactNativePluginById) {
        ReactNativeBasePlugin reactNativePlugin = null;

        //If we get an id we'll search for a matching plugin, otherwise we'll get the default
        if (StringUtil.isNotEmpty(reactNativePluginById)) {
            for (PluginManager.InitiatedPlugin plugin : PluginManager.getInstance().getAllInitiatedPlugins()) {
                // The call is made on the argument, so a plugin whose identifier is null simply
                // fails to match instead of throwing.
                if (reactNativePluginById.equalsIgnoreCase(plugin.plugin.identifier) &&
                            plugin.instance instanceof ReactNativeBasePlugin) {
                    reactNativePlugin = (ReactNativeBasePlugin) plugin.instance;
                    reactNativePlugin.setPlugin(plugin.plugin);
                }
            }
        } else {
            reactNativePlugin = getReactNativeDefaultPlugin();
        }
        return reactNativePlugin;
    }
}
