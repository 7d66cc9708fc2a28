/*
 * Signs the Facebook account in or out from the settings button, using the shared base layout.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;


import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.facebook.listeners.FBAuthoriziationListener;
import com.calletro.util.facebook.permissions.APPermissionsType;

/** Facebook account of the settings: connects (basic permissions) or disconnects. */
public class SettingsFacebookDetailsFragment extends SettingsAccountDetailsFragment {

    public static SettingsFacebookDetailsFragment newInstance() {
        return new SettingsFacebookDetailsFragment();
    }

    @Override
    protected void toggle() {
        // A valid token means signed in. Clearing it signs out at once, so the button is updated
        // without waiting.
        if (FacebookUtil.isTokenValid()) {
            FacebookUtil.clearToken();
            update();
            return;
        }
        // Otherwise asks for a token with basic permissions. Success, error and cancel all refresh
        // the button so it matches whatever state resulted.
        FacebookUtil.updateTokenIfNeeded(getActivity(), APPermissionsType.Basic, new FBAuthoriziationListener() {
            @Override
            public void onSuccess() {
                update();
            }

            @Override
            public void onError(Exception e) {
                update();
            }

            @Override
            public void onCancel() {
                update();
            }
        });
    }

    @Override
    protected void update() {
        if (action != null) {
            // The label follows token validity at the time of the call.
            action.setText(StringUtil.getTextFromKey(FacebookUtil.isTokenValid() ? "settings_facebook_logout" : "settings_facebook_login"));
        }
    }
}
