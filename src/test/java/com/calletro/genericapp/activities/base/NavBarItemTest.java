/*
 * Starts the app against the local backend, taps the home screen's nav bar button and checks that
 * the next activity is a GenericSetActivity whose visible text comes to include "Ocean Life". The
 * backend is stopped in finally, so a failing assertion does not leave it running for the tests
 * that follow.
 */
package com.calletro.genericapp.activities.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavBarItemTest {

    @Test
    public void theHomeScreensNavBarItemOpensItsTargetScreenInANewActivity() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            Activity main = StartTest.runUntil(true);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar ignores taps within a second of the last
            main.findViewById(R.id.navbar_button).performClick();

            Activity videos = StartTest.next();
            assertTrue(videos instanceof GenericSetActivity);
            StartTest.await(() -> StartTest.shown(videos.getWindow().getDecorView()).contains("Ocean Life"));
            // The check is repeated after await so that the test fails here, with a plain
            // assertion, if the text is still missing once await returns.
            assertTrue(StartTest.shown(videos.getWindow().getDecorView()).contains("Ocean Life"));
        } finally {
            backend.stop();
        }
    }
}
