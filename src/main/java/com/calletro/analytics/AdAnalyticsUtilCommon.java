/*
 * Turns ad presenter state into analytics events: it maps an ad's type and a state change to an
 * event name and builds the property map sent with it. Inline banners report size name, location
 * and pixel dimensions; screen banners report location only. Every ad then adds the configuration
 * source, provider, unit and the presenter's own tracking params.
 */
package com.calletro.analytics;

import com.calletro.plugins.advertisement.presenter.AdViewPresenter;
import com.calletro.plugins.advertisement.view.AdType;
import com.calletro.plugins.advertisement.view.AdViewState;

import java.util.TreeMap;

public class AdAnalyticsUtilCommon {

    public static final String INLINE_BANNER = "Inline Banner";
    public static final String SCREEN_BANNER = "Bottom Fixed Banner";

    /**
     * The TreeMap keeps property keys sorted; tracking params are added last, so any key they
     * share with the fixed ones, such as Ad Unit, takes their value.
     */
    public static TreeMap<String, String> getAnalytics(AdViewPresenter presenter, String screenPrefix) {
        TreeMap<String, String> map = new TreeMap<>();

        if (presenter.getConfig().getAdType() == AdType.INLINE_BANNER) {
            map.put("Banner Size Name", presenter.getConfig().getAdSize().toString());
            map.put("Banner Location", INLINE_BANNER);
            map.put("Banner Size Dimensions", presenter.getSize(false).toString());
        } else if (presenter.getConfig().getAdType() == AdType.SCREEN_BANNER) {
            // Screen banners carry no size entries, only their location label.
            map.put("Banner Location", SCREEN_BANNER);
        }

        map.put("Configuration Source", screenPrefix);
        map.put("Ad Provider", presenter.getProviderName());
        map.put("Ad Unit", presenter.getConfig().getAdUnitId());
        map.putAll(presenter.getTrackingParams());
        return map;
    }

    public static void logStateChanged(AdViewPresenter presenter, AdViewState state, String screenPrefix) {
        // Only interstitial and banner types log, each for a fixed set of states; anything else,
        // such as a closed banner or an interstitial in another state, sends nothing.
        switch (presenter.getConfig().getAdType()) {
            case INTERSTITIAL: {
                switch (state) {
                    case Impressed: {
                        AnalyticsAgentUtil.logEvent("Interstitial Impression", getAnalytics(presenter, screenPrefix));
                        break;
                    }
                    case Clicked: {
                        AnalyticsAgentUtil.logEvent("Tap Interstitial", getAnalytics(presenter, screenPrefix));
                        break;
                    }
                    case Closed: {
                        AnalyticsAgentUtil.logEvent("Dismiss Interstitial", getAnalytics(presenter, screenPrefix));
                        break;
                    }
                }
                break;
            }
            case INLINE_BANNER:
            // Inline and screen banners share event names and differ only in the properties
            // getAnalytics adds.
            case SCREEN_BANNER: {
                switch (state) {
                    case Impressed: {
                        AnalyticsAgentUtil.logEvent("Banner Impression", getAnalytics(presenter, screenPrefix));
                        break;
                    }
                    case Clicked: {
                        AnalyticsAgentUtil.logEvent("Tap Banner", getAnalytics(presenter, screenPrefix));
                        break;
                    }
                }
                break;
            }
        }
    }

}
