package com.calletro.genericapp.zapp.api;

import android.net.Uri;

import com.calletro.genericapp.zapp.model.ZappMetaData;

public class ZappScreenUrlBuilder {
    private Uri schemeData;

    private ZappMetaData zappMetaData;
    private static final String DEFAULT = "rivers";
    private static final String CONFIG_KEY = "rivers_configuration_id";
    private static final String JSON_EXTENSION = ".json";


    public ZappScreenUrlBuilder(Uri schemeData, ZappMetaData zappMetaData) {
        this.schemeData = schemeData;
        this.zappMetaData = zappMetaData;
    }

    public String getScreensUrl() {
        Uri.Builder builder = new Uri.Builder();
         // Without metadata only the file name segment is added, so the result has no scheme or
         // host.
         if (zappMetaData != null) {
             builder
                .scheme(zappMetaData.getScheme())
                .authority(zappMetaData.getBaseUrl())
                .appendPath(zappMetaData.getZappPath())
                .appendPath(zappMetaData.getAccountsPath())
                .appendPath(zappMetaData.getAccountId())
                .appendPath(zappMetaData.getAppsPath())
                .appendPath(zappMetaData.getBundleId())
                .appendPath(zappMetaData.getAppStore())
                .appendPath(zappMetaData.getAppVersion())
                .appendPath(zappMetaData.getRiversPath());
         }
        if (schemeData != null && schemeData.getQueryParameter(CONFIG_KEY) != null) {
            // For example ?rivers_configuration_id=abc ends the path in abc.json; appendPath
            // encodes each segment, so a slash inside a value does not add a path level.
            builder.appendPath(schemeData.getQueryParameter(CONFIG_KEY) + JSON_EXTENSION);
        } else {
            builder.appendPath(DEFAULT+JSON_EXTENSION);
        }

        return builder.toString();

    }
}
