/*
 * Tracks, through the shared INSTANCE, which interstitial ad ids have been viewed, and answers
 * whether one should still be shown.
 */
package com.calletro.genericapp.components.utils;

import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {

    public static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    private List<String> adManager = new ArrayList<>();

    public void setViewed(String adId) {
        adManager.add(adId);
    }

    public boolean isViewed(String adId) {
        return adManager.contains(adId);
    }

    public boolean isInterstitialDisplayed(String adId, String adUnit) {
        // True only when an ad unit is set and the id is not yet marked viewed; reads INSTANCE,
        // not this object.
        return (StringUtil.isNotEmpty(adUnit) && !INSTANCE.isViewed(adId));
    }
}
