/*
 * Shows a settings description as formatted, scrollable text. newInstance stores the text in the
 * arguments, which survive the fragment being recreated. onCreateView reads it back and builds a
 * padded TextView inside a ScrollView.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/** The "about" text of the settings (the settings item's description, which may hold HTML). */
public class SettingsAboutDetailsFragment extends Fragment {

    private static final String DESCRIPTION_KEY = "about_description";

    public static SettingsAboutDetailsFragment newInstance(String description) {
        SettingsAboutDetailsFragment fragment = new SettingsAboutDetailsFragment();
        Bundle args = new Bundle();
        args.putString(DESCRIPTION_KEY, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String description = getArguments() != null ? getArguments().getString(DESCRIPTION_KEY) : null;
        TextView text = new TextView(getContext());
        // 16dp in pixels for this screen; for example, 32 at a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        // Missing text shows an empty view instead of being passed to Html.fromHtml.
        text.setText(description == null ? "" : Html.fromHtml(description));
        // Makes the links in the HTML respond to clicks.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text);
        return scroll;
    }
}
