/*
 * Opens a takeover event's page in the shared web view screen and clears the takeover-in-process
 * flag when that screen is destroyed.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;

import com.calletro.util.AppData;

/** The web page of a takeover event, in the event link's orientation and without the top bar. */
public class TakeoverEventActivity extends OrientedWebView {

    public static void launchTakeover(Context context, String url, Orientation orientation, String name) {
        // showContext false hides the top bar; the name is still set as the screen title when it
        // is not empty.
        Intent intent = createIntent(context, TakeoverEventActivity.class, url,
                new OrientedWebViewOptions(orientation, false, -1, false, name));
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The sync button marks a takeover in process; it ends with this screen.
        AppData.setTakeovereventInProcess(false);
        super.onDestroy();
    }
}
