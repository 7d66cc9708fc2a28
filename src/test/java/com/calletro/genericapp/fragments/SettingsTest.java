/*
 * On a phone, walks through the settings list. An item without a settings kind opens nothing, and
 * About replaces the list with its page. Back brings the list back without finishing the screen,
 * and Contact Us leads to a Create action that starts an ACTION_SEND intent to the support
 * address.
 */
package com.calletro.genericapp.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calletro.componentsapp.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @Test
    public void onAPhoneAPageReplacesTheListBackReturnsToItAndContactUsWritesToTheSupportAddress() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            StartTest.link("calletro://presentSettings");
            Activity settings = StartTest.next();
            View screen = settings.getWindow().getDecorView();
            StartTest.await(() -> StartTest.shown(screen).contains("Terms of Use"));

            StartTest.tap(screen, "Notifications"); // no settings kind: it opens nothing, not the first item
            // Waiting until the fragment has chosen its first item makes the next check
            // meaningful, since on a phone that item must not open on its own.
            StartTest.await(() -> GenericSettingsPreferenceFragment.firstSettingsItem != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(StartTest.shown(screen).contains("Terms of Use"));

            StartTest.tap(screen, "About");
            StartTest.await(() -> StartTest.shown(screen).contains("news, shows and live channels"));
            // The page takes the list's place rather than appearing beside it.
            assertFalse(StartTest.shown(screen).contains("Terms of Use"));

            settings.onBackPressed();
            StartTest.await(() -> StartTest.shown(screen).contains("Terms of Use"));
            // Back is used up by returning to the list, not by closing settings.
            assertFalse(settings.isFinishing());

            StartTest.tap(screen, "Contact Us");
            StartTest.await(() -> StartTest.shown(screen).contains("Create"));
            StartTest.tap(screen, "Create");
            Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{"support@calletro.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            // Starting the send intent leaves the Contact Us page in place.
            assertTrue(StartTest.shown(screen).contains("Create"));
        } finally {
            backend.stop();
        }
    }
}
