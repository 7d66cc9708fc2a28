/*
 * Registers a billing service component for the store package in Robolectric's package manager and
 * gives it an intent filter for the billing bind action. It then makes any bind whose intent
 * carries that action and package connect to a PlayBillingStandIn binder. It must be installed
 * before the app first binds.
 */
package com.calletro.componentsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.calletro.billing.v3.util.IabHelper;

import standin.billing.PlayBillingStandIn;

/** The host's part for a device with its app store installed: the store's billing service answers the app's binding. */
public final class DeviceStore {

    private DeviceStore() {
    }

    public static void install(Application app) throws Exception {
        ComponentName billing = new ComponentName(IabHelper.BILLING_PACKAGE, "com.android.vending.billing.InAppBillingService");
        // addServiceIfNotPresent keeps a second install in the same environment from adding the
        // component twice.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(billing);
        shadowOf(app.getPackageManager()).addIntentFilterForService(billing, new IntentFilter(IabHelper.BIND_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.BILLING_PACKAGE), billing, new PlayBillingStandIn());
    }
}
