/*
 * Each callback carries the provider type and a success flag, one for tag registration and one for
 * tag removal.
 */
package com.calletro.plugin_manager.push_plugin.listeners;

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;

/**
 * Told whether a push provider registered or removed the given tags.
 */
public interface PushTagRegistrationI {

    void pushRregistrationTagComplete(PushPluginsType pluginType, boolean status);

    void pushUnregistrationTagComplete(PushPluginsType pluginType, boolean status);
}
