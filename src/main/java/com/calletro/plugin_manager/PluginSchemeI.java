/*
 * Takes the scheme's parameters as a String map, along with a Context.
 */
package com.calletro.plugin_manager;

import android.content.Context;

import java.util.Map;

/**
 * A plugin that handles the url scheme addressed to it; returns whether it did.
 */
public interface PluginSchemeI {

    boolean handlePluginScheme(Context context, Map<String, String> params);
}
