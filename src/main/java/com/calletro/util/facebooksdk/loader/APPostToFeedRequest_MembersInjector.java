/*
 * Injects one dependency into an instance by reading its provider and assigning the
 * package-visible field directly. An injector made through create or the constructor can serve
 * many instances, and each injectMembers call asks the provider again.
 */
package com.calletro.util.facebooksdk.loader;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

/**
 * Fills the analyticsStorage field of an APPostToFeedRequest from a Dagger provider; the field must
 * stay non-private in the same package for the direct assignment to compile.
 */
public final class APPostToFeedRequest_MembersInjector implements MembersInjector<APPostToFeedRequest> {
    /**
     * Held for the injector's lifetime and read only when a member is injected, never at
     * construction.
     */
    private final Provider<AnalyticsStorage> analyticsStorageProvider;

    public APPostToFeedRequest_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    @Override
    public void injectMembers(APPostToFeedRequest instance) {
        // Fails fast with a message before touching the provider, so a null instance never
        // triggers a get().
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on every injection, so whether instances share one AnalyticsStorage depends
        // on how the provider is scoped.
        instance.analyticsStorage = analyticsStorageProvider.get();
    }

    public static MembersInjector<APPostToFeedRequest> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
        return new APPostToFeedRequest_MembersInjector(analyticsStorageProvider);
    }

    /**
     * Does not check for null; a null instance fails on the assignment itself.
     */
    public static void injectAnalyticsStorage(APPostToFeedRequest instance, Provider<AnalyticsStorage> analyticsStorageProvider) {
        instance.analyticsStorage = analyticsStorageProvider.get();
    }
}
