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

import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.twitter.TwitterAuthenticationUtil;

/** Twitter account of the settings: signs in or signs out. */
public class SettingsTwitterDetailsFragment extends Fragment {

    private Button action;

    public static SettingsTwitterDetailsFragment newInstance() {
        return new SettingsTwitterDetailsFragment();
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
        if (TwitterUtil.isAuthenticated()) {
            TwitterUtil.logOut();
            update();
            return;
        }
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

    private void update() {
        if (action != null) {
            action.setText(StringUtil.getTextFromKey(TwitterUtil.isAuthenticated() ? "settings_twitter_logout" : "settings_twitter_login"));
        }
    }
}
