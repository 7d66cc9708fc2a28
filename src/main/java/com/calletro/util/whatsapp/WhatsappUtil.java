package com.calletro.util.whatsapp;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * <h1>WhatsappUtil</h1>
 * <p>A utility class for validating whether whatsapp is installed or not</p>
 */
public class WhatsappUtil {

    /**
     * Checking whether whatsapp is installed or not
     * @param context
     * @return true if whatsapp is installed in the device, otherwise returns false.
     */
    public static boolean isWhatsappInstalledOrNot(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // Throws NameNotFoundException when the package is absent; the returned info is not
            // used.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


}
