package com.calletro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.calletro.msgbroker.APBrokerNotificationTypes;

import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;

/**
 * Utility class for handling application reloading
 */

public class ReloadManager {
    private static ReloadManager instance;

    private boolean localizationReloadingPossible;

    private ReloadManager() {
    }

    /**
     * Double-checked locking; the field is not volatile.
     */
    public static ReloadManager getInstance() {
        if (instance == null) {
            synchronized (ReloadManager.class) {
                if (instance == null) {
                    instance = new ReloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Relaunch the application from its launch activity
     * @param context the Android context
     */
    public void reload(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent startActivity = packageManager.getLaunchIntentForPackage(context.getPackageName());

        if (startActivity != null) {
            // Clears the existing task so the launch activity starts fresh as the only activity in
            // a new task.
            startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Does nothing if the package has no launch intent.
            context.startActivity(startActivity);
        }
    }

    /**
     * Localization will be reloaded
     * @param context the Android context
     */
    public void reloadLocalization(Context context) {
        // In-place reload is used only while a listener has registered; otherwise the whole app is
        // relaunched.
        if (isLocalizationReloadingPossible()) {
            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.LOADING_SEQUENCE_RELOAD_LOCALIZATION, null);
        } else {
            reload(context);
        }
    }

    public boolean isLocalizationReloadingPossible() {
        return localizationReloadingPossible;
    }

    public void setLocalizationReloadingPossible(boolean localizationReloadingPossible) {
        this.localizationReloadingPossible = localizationReloadingPossible;
    }

    /**
     * Register a listener to let other classes and modules in the application know when the
     * localization is being re-loaded
     */
    public void registerLocalizationReloadEvent(IAPBrokerListener listener) {
        // The flag is a single boolean, not a count, so it does not track how many listeners are
        // registered.
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.LOADING_SEQUENCE_RELOAD_LOCALIZATION,
        listener);

        setLocalizationReloadingPossible(true);
    }

    /**
     * Unregister the re-loading notification published by {@link APMessageBroker}
     * @param listener the listener to be removed
     */
    public void unregisterLocalizationReloadEvent(IAPBrokerListener listener) {
        // Unregistering any one listener turns the flag off even if others remain, sending later
        // reloads to a full relaunch.
        setLocalizationReloadingPossible(false);
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.LOADING_SEQUENCE_RELOAD_LOCALIZATION, listener);
    }
}
