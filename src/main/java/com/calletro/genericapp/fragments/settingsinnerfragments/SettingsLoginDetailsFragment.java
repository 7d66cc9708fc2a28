/*
 * Signs in or out through whatever login plugin LoginManager returns, looked up again on each
 * click and each update.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;

import android.view.View;

import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.util.StringUtil;

/**
 * The app account of the settings, through the login plugin: signs in or out. Without a login
 * plugin there is nothing to sign in to and the button is hidden.
 */
public class SettingsLoginDetailsFragment extends SettingsAccountDetailsFragment {

    public static SettingsLoginDetailsFragment newInstance() {
        return new SettingsLoginDetailsFragment();
    }

    @Override
    protected void toggle() {
        LoginContract plugin = LoginManager.getLoginPlugin();
        // Without a plugin a click does nothing; update has hidden the button in that case.
        if (plugin == null) return;
        // One callback serves both directions, and it only refreshes the button, whatever the
        // result.
        LoginContract.Callback callback = new LoginContract.Callback() {
            @Override
            public void onResult(boolean success) {
                update();
            }
        };
        // The current token decides the direction: a valid token logs out, otherwise the click
        // logs in.
        if (plugin.isTokenValid()) {
            plugin.logout(getActivity(), null, callback);
        } else {
            plugin.login(getActivity(), null, callback);
        }
    }

    @Override
    protected void update() {
        if (action == null) return;
        LoginContract plugin = LoginManager.getLoginPlugin();
        // Hidden rather than disabled when there is no plugin.
        action.setVisibility(plugin == null ? View.GONE : View.VISIBLE);
        if (plugin != null) {
            action.setText(StringUtil.getTextFromKey(plugin.isTokenValid() ? "settings_logout" : "settings_login"));
        }
    }
}
