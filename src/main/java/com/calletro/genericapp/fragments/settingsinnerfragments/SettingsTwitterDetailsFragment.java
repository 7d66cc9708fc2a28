/*
 * Signs the Twitter account in or out from the settings button, using the shared base layout.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;


import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.twitter.TwitterAuthenticationUtil;

/** Twitter account of the settings: signs in or signs out. */
public class SettingsTwitterDetailsFragment extends SettingsAccountDetailsFragment {

    public static SettingsTwitterDetailsFragment newInstance() {
        return new SettingsTwitterDetailsFragment();
    }

    @Override
    protected void toggle() {
        // When signed in, this logs out at once and refreshes the button without waiting for a
        // callback.
        if (TwitterUtil.isAuthenticated()) {
            TwitterUtil.logOut();
            update();
            return;
        }
        // Login finishes later, and every outcome, including cancel and error, refreshes the
        // label.
        TwitterUtil.logIn(getActivity(), new TwitterAuthenticationUtil.TwitterLoginListener() {
            @Override
            public void onSuccess() {
                update();
            }

            @Override
            public void onCancel() {
                update();
            }

            @Override
            public void onError() {
                update();
            }
        });
    }

    @Override
    protected void update() {
        if (action != null) {
            // The label follows the authentication state at the moment of the call.
            action.setText(StringUtil.getTextFromKey(TwitterUtil.isAuthenticated() ? "settings_twitter_logout" : "settings_twitter_login"));
        }
    }
}
