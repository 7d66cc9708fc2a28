/*
 * Fetches the settings collection in the background and hands it to the settings header fragment.
 * The account id and the broadcaster and collection ids are read from AppData when the call is
 * made. The fragment hears only of success; a failure is logged and nothing reaches it.
 */
package com.calletro.genericapp.helpers;

import com.calletro.genericapp.fragments.SettingsHeaderFragment;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.model.APCollection;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

/** Loads the settings items: the broadcaster's collection named by the "settings_collection" property. */
public class SettingsHeadersLoader {

    private static final String TAG = "SettingsHeadersLoader";

    public void loadHeadersList(final SettingsHeaderFragment fragment) {
        // AppData.getAPAccount() must be non-null here, so the account has to be loaded before
        // this runs; loadBean() at the end starts the load.
        new APCollectionLoader(AppData.getAPAccount().getId(), AppData.getProperty("broadcasterId"),
                AppData.getProperty("settings_collection"), 1, new AsyncTaskListener<APCollection>() {
            // Nothing is done when the load starts.
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APCollection result) {
                fragment.OnSettingsDataLoaded(result);
            }

            @Override
            public void handleException(Exception e) {
                // Only the message is logged; the fragment keeps whatever it showed before.
                APLogger.error(TAG, "Failed to load the settings collection: " + e.getMessage());
            }
        }).loadBean();
    }
}
