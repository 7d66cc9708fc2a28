package com.calletro.genericapp.fragments.settingsinnerfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.util.StringUtil;

/**
 * The app account of the settings, through the login plugin: signs in or out. Without a login
 * plugin there is nothing to sign in to and the button is hidden.
 */
public class SettingsLoginDetailsFragment extends Fragment {

    private Button action;

    public static SettingsLoginDetailsFragment newInstance() {
        return new SettingsLoginDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        action = new Button(getContext());
        action.setOnClickListener(v -> toggle());
        root.addView(action);
        update();
        return root;
    }

    private void toggle() {
        LoginContract plugin = LoginManager.getLoginPlugin();
        if (plugin == null) return;
        LoginContract.Callback callback = new LoginContract.Callback() {
            @Override
            public void onResult(boolean success) {
                update();
            }
        };
        if (plugin.isTokenValid()) {
            plugin.logout(getActivity(), null, callback);
        } else {
            plugin.login(getActivity(), null, callback);
        }
    }

    private void update() {
        if (action == null) return;
        LoginContract plugin = LoginManager.getLoginPlugin();
        action.setVisibility(plugin == null ? View.GONE : View.VISIBLE);
        if (plugin != null) {
            action.setText(StringUtil.getTextFromKey(plugin.isTokenValid() ? "settings_logout" : "settings_login"));
        }
    }
}
