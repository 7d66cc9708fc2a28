package com.calletro.storefront.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreFrontParentLockTest {

    @Test
    public void theStoreFrontOpenedForAnItemAsksTheParentLockWhichRefusesSoItClosesBeforeAnyPurchase() {
        AppData.getInstance().setAccount(new APAccount());
        AppData.setUserProfile(new APEndUserProfile());
        APVodItem item = new APVodItem("vod5", "Night Market", "Markets");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APStoreFrontActivity.class)
                .putExtra(APStoreFrontFragment.PURCHASABLE_ITEM, new PurchasableVodItem(item))
                .putExtra(APStoreFrontActivity.KEY_VALIDATE_FLOW, true);

        APStoreFrontActivity storeFront = Robolectric.buildActivity(APStoreFrontActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(storeFront.isFinishing());
        assertEquals(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_CLOSED, shadowOf(storeFront).getResultCode());
    }
}
