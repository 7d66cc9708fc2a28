/*
 * Hands out the broadcaster selector plugin that the plugin manager has initiated, through one
 * eagerly created shared instance of this manager.
 */
package com.calletro.plugin_manager.broadcastersmanager;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;

public class BroadcasterSelectorManager {
    private  static BroadcasterSelectorManager instance = new BroadcasterSelectorManager();;
    private BroadcasterSelectorManager(){}

    public static BroadcasterSelectorManager getInstance() {
        return instance;
    }

    public BroadcasterSelectorInterface getBroadcasterSelector(){
        BroadcasterSelectorInterface pluginInterface = null;
        // Returns null when no broadcaster selector plugin is initiated; otherwise the initiated
        // instance is cast and given its configuration map again on every call.
        PluginManager.InitiatedPlugin pluginInInit = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.BROADCASTER_SELECTOR);
        if (pluginInInit != null){
            pluginInterface = (BroadcasterSelectorInterface) pluginInInit.instance;
            pluginInterface.setPluginConfigurationParams(pluginInInit.configuration);
        }
        return pluginInterface;
    }
}
