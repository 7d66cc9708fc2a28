/*
 * Opens the store front for an item tied to one authorization provider, lays out its row list so
 * the rows exist, clicks the first row and expects a toast. The account gives that provider a
 * client_type, and the test expects the auth plugin behind it to refuse with a toast.
 */
package com.calletro.storefront.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calletro.model.APAccount;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APVodItem;
import com.calletro.storefront.model.PurchasableVodItem;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreFrontAuthProviderTest {

    @Test
    public void theStoreFrontsProviderRowHandsTheProviderToItsAuthPluginWhichRefuses() {
        // One provider, ap1, whose store_front_title labels its row; the item below links to it by
        // id.
        AppData.getInstance().setAccount(SerializationUtils.fromJson("{\"id\":\"acc1\",\"authorization_providers\":[{\"id\":\"ap1\","
                + "\"name\":\"Calletro Account\",\"client_type\":\"calletro_auth\",\"store_front_title\":\"Sign in\"}]}", APAccount.class));
        AppData.setUserProfile(new APEndUserProfile());
        APVodItem item = new APVodItem("vod5", "Night Market", "Markets");
        item.setAuthorization_providers_ids(new String[] {"ap1"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APStoreFrontActivity.class)
                .putExtra(APStoreFrontFragment.PURCHASABLE_ITEM, new PurchasableVodItem(item));
        APStoreFrontActivity storeFront = Robolectric.buildActivity(APStoreFrontActivity.class, intent).setup().get();
        // Runs the work posted while the activity was set up before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = (RecyclerView) storeFront.findViewById(OSUtil.getResourceId("storefront_recycler_view"));
        // A RecyclerView creates child rows only when laid out; measure(0, 0) passes unspecified
        // specs, and the 720×1280 px bounds match the 360dp×640dp screen at xhdpi's density of 2.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        // The first child is taken as the provider row; with no rows getChildAt returns null and
        // the click throws.
        rows.getChildAt(0).performClick();

        assertNotNull(ShadowToast.getLatestToast());
    }
}
