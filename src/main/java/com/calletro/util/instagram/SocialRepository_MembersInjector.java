/*
 * Injects one dependency into an instance by reading its provider and assigning the
 * package-visible field directly. An injector made through create or the constructor can serve
 * many instances, and each injectMembers call asks the provider again.
 */
package com.calletro.util.instagram;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.calletro.util.instagram.interfaces.SocialAPIService;

/**
 * Fills the socialAPIService field of a SocialRepository from a Dagger provider; the field must
 * stay non-private in the same package for the direct assignment to compile.
 */
public final class SocialRepository_MembersInjector implements MembersInjector<SocialRepository> {
    /**
     * Held for the injector's lifetime and read only when a member is injected, never at
     * construction.
     */
    private final Provider<SocialAPIService> socialAPIServiceProvider;

    public SocialRepository_MembersInjector(Provider<SocialAPIService> socialAPIServiceProvider) {
        this.socialAPIServiceProvider = socialAPIServiceProvider;
    }

    @Override
    public void injectMembers(SocialRepository instance) {
        // Fails fast with a message before touching the provider, so a null instance never
        // triggers a get().
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on every injection, so whether instances share one SocialAPIService depends
        // on how the provider is scoped.
        instance.socialAPIService = socialAPIServiceProvider.get();
    }

    public static MembersInjector<SocialRepository> create(Provider<SocialAPIService> socialAPIServiceProvider) {
        return new SocialRepository_MembersInjector(socialAPIServiceProvider);
    }

    /**
     * Does not check for null; a null instance fails on the assignment itself.
     */
    public static void injectSocialAPIService(SocialRepository instance, Provider<SocialAPIService> socialAPIServiceProvider) {
        instance.socialAPIService = socialAPIServiceProvider.get();
    }
}
