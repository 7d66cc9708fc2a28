/*
 * Finds the first initiated general plugin whose instance implements CastPlugin and returns a
 * freshly created, configured copy of it, or null if there is none.
 */
package com.calletro.plugin_manager.cast;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;

import java.util.List;

public class ChromecastManager {

    private static ChromecastManager instance = new ChromecastManager();

    private ChromecastManager() {
    }

    public static ChromecastManager getInstance() {
        if (instance == null) {
            instance = new ChromecastManager();
        }
        return instance;
    }

    public CastPlugin getChromecastPlugin() {
        List<PluginManager.InitiatedPlugin> chromecastPlugins = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.GENERAL);
        CastPlugin chrome = null;
        if (chromecastPlugins != null) {
            for (PluginManager.InitiatedPlugin initiatedPlugin : chromecastPlugins) {
                if (initiatedPlugin.instance instanceof CastPlugin) {
                    // A new instance is built from the plugin definition instead of reusing the
                    // initiated one, so each call returns a separate CastPlugin given the
                    // definition's configuration; the initiated instance is used only for the type
                    // check.
                    CastPlugin chromecastItem = (CastPlugin) initiatedPlugin.plugin.createNewInstance();
                    chromecastItem.setPluginConfig(initiatedPlugin.plugin.configuration);
                    chrome = chromecastItem;
                    break;
                }
            }
        }

        // Null when the general plugin list is null or empty, or when no instance in it implements
        // CastPlugin.
        return chrome;

    }
}
