/*
 * Starts the app through a StoreFront deep link against the backend from StartTest and follows the
 * chain of activities that StartTest.next hands out. The intro activity opens the store front,
 * which must show the account's offers and then a parent lock gate. Backing out of the store front
 * and delivering its result to the intro must lead to GenericMainFragmentActivity.
 */
package com.calletro.storefront;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.calletro.componentsapp.DeviceStore;
import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.storefront.view.APStoreFrontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreFrontLinkTest {

    @Test
    public void theStoreFrontLinkOpensTheAccountsOffersFromTheIntroAndClosingThemOpensTheMainScreen() throws Exception {
        BackendStandIn backend = StartTest.backend();
        // The finally block stops the backend even when an assertion fails, so it does not outlive
        // the test.
        try {
            DeviceStore.install(RuntimeEnvironment.getApplication());
            Activity intro = StartTest.link("calletro://view?StoreFront=1");

            Activity store = StartTest.next();
            assertTrue(store instanceof APStoreFrontActivity);
            View screen = store.getWindow().getDecorView();
            // This waits until the first offer's title is shown before checking the second offer.
            StartTest.await(() -> StartTest.shown(screen).contains("Full Access, One Purchase"));
            assertTrue(StartTest.shown(screen).contains("Monthly Pass"));

            StartTest.next(); // the parent lock's gate, which the store front opens over itself
            store.onBackPressed();
            // Robolectric does not return activity results on its own, so the store's result code
            // is handed to the intro by hand, with no data.
            shadowOf(intro).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), null);
            assertTrue(StartTest.next() instanceof GenericMainFragmentActivity);
        } finally {
            backend.stop();
        }
    }
}
