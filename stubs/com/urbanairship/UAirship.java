// Stand-in for the Urban Airship SDK (not served here): the library's entry point, taken off once a process.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship shared;

    private final PushManager pushManager;
    private final ActionRegistry actionRegistry = new ActionRegistry();

    private UAirship(Application application) {
        pushManager = new PushManager(application);
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    /** Only the first call takes off and calls back; later calls are ignored. */
    public static synchronized void takeOff(Application application, OnReadyCallback readyCallback) {
        if (shared != null) return;
        shared = new UAirship(application);
        // Runs at once on the caller's thread under the lock; the SDK calls back from its takeoff
        // thread.
        if (readyCallback != null) readyCallback.onAirshipReady(shared);
    }

    public static synchronized UAirship shared() {
        if (shared == null) throw new IllegalStateException("Take off must be called before shared()");
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }
}
