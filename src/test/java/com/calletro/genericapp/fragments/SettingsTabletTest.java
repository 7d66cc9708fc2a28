/*
 * On a landscape tablet, checks that opening settings shows the first item, a page of markup in a
 * WebView, in the details area. A second settings screen built from the same intent must do so
 * again.
 */
package com.calletro.genericapp.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.SideMenuLayoutsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class SettingsTabletTest {

    @Test
    public void onATabletTheFirstItemAPageOfMarkupFillsTheDetailsEachTimeTheSettingsOpen() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            StartTest.link("calletro://presentSettings");
            Activity settings = StartTest.next();
            StartTest.await(() -> showsFaq(settings));
            assertTrue(showsFaq(settings));

            // A fresh instance from the first screen's intent covers opening settings a second
            // time.
            Activity again = Robolectric.buildActivity(settings.getClass(), settings.getIntent()).setup().get();
            StartTest.await(() -> showsFaq(again));
            assertTrue(showsFaq(again));
        } finally {
            backend.stop();
        }
    }

    /**
     * Looks for a WebView under R.id.cont and returns whether the last markup loaded into it with
     * loadDataWithBaseURL holds the FAQ text. It returns false while nothing has loaded yet, which
     * suits polling.
     */
    private static boolean showsFaq(Activity settings) {
        WebView page = SideMenuLayoutsTest.findView(settings.findViewById(R.id.cont), WebView.class);
        return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Videos play on any network");
    }
}
