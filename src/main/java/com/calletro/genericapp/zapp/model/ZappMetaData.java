/*
 * Immutable holder of the pieces a screens URL is built from. The scheme and the account and app
 * path segments come from the constructor, and host, zapp path and rivers segment are fixed for
 * every instance. Bundle id, store and version are read from the app metadata on each call.
 * Nothing here joins the pieces together.
 */
package com.calletro.genericapp.zapp.model;

import com.calletro.loader.LoadersConstants;
import com.calletro.zapp.model.APAppMetaData;

/**
 * Where the screens (rivers) JSON lives: scheme, the assets CDN host and the path segments of the
 * account's app build, read by ZappScreenUrlBuilder.
 */
public class ZappMetaData {

    private final String scheme;
    private final String accountsPath;
    private final String accountId;
    private final String appsPath;
    /**
     * Read on every call by the bundle, store and version getters, so it must be set before they
     * are used.
     */
    private final APAppMetaData appMetaData;

    public ZappMetaData(String scheme, String accountsPath, String accountId, String appsPath, APAppMetaData appMetaData) {
        this.scheme = scheme;
        this.accountsPath = accountsPath;
        this.accountId = accountId;
        this.appsPath = appsPath;
        this.appMetaData = appMetaData;
    }

    public String getScheme() {
        return scheme;
    }

    public String getBaseUrl() {
        return LoadersConstants.CALLETRO_ASSETS_HOST;
    }

    public String getZappPath() {
        return LoadersConstants.ZAPP_PATH;
    }

    public String getAccountsPath() {
        return accountsPath;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAppsPath() {
        return appsPath;
    }

    public String getBundleId() {
        return appMetaData.getBundle_identifier();
    }

    public String getAppStore() {
        // The store is turned into text with toString, so the result is whatever that type's
        // toString returns.
        return appMetaData.getStore().toString();
    }

    public String getAppVersion() {
        return appMetaData.getVersion();
    }

    public String getRiversPath() {
        return "rivers";
    }
}
