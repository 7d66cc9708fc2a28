/*
 * Sets the analyticsStorage field of an existing APLikeRequest from the held Provider. The
 * component makes the injector via create and calls injectMembers after the request is
 * constructed.
 */
package com.calletro.util.facebooksdk.loader;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class APLikeRequest_MembersInjector implements MembersInjector<APLikeRequest> {
    /**
     * Read on each injection rather than once, so every call to injectMembers yields a fresh
     * get().
     */
    private final Provider<AnalyticsStorage> analyticsStorageProvider;

    public APLikeRequest_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    @Override
    public void injectMembers(APLikeRequest instance) {
        // Guards null before get() is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.analyticsStorage = analyticsStorageProvider.get();
    }

    public static MembersInjector<APLikeRequest> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
        return new APLikeRequest_MembersInjector(analyticsStorageProvider);
    }

    /**
     * Identical assignment minus the guard, so a null instance raises a plain
     * NullPointerException.
     */
    public static void injectAnalyticsStorage(APLikeRequest instance, Provider<AnalyticsStorage> analyticsStorageProvider) {
        instance.analyticsStorage = analyticsStorageProvider.get();
    }
}
