/*
 * A plugin that receives its whole Plugin model.
 */
package com.calletro.plugin_manager;

/**
 * A plugin given its whole plugin model rather than only its parameters.
 */
public interface GenericPluginI {

    void setPluginModel(Plugin plugin);
}
