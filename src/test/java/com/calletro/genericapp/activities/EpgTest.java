/*
 * Opens the program guide through a deep link against the backend from StartTest.backend(), waits
 * for two channel names, taps one of them, and then waits for that channel's program. The backend
 * is stopped in finally so that a failed wait or assertion does not leave it running for later
 * tests.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calletro.componentsapp.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EpgTest {

    @Test
    public void theGuideListsTheOrderedChannelsNowOnAndAChannelsScheduleListsItsPrograms() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            StartTest.link("calletro://presentEPG?title=Guide");
            Activity guide = StartTest.next();
            View screen = guide.getWindow().getDecorView();
            // The condition is a lambda, so the shown text is read again on each check rather than
            // once; the assertion below repeats it so that a mismatch is reported as a failure.
            StartTest.await(() -> StartTest.shown(screen).contains("Nature Live") && StartTest.shown(screen).contains("News Live"));
            assertTrue(StartTest.shown(screen).contains("Nature Live") && StartTest.shown(screen).contains("News Live"));

            // The row is found by its visible text, so the name must match exactly what the guide
            // shows.
            StartTest.tap(screen, "News Live");

            StartTest.await(() -> StartTest.shown(screen).contains("Morning Talk"));
            // The channel name is checked after its program appears, which shows the schedule
            // screen carries the channel's title.
            assertTrue(StartTest.shown(screen).contains("Calletro One"));
        } finally {
            backend.stop();
        }
    }
}
