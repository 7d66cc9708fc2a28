/*
 * Creates the EPG reminder receiver on start and returns it for unregistering on stop.
 */
package com.calletro.activities.base.interfaces;

import android.content.BroadcastReceiver;

public interface APBaseActivityEPGI {
    BroadcastReceiver initInAppEPGRemiderReceiver();
    BroadcastReceiver getInAppEPGReceiver();
}
