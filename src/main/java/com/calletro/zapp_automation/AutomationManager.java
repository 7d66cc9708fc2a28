/*
 * Lazily creates one shared manager that looks up the automation plugin by its identifier through
 * PluginManager and forwards accessibility identifiers to it. The lookup runs once, in the private
 * constructor. If no plugin is registered at that moment, every later setAccessibilityIdentifier
 * call on the singleton does nothing.
 */
package com.calletro.zapp_automation;

import android.view.View;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;

public class AutomationManager {

    private static AutomationManager instance;

    private AutomationPlugin plugin;

    /**
     * Checks instance both before and inside the lock, so only the first caller constructs it.
     */
    public static AutomationManager getInstance() {

        if (instance == null) {
            synchronized (AutomationManager.class) {
                if (instance == null) {
                    instance = new AutomationManager();
                }
            }
        }

        return instance;
    }

    public void setAccessibilityIdentifier(View view, String elementAccessibilityIdentifier) {
        if (!isPluginEnable()) return;

        plugin.setAccessibilityIdentifier(view, elementAccessibilityIdentifier);
    }

    public boolean isPluginEnable() {
        return plugin != null;
    }

    private AutomationManager() {
        plugin = createAutomationPlugin();
    }

    private AutomationPlugin createAutomationPlugin() {
        Plugin plugin = PluginManager.getInstance().getPlugin(AutomationPlugin.PLUGIN_IDENTIFIER);
        if (plugin == null) return null;

        // The cast throws ClassCastException if the registered plugin's new instance does not
        // implement AutomationPlugin.
        return (AutomationPlugin)plugin.createNewInstance();
    }
}
