/*
 * Describes an advertisement plugin that also hooks app startup, lists the ad types it supports,
 * and loads one ad asynchronously as an rx Single.
 */
package com.calletro.plugin_manager.advertisement;

import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;

import java.util.List;
import java.util.Map;

import rx.Single;

public interface AdProviderContract extends ApplicationLoaderHookUpI {

    public static enum AdType {
        BANNER, VIDEO, INTERSTITIAL
    }

    List<AdType> getSupportedAdTypes();
    Map getPluginConfigurationParams();

    Single<AdContract> loadAd(AdType adType);

}
