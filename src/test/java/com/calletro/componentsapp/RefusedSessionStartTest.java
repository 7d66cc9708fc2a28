/*
 * Starts a local BackendStandIn, gives the device an ANDROID_ID, and stores a UUID and a device
 * auth token through AISUtil. It then runs the launcher start until any dialog appears. It expects
 * that dialog to be showing and the stored UUID to be cleared.
 */
package com.calletro.componentsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;

import com.calletro.identityservice.AISUtil;

import org.conscrypt.Conscrypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendStandIn;

/** A start whose identity session is refused: the device id and token the app kept are unknown to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RefusedSessionStartTest {

    @Test
    public void aSessionRefusedForAnUnknownDeviceShowsTheNotRegisteredDialog() throws Exception {
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
            // The UUID and token are written before the intro is built, so the start finds them
            // already stored.
            AISUtil.setUUID(RuntimeEnvironment.getApplication(), "device-the-server-never-registered");
            AISUtil.setDeviceAuthToken(RuntimeEnvironment.getApplication(), "token");

            // runUntil(false) stops at the first dialog rather than at the home screen, or after
            // 30 s. With no dialog, assertNotNull fails.
            StartTest.runUntil(false);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals("", AISUtil.getUUID(RuntimeEnvironment.getApplication()));
        } finally {
            // The backend is stopped even when an assertion fails, so the next test class starts a
            // fresh one.
            backend.stop();
        }
    }
}
