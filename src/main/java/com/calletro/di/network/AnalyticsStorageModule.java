package com.calletro.di.network;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

/**
 * {@link AnalyticsStorage} Dagger module.
 * It helps Dagger with the provision of a {@link AnalyticsStorage} class instance.
 */
public class AnalyticsStorageModule {

    /**
     * Returns a new storage instance on every call; any sharing depends on the injector's scoping.
     */
    public AnalyticsStorage createAnalyticsStorage() {
        return new AnalyticsStorage();
    }

}
