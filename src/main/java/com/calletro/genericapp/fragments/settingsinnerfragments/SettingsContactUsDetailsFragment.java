/*
 * Shows one button that opens a support mail. The label, subject and body come from text keys, and
 * the address comes from app properties.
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

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/** "Contact us" of the settings: writes a support mail (subject with the app version). */
public class SettingsContactUsDetailsFragment extends Fragment {

    /**
     * No arguments are needed; the mail's texts are read when the button is pressed.
     */
    public static SettingsContactUsDetailsFragment newInstance() {
        return new SettingsContactUsDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setGravity(Gravity.CENTER);
        // 16dp converted to pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        Button send = new Button(getContext());
        send.setText(StringUtil.getTextFromKey("mail_create"));
        send.setOnClickListener(v -> sendMail());
        root.addView(send);
        return root;
    }

    private void sendMail() {
        // The subject is three text parts and the app version, joined by single spaces; the body
        // comes from a separate text key. The activity is passed as the context that starts the
        // mail.
        OSUtil.launchSupportMail(getActivity(), AppData.getProperty("support_mail"),
                StringUtil.getTextFromKey("suppurt_subject_1") + " " + StringUtil.getTextFromKey("suppurt_subject_2") + " "
                        + StringUtil.getTextFromKey("suppurt_subject_3") + " " + OSUtil.getAppVersion(getContext()),
                StringUtil.getTextFromKey("support_mail_body"));
    }
}
