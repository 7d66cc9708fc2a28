// Stand-in for the automation plugin (UI-test tooling): it sets each accessibility id as its view's content description.
package standin.plugins;

import android.view.View;

import com.calletro.zapp_automation.AutomationPlugin;

public class AutomationStandIn implements AutomationPlugin {
    @Override
    public void setAccessibilityIdentifier(View view, String accessibilityIdentifier) {
        if (view == null) return;
        view.setContentDescription(accessibilityIdentifier);
        System.out.println("automation: " + accessibilityIdentifier + " on " + view.getClass().getSimpleName());
    }
}
