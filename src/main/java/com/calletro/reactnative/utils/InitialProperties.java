/*
 * Builds the Bundle of initial properties for a React Native application: app settings and
 * localization strings serialized as JSON strings, the text of the styles.json asset, package
 * name, URL scheme, tablet flag, app version code, a UUID, extra props supplied by the caller and
 * the RTL flag. Failures while reading settings or the asset are logged rather than thrown, so a
 * Bundle is still returned.
 */
package com.calletro.reactnative.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.facebook.common.internal.ByteStreams;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that facilitate the initial properties passed to the react-native application
 */

public class InitialProperties {

    private static final String TAG = "InitialProperties";

    public static Bundle getBundle(Context context) {
        // Without caller props the extra_props entry is the empty JSON object "{}".
        return getBundle(context, "{}");
    }

    public static Bundle getBundle(Context context, String extraPropsJson) {
        Bundle initialBundle = new Bundle();

        // General app settings (AppData)
        String propertiesJson = propertiesToJson(AppData.getProperties());
        // Settings travel as one JSON string, not as nested Bundle entries.
        initialBundle.putString("settings", propertiesJson);

        // Read json style resource
        initialBundle.putString("styles", readAssetFile(context, "styles.json"));

        // Read additional AppData properties
        initialBundle.putString("BundleIdentifier", context.getPackageName());
        initialBundle.putString("urlScheme", AppData.getProperty("url_scheme_prefix"));

        HashMap<String, String> localizedStrings = AppData.getLocalizationStrings();
        // When no localization strings exist, the localization key is left out entirely instead of
        // set to null.
        if (localizedStrings != null) {
            JSONObject locaizedJson = new JSONObject(localizedStrings);
            initialBundle.putString("localization", locaizedJson.toString());
        }

        // Device type
        initialBundle.putBoolean("is_tablet", OSUtil.isTablet());

        // App version
        initialBundle.putInt("app_version_code", CustomApplication.getAppVersionCode());

        // UUID
        initialBundle.putString("uuid", AISUtil.getUUID());

        // Extra props
        initialBundle.putString("extra_props",extraPropsJson);

        //RTL
        initialBundle.putBoolean("isRTL", AppData.isRTL());

        return initialBundle;
    }

    /**
     * propertyNames also lists names that exist only in the defaults, but Properties.get does not
     * consult defaults, so such a name gets a null value; JSONObject.put with null removes the
     * key, so those names are left out of the result.
     */
    private static String propertiesToJson(Properties properties) {
        JSONObject json = new JSONObject();
        Enumeration propertiesNames = properties.propertyNames();
        while (propertiesNames.hasMoreElements()) {
            String name = (String) propertiesNames.nextElement();
            try {
                json.put(name, properties.get(name));
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing property named: " + name);
            }
        }
        return json.toString();
    }

    /**
     * Returns null on any failure, e.g. a missing styles.json, so the styles entry is then null.
     * The bytes are decoded with the platform default charset.
     */
    private static String readAssetFile(Context context, String assetFileName)  {
        String assetContent = null;
        try {
            InputStream templateFile = context.getAssets().open(assetFileName);
            assetContent = new String(ByteStreams.toByteArray(templateFile));
            templateFile.close();
        } catch (Exception e) {
            Log.e(TAG, "Error parsing resource file: " + assetFileName);
        }
        return assetContent;
    }
}
