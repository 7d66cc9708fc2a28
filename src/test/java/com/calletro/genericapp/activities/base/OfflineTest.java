/*
 * Drives the base screen's connectivity handling end to end. After start-up, a lost connection
 * replaces the home content with the offline screen and its try-again button. A regained
 * connection then finishes the screen and starts a new one that shows the home content again.
 */
package com.calletro.genericapp.activities.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineTest {

    @Test
    public void theOfflineMessageTakesTheHomeScreensPlaceAndTheHomeScreenComesBackWithTheConnection() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            Activity main = StartTest.runUntil(true);

            // The receiver recorded the connected state when the screen resumed, so it acts on
            // this change to disconnected.
            connect(false);
            assertNotNull(main.findViewById(R.id.try_again_button));

            connect(true);
            // A regained connection finishes and restarts the screen rather than recreating it,
            // because recreating would restore the saved offline screen.
            assertTrue(main.isFinishing());
            Activity again = StartTest.next();
            // The new screen may fill its content after it starts, so the test waits for it.
            StartTest.await(() -> StartTest.shown(again.getWindow().getDecorView()).contains("Mountain Journey"));
            assertTrue(StartTest.shown(again.getWindow().getDecorView()).contains("Mountain Journey"));
        } finally {
            backend.stop();
        }
    }

    /** The network goes down or comes back, and Android says so. */
    private static void connect(boolean connected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Setting the shadow's network tells no one by itself; the broadcast is what reaches the
        // receiver registered in startOfflineHandling.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
