/*
 * Sets the analyticsStorage field of an existing APPostCommentRequest from a Provider. A Dagger
 * component builds the injector via create and calls injectMembers on each request after
 * construction.
 */
package com.calletro.util.facebooksdk.loader;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class APPostCommentRequest_MembersInjector implements MembersInjector<APPostCommentRequest> {
    /**
     * Asked on each injection, so the value assigned is whatever get() returns for that call.
     */
    private final Provider<AnalyticsStorage> analyticsStorageProvider;

    public APPostCommentRequest_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    @Override
    public void injectMembers(APPostCommentRequest instance) {
        // Null is refused with a descriptive message before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.analyticsStorage = analyticsStorageProvider.get();
    }

    public static MembersInjector<APPostCommentRequest> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
        return new APPostCommentRequest_MembersInjector(analyticsStorageProvider);
    }

    /**
     * Same field write for callers holding their own provider; null fails on the assignment
     * itself.
     */
    public static void injectAnalyticsStorage(APPostCommentRequest instance, Provider<AnalyticsStorage> analyticsStorageProvider) {
        instance.analyticsStorage = analyticsStorageProvider.get();
    }
}
