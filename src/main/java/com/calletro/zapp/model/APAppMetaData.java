/*
 * Describes the running app as string key/value pairs (bundle identifier, store, version,
 * language) kept in one map, and turns that description into asset URLs. build() fills a fresh
 * instance from OSUtil and AppData. Both buildUrl overloads call build() first and then lay its
 * values out as path segments, so each URL reflects the app state at the moment of the call.
 */
package com.calletro.zapp.model;

import android.net.Uri;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

import java.util.HashMap;

public class APAppMetaData  {

    /**
     * Single backing store for every property: each getter reads one fixed key and each setter
     * writes it, so an unset property reads as null.
     */
    private HashMap<String, String> metaData = new HashMap<>();

    public APAppMetaData() {
    }

    private static final String ACCOUNTS_PATH = "accounts";
    private static final String APPS_PATH = "apps";
    private static final String ZAPP_PATH = "zapp";
    private static final String SCHEME = "https";
    private static final String BASE_HOST = "assets-secure.example";



    public String getBundle_identifier() {
        return metaData.get("bundle_identifier");
    }

    public void setBundle_identifier(String bundle_identifier) {
        this.metaData.put("bundle_identifier",bundle_identifier);
    }

    /**
     * The store is kept as its enum name and parsed back with valueOf, so the stored text must
     * match a ZappStore constant exactly; if no store was set, valueOf receives null and throws
     * NullPointerException.
     */
    public AppData.ZappStore getStore() {
        return AppData.ZappStore.valueOf(metaData.get("store"));
    }

    public void setStore(AppData.ZappStore store) {
        this.metaData.put("store", store.toString());
    }

    public String getVersion() {
        return metaData.get("version");
    }

    public void setVersion(String version) {
        this.metaData.put("version",version);
    }

    public String getLanguage() {
        return metaData.get("language");
    }

    public void setLanguage(String language) {
        this.metaData.put("language", language);
    }

    /**
     * Returns the live map itself, so changes a caller makes to it change this object.
     */
    public HashMap<String, String> getMetaData() {
        return metaData;
    }

    public static APAppMetaData build() {
        String version = OSUtil.getZappAppVersion();
        APAppMetaData metaData = new APAppMetaData();
        metaData.setBundle_identifier(OSUtil.getBundleId());
        metaData.setStore(AppData.getApplicationStore().getZappStore());
        metaData.setVersion(version);
        // Without a locale from AppData the language is fixed to "en" and reverseJavaLocale() is
        // not called at all.
        String language = (AppData.getLocale() != null)?OSUtil.reverseJavaLocale():"en";
        metaData.setLanguage(language);
        return metaData;
    }

    /**
     * The path is zapp/accounts/{account id}/apps/{bundle}/{store}/{version}/{env}/{appConf} under
     * the fixed scheme and host. The account id comes from AppData and bundle, store and version
     * come from build(); the order of the appendPath calls is the URL layout, so reordering them
     * changes the address.
     */
    public static String buildUrl(String env,String appConf) {
        APAppMetaData metaData = APAppMetaData.build();

        Uri.Builder builder = new Uri.Builder();

        builder.scheme(SCHEME)
                .authority(BASE_HOST)
                .appendPath(ZAPP_PATH)
                .appendPath(ACCOUNTS_PATH)
                .appendPath(AppData.getCrossDomainAccountId())
                .appendPath(APPS_PATH)
                .appendPath(metaData.getBundle_identifier())
                .appendPath(metaData.getStore().toString())
                .appendPath(metaData.getVersion())
                .appendPath(env)
                .appendPath(appConf);

        return builder.build().toString();
    }


    /**
     * Same path as the two-argument overload, with dataConf in the last configuration slot and one
     * more trailing segment for the language argument; this language is the caller's value, not
     * the one build() derives.
     */
    public static String buildUrl(String env,String dataConf,String language) {
        APAppMetaData metaData = APAppMetaData.build();

        Uri.Builder builder = new Uri.Builder();

        builder.scheme(SCHEME)
                .authority(BASE_HOST)
                .appendPath(ZAPP_PATH)
                .appendPath(ACCOUNTS_PATH)
                .appendPath(AppData.getCrossDomainAccountId())
                .appendPath(APPS_PATH)
                .appendPath(metaData.getBundle_identifier())
                .appendPath(metaData.getStore().toString())
                .appendPath(metaData.getVersion())
                .appendPath(env)
                .appendPath(dataConf)
                .appendPath(language);

        return builder.build().toString();
    }


}
