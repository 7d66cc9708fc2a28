// Stands in for the device store's in-app billing service (com.android.vending, billing API v3): billing is supported, the user owns nothing and nothing can be bought.
package standin.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.calletro.billing.v3.util.IabHelper;

import java.util.ArrayList;

public class PlayBillingStandIn extends Binder implements IabHelper.BillingService {

    public PlayBillingStandIn() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Every apiVersion and type gets OK here, unlike the store's billing service, which answers an
     * error code for an API version or item type it does not support.
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    /** Unpaid: no item can be bought, so no buy intent is given. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = response(IabHelper.BILLING_RESPONSE_RESULT_OK);
        owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return owned;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
