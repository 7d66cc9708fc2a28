/*
 * Base for settings screens that sign one account in or out with a single button. The base builds
 * the layout and sends clicks to toggle. Subclasses keep the button's text in step through update,
 * which they also call after each sign-in or sign-out.
 */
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

/** An account of the settings shown as one centred button that signs in or out. */
public abstract class SettingsAccountDetailsFragment extends Fragment {

    /**
     * Null until onCreateView has run, so update implementations check it first.
     */
    protected Button action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        action = new Button(getContext());
        action.setOnClickListener(v -> toggle());
        root.addView(action);
        // Runs once the button exists, so it never first appears without text.
        update();
        return root;
    }

    /** Signs in when signed out, otherwise out. */
    protected abstract void toggle();

    /** Shows the button's text (and visibility) for the current state. */
    protected abstract void update();
}
