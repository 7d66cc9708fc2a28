/*
 * Retrofit interface that fetches one app's localization file as a map of keys to strings, with
 * the account, bundle, store, version and language filled into the path.
 */
package com.calletro.zapp.loader;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * <h1>LocalizationAPI</h1>
 * <p>Using retrofit for making API calls.</p>
 */

public interface LocalizationAPI {

    /**
     * The GET path begins with a slash, so Retrofit resolves it from the root of this host.
     */
    String BASE_URL = "https://api.example";

    @GET("/zapp/accounts/{cross_domain_id}/apps/{bundle_id}/{store}/{version}/localizations/{lang}.json")
    Observable<Map<String,String>> loadLocalization(
            @Path("cross_domain_id") String accountId,
            @Path("bundle_id") String bundleIdentifier,
            @Path("store") String store,
            @Path("version") String version,
            @Path("lang") String language
    );
}
