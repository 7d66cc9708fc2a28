package com.calletro.plugin_manager.screen;

import android.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Static forms of PluginScreen's default methods, each taking the receiver as _this. They must
 * return the same results as the interface defaults.
 */
public abstract class PluginScreen$$CC {
    public static int getPresentationStyle(PluginScreen _this, HashMap serializableExtraToLaunchScreen) {
        if ((serializableExtraToLaunchScreen.containsKey(PluginScreen.STYLES_KEY)) && (((Map)serializableExtraToLaunchScreen.get(PluginScreen.STYLES_KEY)).containsKey(PluginScreen.PRESENTATION_KEY)) && (PluginScreen.PRESENT_KEY.equals(((Map)serializableExtraToLaunchScreen.get(PluginScreen.STYLES_KEY)).get(PluginScreen.PRESENTATION_KEY)))) {
            // 1 equals PluginScreen.PRESENT_STYLE.
            return 1;
        }
        // 0 equals PluginScreen.PUSH_STYLE.
        return 0;
    }

    public static android.app.Fragment generateTVFragment(PluginScreen _this, HashMap serializableExtraToLaunchScreen, Serializable context) {
        return null;
    }
}
