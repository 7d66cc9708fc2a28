/*
 * The callback carries the provider type and the tags as an ArrayList.
 */
package com.calletro.plugin_manager.push_plugin.listeners;

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;

import java.util.ArrayList;

/**
 * Receives the tags a push provider holds for this device.
 */
public interface PushTagLoadedI {

    void tagLoaded(PushPluginsType pluginType, ArrayList<String> tagList);
}
