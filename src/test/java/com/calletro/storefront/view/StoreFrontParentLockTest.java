/*
 * Runs the store front's validate flow twice, each time with a fresh account, profile and
 * activity. The helper starts the store front and builds the activity it asked to start for a
 * result. It types a birth year into that gate, presses its button and hands the gate's result
 * code and data back to the store front. An adult year must leave the store front open with its
 * parent lock passed; a recent year must finish it with the storefront-closed broker result.
 */
package com.calletro.storefront.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calletro.model.APAccount;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.storefront.model.PurchasableVodItem;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The store front opened for an item asks the parent lock plugin's gate first, and goes on or closes by its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreFrontParentLockTest {

    @Test
    public void anAdultYearAtTheGateKeepsTheStoreFrontOpenAndARecentOneClosesItBeforeAnyPurchase() throws Exception {
        APStoreFrontActivity storeFront = answerTheGate("1980");
        assertFalse(storeFront.isFinishing());
        assertTrue(storeFront.getParentLockPassed());

        // A new activity is built here, so nothing from the first run carries over except the
        // AppData that the helper resets.
        storeFront = answerTheGate("2020");
        assertTrue(storeFront.isFinishing());
        assertEquals(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, shadowOf(storeFront).getResultCode());
    }

    /** Opens the store front, types the year into the gate it starts, confirms and hands the gate's result back, as Android does. */
    private static APStoreFrontActivity answerTheGate(String year) throws Exception {
        AppData.getInstance().setAccount(new APAccount());
        AppData.setUserProfile(new APEndUserProfile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APStoreFrontActivity.class)
                .putExtra(APStoreFrontFragment.PURCHASABLE_ITEM, new PurchasableVodItem(new APVodItem("vod5", "Night Market", "Markets")))
                .putExtra(APStoreFrontActivity.KEY_VALIDATE_FLOW, true);
        APStoreFrontActivity storeFront = Robolectric.buildActivity(APStoreFrontActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the recorded start; if the store front started nothing for a result, this is null
        // and the test throws.
        Intent gateIntent = shadowOf(storeFront).getNextStartedActivityForResult().intent;
        // The gate's class comes from the intent's component name, so the test needs no
        // compile-time reference to it; asSubclass fails at once if the class is not an Activity.
        Activity gate = Robolectric.buildActivity(Class.forName(gateIntent.getComponent().getClassName()).asSubclass(Activity.class), gateIntent)
                .setup().get();
        View content = gate.findViewById(android.R.id.content);
        // The first EditText and the first Button in depth-first order are taken as the year field
        // and the confirm button.
        find(content, EditText.class).setText(year);
        find(content, Button.class).performClick();
        // receiveResult calls the store front's onActivityResult with the gate's code and data, as
        // Android would on return.
        shadowOf(storeFront).receiveResult(gateIntent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return storeFront;
    }

    /**
     * Depth-first pre-order search: the view itself, then each child subtree in order; the first
     * match wins and null means none. A plain View skips the loop because the instanceof test
     * fails.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
