/*
 * A plugin that receives a Map of configuration parameters.
 */
package com.calletro.plugin_manager;

import java.util.Map;

/**
 * A plugin configured by the parameters of its entry in the plugin list.
 */
public interface PluginI {

    void setPluginConfigurationParams(Map params);
}
