/*
 * Opens an EPG screen for an optional channel and an optional title that arrive as intent extras.
 * onCreate asks the main activity's factory for the EPG fragment for that channel. When a title is
 * present, it sets the title on the activity and also merges it into the fragment's arguments
 * under "title". The fragment is added to the container only on a fresh start. The static launcher
 * writes only the extras that are non-empty, and chooses the start method by the type of the
 * calling context.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;

public class GenericEPGFragmentActivity extends GenericBaseFragmentActivity implements IAPBrokerListener {
    private static String TITLE_TEXT_KEY = "titlebar_text_key";
    public static final String TITLE_ARGUMENT = "title";
    private static String CHANNEL_ID = "channel_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.hidingStatusBar(this);
        APUIUtils.setOrientation(this);
        String title = getIntent().getStringExtra(TITLE_TEXT_KEY);
        String channelId = getIntent().getStringExtra(CHANNEL_ID);
        Fragment fragment = GenericMainFragmentActivity.getEPGFragment(channelId);

        if (!StringUtil.isEmpty(title)) {
            setTitle(title);
            // Keeps any arguments the factory already set and adds the title to them instead of
            // replacing them.
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putString(TITLE_ARGUMENT, title);
            fragment.setArguments(args);
        }


        // After recreation the fragment manager restores the fragment it already holds. The
        // fragment built above is then left unused, which avoids adding a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

            fragmentManager.add(R.id.generic_set_fragment_frame, fragment);

            fragmentManager.commit();
        }

    }


    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_set_layout;
    }

    public static void launchGenericEPGActivity(Context context, String title, String channelId) {

        Intent epgScreenIntent = new Intent(context, GenericEPGFragmentActivity.class);

        // Empty values are left out, so getStringExtra in onCreate returns null for them.
        if (StringUtil.isNotEmpty(channelId)) {
            epgScreenIntent.putExtra(CHANNEL_ID, channelId);
        }

        if (StringUtil.isNotEmpty(title)) {
            epgScreenIntent.putExtra(TITLE_TEXT_KEY, title);
        }

        // Request code UrlSchemeUtil.CATEGORY_REQUEST_CODE matches the one ArticleAtomActivity uses.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(epgScreenIntent, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
        } else {
            // Android requires a new task when an activity is started from a context that is not
            // an activity.
            epgScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(epgScreenIntent);
        }

    }

    @Override
    public int getFragmentContainerID() {
        return R.id.generic_set_fragment_frame;
    }

}
