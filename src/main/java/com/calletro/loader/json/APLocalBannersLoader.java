/*
 * Fetches the app banner list for an account. The account id travels as a query param rather than
 * a path segment, and the parsed banners are wrapped in an APBannersContainer.
 */
package com.calletro.loader.json;

import com.calletro.model.APBanner;
import com.calletro.model.APBannersContainer;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APLocalBannersLoader extends APLoader
{
    public static final String LOCAL_BANNERS_URI = "v{{api_version}}/app/banners.json";

    public APLocalBannersLoader() {}

    public APLocalBannersLoader(AsyncTaskListener responder, String accountId) {
        super(responder);

        // The base URL and the template are joined directly, and only the API version placeholder
        // is filled, with 12.
        queryUrl = ServerUtil.getHostBaseUrl() + LOCAL_BANNERS_URI;
        queryUrl = queryUrl.replace("{{api_version}}", "12");

        APLogger.debug(TAG, "Url " + queryUrl);

        Map<String, String> params = new HashMap<>(1);
        params.put("account_id", accountId);

        queryUrl = super.prepareQueryURL(queryUrl, params);
    }

    APBannersContainer container;
    /**
     * Filled from the reply on the parsed instance. This loader only reads it through the result
     * in handleLoadResult.
     */
    List<APBanner> banners;

    @Override
    public APModel getBean() {
        return container;
    }

    /**
     * Builds the container on this loader from the result's banners, so the listener gets it.
     */
    @Override
    protected void handleLoadResult(APLoader result) {
        container = new APBannersContainer(((APLocalBannersLoader) result).banners);
    }
}
