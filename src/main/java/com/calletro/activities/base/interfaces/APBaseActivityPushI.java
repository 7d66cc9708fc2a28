/*
 * Creates an in-app push receiver and returns it later, like the EPG pair.
 */
package com.calletro.activities.base.interfaces;

import android.content.BroadcastReceiver;

public interface APBaseActivityPushI {
    BroadcastReceiver initInAppPushReceiver();
    BroadcastReceiver getInAppPushReceiver();
}
