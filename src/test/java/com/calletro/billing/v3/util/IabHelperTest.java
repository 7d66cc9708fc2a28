/*
 * Exercises IabHelper's setup and purchase-result handling through Robolectric's package-manager
 * and bind-service shadows. With nothing resolving the billing bind intent, setup reports that
 * billing is unavailable. With a resolved service and a Binder carrying FakeService, setup
 * succeeds. A launched flow's activity result is then parsed into a Purchase, or reported as a
 * cancel. The result and purchase fields are shared across calls and filled by the listeners.
 */
package com.calletro.billing.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IabHelperTest {
    /**
     * developerPayload holds a nested JSON string. The doubled Java escapes put backslash-quotes
     * into the outer JSON, and the parser turns them back into {"voucher_domain_id":"7"}.
     */
    private static final String JSON = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.calletro\",\"productId\":\"sku1\","
            + "\"purchaseTime\":1500,\"purchaseState\":0,\"developerPayload\":\"{\\\"voucher_domain_id\\\":\\\"7\\\"}\",\"purchaseToken\":\"tok\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private IabResult result;
    private Purchase purchase;

    @Test
    public void setupFailsWhenNoBillingServiceIsThere() {
        // Nothing is registered for the bind intent, so the failure is already set when startSetup
        // returns, without idling the looper.
        new IabHelper(app, "").startSetup(r -> result = r);
        assertTrue(result.isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result.getResponse());
    }

    @Test
    public void aResultOfNoLaunchedPurchaseFlowIsIgnored() {
        // Request code 10 belongs to no launched flow, so the result is not claimed and false
        // comes back.
        assertFalse(new IabHelper(app, "").handleActivityResult(10, Activity.RESULT_OK, purchaseData()));
    }

    @Test
    public void theLaunchedFlowsResultGivesTheParsedPurchaseOrTheCancel() {
        IabHelper helper = boundHelper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The result below reuses request code 10, and that code is what ties the result to this
        // flow.
        helper.launchSubscriptionPurchaseFlow(activity, "sku1", 10, (r, p) -> { result = r; purchase = p; }, "payload");
        assertTrue(helper.handleActivityResult(10, Activity.RESULT_OK, purchaseData()));
        assertTrue(result.isSuccess());
        assertEquals("GPA.1", purchase.getOrderId());
        assertEquals("sku1", purchase.getSku());
        assertEquals("{\"voucher_domain_id\":\"7\"}", purchase.getDeveloperPayload());
        // A subscription flow tags the purchase "subs". The signature comes from the
        // INAPP_DATA_SIGNATURE extra.
        assertEquals("subs", purchase.getItemType());
        assertEquals("sig", purchase.getSignature());
        assertEquals(JSON, purchase.getOriginalJson());

        helper.launchPurchaseFlow(activity, "sku1", 10, (r, p) -> { result = r; purchase = p; }, "payload");
        // The second flow again uses code 10, after the first flow's result was handled.
        // RESULT_CANCELED ends it as a failure whose message holds -1005, with a null purchase.
        helper.handleActivityResult(10, Activity.RESULT_CANCELED, new Intent());
        assertTrue(result.isFailure());
        assertTrue(result.getMessage().contains("-1005"));
        assertNull(purchase);
    }

    /**
     * Response code 0 with the purchase JSON and its signature, in the extras handleActivityResult
     * reads.
     */
    private Intent purchaseData() {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", JSON).putExtra("INAPP_DATA_SIGNATURE", "sig");
    }

    private IabHelper boundHelper() {
        // The intent is aimed at the billing package. The ResolveInfo makes the package manager
        // resolve it to a service named BillingService.
        Intent bind = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.BILLING_PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = IabHelper.BILLING_PACKAGE;
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        Binder binder = new Binder();
        // attachInterface ties FakeService to the descriptor, so a local-interface lookup of that
        // descriptor on this binder returns FakeService directly.
        binder.attachInterface(new FakeService(binder), IabHelper.BillingService.DESCRIPTOR);
        // A bindService call for this component gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(IabHelper.BILLING_PACKAGE, "BillingService"), binder);
        IabHelper helper = new IabHelper(app, "");
        helper.startSetup(r -> result = r);
        // The service connection is delivered on the main looper, so setup's result is set only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isSuccess());
        return helper;
    }

    /**
     * Answers every billing call with success: billing is supported, and the buy intent wraps an
     * empty immutable PendingIntent. There are no owned purchases, and every consume succeeds.
     */
    private class FakeService implements IabHelper.BillingService {
        private final IBinder binder;
        FakeService(IBinder binder) { this.binder = binder; }
        public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle b = new Bundle();
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) { return new Bundle(); }
        public int consumePurchase(int apiVersion, String packageName, String token) { return 0; }
        public IBinder asBinder() { return binder; }
    }
}
