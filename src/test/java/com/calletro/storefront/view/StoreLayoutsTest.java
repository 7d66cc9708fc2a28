/*
 * Builds the store front for a VOD item against an account with a voucher, a provider and redeem
 * codes, then checks the header texts. It forces the row list to be built from an empty inventory
 * and reads each row's title, then opens the redeem page. The expected rows come straight from the
 * ACCOUNT JSON, and the redeem check shows that the page adds a locale parameter to the given URL.
 */
package com.calletro.storefront.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calletro.billing.APBillingProperties;
import com.calletro.billing.APRedeem;
import com.calletro.model.APAccount;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APVodItem;
import com.calletro.storefront.model.PurchasableVodItem;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.CustomTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreLayoutsTest {

    /**
     * Each part yields one row: the subscription voucher template v1 named "Monthly Pass", the
     * provider ap1 by its store_front_title, and redeem_code_templates_exist for the redeem row.
     */
    private static final String ACCOUNT = "{\"id\":\"acc1\",\"redeem_code_templates_exist\":\"true\","
            + "\"authorization_providers\":[{\"id\":\"ap1\",\"store_front_title\":\"Sign in with your TV provider\"}],"
            + "\"voucher_templates\":[{\"sk_subscription_voucher_template\":{\"id\":\"v1\",\"name\":\"Monthly Pass\"}}],"
            + "\"subscription_voucher_template_ids\":[\"v1\"]}";

    @Test
    public void theStoreFrontItsItemRowsAndTheRedeemPageInflateWithTheirViews() {
        AppData.getInstance().setAccount(SerializationUtils.fromJson(ACCOUNT, APAccount.class));
        AppData.setUserProfile(new APEndUserProfile());
        APVodItem vod = new APVodItem();
        vod.setId("vod1");
        vod.setName("Episode One");
        vod.setShow_name("Harbour Lights");
        // The provider row is expected because the item names ap1.
        vod.setAuthorization_providers_ids(new String[] {"ap1"});
        PurchasableVodItem item = new PurchasableVodItem(vod);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APStoreFrontActivity.class)
                .putExtra(APStoreFrontFragment.PURCHASABLE_ITEM, item);
        APStoreFrontActivity activity = Robolectric.buildActivity(APStoreFrontActivity.class, intent).setup().get();

        // The title shows the show name and the subtitle shows the episode name.
        assertEquals("Harbour Lights", ((TextView) activity.findViewById(OSUtil.getResourceId("storefront_title"))).getText().toString());
        assertEquals("Episode One", ((TextView) activity.findViewById(OSUtil.getResourceId("storefront_subtitle"))).getText().toString());
        assertNotNull(activity.findViewById(OSUtil.getResourceId("storefront_cancel_button")));

        APStorefrontView storefront = (APStorefrontView) activity.findViewById(OSUtil.getResourceId("ap_storefront_view"));
        // Called directly so the rows are built without waiting for a billing inventory.
        storefront.onInventoryEmpty();
        RecyclerView rows = (RecyclerView) storefront.findViewById(OSUtil.getResourceId("storefront_recycler_view"));
        // RecyclerView makes child rows only in layout; unspecified specs and then 720×1280 px,
        // the xhdpi size of a 360dp×640dp screen, leave room for all three rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        List<String> titles = new ArrayList<>();
        // Only rows laid out inside the bounds become children, so the list holds what is on
        // screen, in adapter order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((CustomTextView) rows.getChildAt(i).findViewById(OSUtil.getResourceId("storefront_item_title"))).getText().toString());
        }
        // Voucher first, then provider, then the redeem row with its localized title.
        assertEquals(Arrays.asList("Monthly Pass", "Sign in with your TV provider",
                StringUtil.getTextFromKey("storefront_redeem_code_title")), titles);

        // The URL already has a query, so the assertion below expects the locale parameter to be
        // joined with "&".
        intent = new Intent(RuntimeEnvironment.getApplication(), APRedeem.class)
                .putExtra(APBillingProperties.REDEEM_CODE_URL, "http://redeem.example/code?a=1")
                .putExtra(APBillingProperties.PURCHASABLE_ITEM, item);
        APRedeem redeem = Robolectric.buildActivity(APRedeem.class, intent).setup().get();

        assertNotNull((Button) redeem.findViewById(OSUtil.getResourceId("redeemCloseBtn")));
        assertTrue(((WebView) redeem.findViewById(OSUtil.getResourceId("redeemWindow"))).getUrl()
                .startsWith("http://redeem.example/code?a=1&locale="));
    }
}
