/*
 * Sets the analyticsStorage field of an existing APFriendsLoader from a Provider. The component
 * creates the injector through create and invokes injectMembers once the loader is built.
 */
package com.calletro.util.facebooksdk.loader;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class APFriendsLoader_MembersInjector implements MembersInjector<APFriendsLoader> {
    /**
     * get() runs once per injectMembers call, so reinjecting the same loader asks the provider
     * again and overwrites the field.
     */
    private final Provider<AnalyticsStorage> analyticsStorageProvider;

    public APFriendsLoader_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    @Override
    public void injectMembers(APFriendsLoader instance) {
        // Refuses null with an explicit message instead of failing on the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.analyticsStorage = analyticsStorageProvider.get();
    }

    public static MembersInjector<APFriendsLoader> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
        return new APFriendsLoader_MembersInjector(analyticsStorageProvider);
    }

    /**
     * Same write without the null check, using a provider passed by the caller.
     */
    public static void injectAnalyticsStorage(APFriendsLoader instance, Provider<AnalyticsStorage> analyticsStorageProvider) {
        instance.analyticsStorage = analyticsStorageProvider.get();
    }
}
