/*
 * Logs web view open and close events, each carrying the page URL under the URL key.
 */
package com.calletro.analytics;

import java.util.HashMap;

public class AnalyticsUtils {
    public static void sendOpenWebViewAnalytics(String webPageUrl) {
        // Sized for the single URL entry it holds.
        HashMap<String,String> params = new HashMap<String,String>(1);
        params.put("URL", webPageUrl);
        AnalyticsAgentUtil.logEvent("Open Web Page: View Web Page",params);
    }



    public static void sendCloseWebViewAnalytics(String webPageUrl) {
        HashMap<String,String> params = new HashMap<String,String>(1);
        params.put("URL", webPageUrl);
        AnalyticsAgentUtil.logEvent("Open Web Page: Tap Close Button", params);

    }
}
