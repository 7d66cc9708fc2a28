/*
 * Opens a category deep link against the started backend and checks that ShowComponentActivity
 * opens and lists two of that category's items. The backend is stopped in finally even when a wait
 * or an assertion fails.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calletro.componentsapp.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreenTest {

    @Test
    public void theCategoryLinkOpensTheShowScreenListingTheCategorysItems() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            // categoryid is the category whose items the backend serves; the show screen is
            // expected to be the next started activity.
            StartTest.link("calletro://view?categoryid=201");

            Activity show = StartTest.next();
            assertTrue(show instanceof ShowComponentActivity);
            // The first title is awaited because the items load after the activity starts, and the
            // second is then read at once.
            StartTest.await(() -> StartTest.shown(show.getWindow().getDecorView()).contains("Ocean Life"));
            assertTrue(StartTest.shown(show.getWindow().getDecorView()).contains("Mountain Journey"));
        } finally {
            backend.stop();
        }
    }
}
