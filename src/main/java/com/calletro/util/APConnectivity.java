/*
 * Static checks on the active network from ConnectivityManager; when the service or the active
 * network is missing, they answer not connected.
 */
package com.calletro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calletro.app.CustomApplication;

/**
 * Reports the network state the ConnectivityManager gives.
 */
public class APConnectivity {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when connected over wifi/ethernet or a 3G-or-better mobile network.
     */
    public static boolean isConnectedFast() {
        NetworkInfo info = getNetworkInfo(CustomApplication.getAppContext());
        if (info == null || !info.isConnected()) return false;
        // Any connected network that is not mobile, such as wifi or ethernet, counts as fast with
        // no further check.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return true;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            // An UNKNOWN mobile subtype is treated as slow, like the older mobile types listed
            // above.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }
}
