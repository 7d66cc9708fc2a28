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

import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.facebook.listeners.FBAuthoriziationListener;
import com.calletro.util.facebook.permissions.APPermissionsType;

/** Facebook account of the settings: connects (basic permissions) or disconnects. */
public class SettingsFacebookDetailsFragment extends Fragment {

    private Button action;

    public static SettingsFacebookDetailsFragment newInstance() {
        return new SettingsFacebookDetailsFragment();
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
        if (FacebookUtil.isTokenValid()) {
            FacebookUtil.clearToken();
            update();
            return;
        }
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

    private void update() {
        if (action != null) {
            action.setText(StringUtil.getTextFromKey(FacebookUtil.isTokenValid() ? "settings_facebook_logout" : "settings_facebook_login"));
        }
    }
}
