/*
 * Sets the analyticsStorage field of an existing APFeedRequest from the held Provider. A Dagger
 * component obtains the injector via create and calls injectMembers after construction.
 */
package com.calletro.util.facebooksdk.loader;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class APFeedRequest_MembersInjector implements MembersInjector<APFeedRequest> {
    /**
     * Queried on every injection, so each target gets whatever get() returns at that moment.
     */
    private final Provider<AnalyticsStorage> analyticsStorageProvider;

    public APFeedRequest_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    @Override
    public void injectMembers(APFeedRequest instance) {
        // A null target is refused before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.analyticsStorage = analyticsStorageProvider.get();
    }

    public static MembersInjector<APFeedRequest> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
        return new APFeedRequest_MembersInjector(analyticsStorageProvider);
    }

    /**
     * Same assignment without the null guard, so null fails on the field write.
     */
    public static void injectAnalyticsStorage(APFeedRequest instance, Provider<AnalyticsStorage> analyticsStorageProvider) {
        instance.analyticsStorage = analyticsStorageProvider.get();
    }
}
