/*
 * Contract for a plugin, found under PLUGIN_IDENTIFIER, that attaches an accessibility identifier
 * to a view.
 */
package com.calletro.zapp_automation;

import android.view.View;

public interface AutomationPlugin {
    public static final String PLUGIN_IDENTIFIER = "automation_generic";

    void setAccessibilityIdentifier(View view, String accessibility_identifier);
}
