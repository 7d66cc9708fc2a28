/*
 * Sets LocalizationLoader's localizationAPI field from a Provider. create and the constructor
 * store the provider, and injectMembers delegates to injectLocalizationLoader, which does the
 * assignment.
 */
package com.calletro.zapp.loader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalizationLoaderMembersInjector implements MembersInjector<LocalizationLoader> {
    private final Provider<LocalizationAPI> localizationAPIProvider;
    public LocalizationLoaderMembersInjector(Provider<LocalizationAPI> localizationAPIProvider) {
        if (!$assertionsOff && localizationAPIProvider == null)
            throw new AssertionError();
        this.localizationAPIProvider = localizationAPIProvider;
    }

    public static MembersInjector<LocalizationLoader> create(Provider<LocalizationAPI> localizationAPIProvider) {
        return new LocalizationLoaderMembersInjector(localizationAPIProvider);
    }

    @Override
    public void injectMembers(LocalizationLoader instance) {
        injectLocalizationLoader(instance);
    }

    /**
     * Asks the provider for a value on each call, so whether instances share one API object
     * depends on the provider. A null instance throws NullPointerException.
     */
    public void injectLocalizationLoader(LocalizationLoader instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.localizationAPI = localizationAPIProvider.get();
    }

    /**
     * Static variant that takes the provider as a parameter on each call and does not check
     * instance for null.
     */
    public static void injectLocalizationAPI(LocalizationLoader instance, Provider<LocalizationAPI> localizationAPIProvider) {
        instance.localizationAPI = localizationAPIProvider.get();
    }

    private static final boolean $assertionsOff = true;
}
