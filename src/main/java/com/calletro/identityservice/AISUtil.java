/*
 * Static helpers that keep the device's identity-service credentials and choose the server they
 * belong to. The app property ais_server_type selects production (1, 2 or the default) or QA (3).
 * That choice sets both the base URL and the preference keys that hold the UUID and device auth
 * token, so values stored for one server are never read for the other. createSessionFromDeviceId
 * reads the UUID and token saved after registration to open a session for a bucket, so
 * registration has to run first.
 */
package com.calletro.identityservice;

import android.content.Context;

import com.calletro.hqme.CryptoUtil;
import com.calletro.identityservice.loader.APCreateSessionRequest;
import com.calletro.identityservice.model.APAuthTypes;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.session.SessionStorage;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class AISUtil {

    /**
     * Returns null when the device identifier is empty. Otherwise it returns a SHA-1 of the
     * identifier, package name and "android", joined in that order, so the seed is the same on
     * every call for one device and package.
     */
    public static String getUUIDSeed(Context context) {

        String deviceIdentifier = OSUtil.getDeviceIdentifier(context);

        if (StringUtil.isEmpty(deviceIdentifier)) {
            return null;
        }


        String clearSeed = deviceIdentifier + OSUtil.getPackageName() + AISProperties.URL_OS_TYPE_VALUE;
        String hashedSeed = CryptoUtil.sha1(clearSeed);

        return hashedSeed;
    }

    public static boolean hasUUID(Context context) {

       return !StringUtil.isEmpty(getUUID(context));
    }

    public static String getUUID(Context context) {
        return getUUID();
    }

    /**
     * Reads only the preference store and returns null when no UUID has been saved for the current
     * server type.
     */
    public static String getUUID() {

        String UUID = PreferenceUtil.getInstance().getStringPref(getUUIDPrefKey(), null);

        APLogger.debug(AISUtil.class.getSimpleName(), "UUID:: " + UUID);

        return UUID;
    }

    public static void setUUID(Context context, String uuid) {
        APLogger.debug(AISUtil.class.getSimpleName(), "set UUID:: " + uuid);

        // The value also goes into SessionStorage's default namespace under the same key, but
        // getUUID never reads it back from there.
        SessionStorage.INSTANCE.set(getUUIDPrefKey(), uuid, SessionStorage.DEFAULT_NAMESPACE);

        PreferenceUtil.getInstance().setStringPref(getUUIDPrefKey(), uuid);
    }

    private static String getUUIDPrefKey() {
        String key = AISProperties.PREF_UUID_KEY;

        // Only type 3 selects the QA key; 1, 2 and any other number, such as 7, all keep "UUID".
        switch (getServerType()) {
            case 1:
                key = AISProperties.PREF_UUID_KEY;
                break;
            case 3:
               key = AISProperties.QA_PREF_UUID_KEY;
               break;
            case 2:
                key = AISProperties.PREF_UUID_KEY;
                break;
        }
        return key;
    }

    public static String getDeviceAuthToken(Context context) {
        return PreferenceUtil.getInstance().getStringPref(getDeviceAuthTokenPrefKey(), null);
    }

    public static void setDeviceAuthToken(Context context, String deviceAuthToken) {
        PreferenceUtil.getInstance().setStringPref(getDeviceAuthTokenPrefKey(), deviceAuthToken);
    }

    private static String getDeviceAuthTokenPrefKey() {
        String key = AISProperties.PREF_DEVICE_AUTH_TOKEN_KEY;

        switch (getServerType()) {
            case 1:
                key = AISProperties.PREF_DEVICE_AUTH_TOKEN_KEY;
                break;
            case 3:
               key = AISProperties.QA_PREF_DEVICE_AUTH_TOKEN_KEY;
               break;
            case 2:
                key = AISProperties.PREF_DEVICE_AUTH_TOKEN_KEY;
                break;
        }
        return key;
    }

    public static void createSessionFromDeviceId(Context context,
                                                 String bucketId,
                                                 AsyncTaskListener<APCreateSessionResponse> asyncTaskListener ) {
        String deviceId = getUUID(context);
        String deviceToken = getDeviceAuthToken(context);

        // If no UUID or token has been stored, both are passed as null; post starts the load
        // straight away.
        APCreateSessionRequest request = new APCreateSessionRequest(asyncTaskListener, bucketId, deviceId, deviceToken, APAuthTypes.DEVICE_ID);
        request.post();
    }

    public static String getHostUrl() {
        String hostUrl = AISProperties.AIS_HOST_URL;

        switch (getServerType()) {
            case 1:
                hostUrl = AISProperties.AIS_HOST_URL;
                break;
            case 3:
                hostUrl = AISProperties.AIS_QA_HOST_URL;
                break;
            case 2:
                hostUrl = AISProperties.AIS_HOST_URL;
                break;
        }
        return hostUrl;
    }

    private static int getServerType() {
        // A missing property means type 1. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which reaches every caller of the key and URL helpers.
        String serverType = AppData.getProperty("ais_server_type");

        int val = 1;

        if (serverType != null) {
            val = Integer.parseInt(serverType);
        }

        return val;
    }
}
