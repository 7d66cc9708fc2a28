/*
 * Dagger factory that produces the SocialAPIService by asking NetworkModule.provideSocialApi to
 * build it from a Retrofit taken from the supplied provider. The application component wraps this
 * factory in a DoubleCheck provider, so there it runs once per component.
 */
package com.calletro.di.network;

import com.calletro.util.instagram.interfaces.SocialAPIService;

public final class SocialAPIFactory implements dagger.internal.Factory<SocialAPIService> {

    private static final boolean $assertionsOff;

    private final NetworkModule socialModule;

    private final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;

    static {
        $assertionsOff = true;
    }

    public SocialAPIFactory(
            NetworkModule module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.socialModule = module;
        if (!$assertionsOff && retrofitProvider == null) {
            throw new AssertionError();
        }
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public SocialAPIService get() {
        // Every direct get fetches a Retrofit and calls the module again; caching comes only from
        // the wrapping provider, not from this class.
        return provideSocialAPI();
    }

    public SocialAPIService provideSocialAPI() {
        // A null result from the module becomes a NullPointerException carrying the message below,
        // instead of a null service reaching injected code.
        return dagger.internal.Preconditions.checkNotNull(
                socialModule.provideSocialApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<SocialAPIService> create(
            NetworkModule module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
        return new SocialAPIFactory(module, retrofitProvider);
    }

    /**
     * A static method proxy for {@link NetworkModule#provideSocialApi(retrofit2.Retrofit)}.
     */
    public static SocialAPIService proxyProvideSocialAPI(
            NetworkModule instance, retrofit2.Retrofit retrofit) {
        // Returns whatever the module returns, without the null check that provideSocialAPI
        // applies.
        return instance.provideSocialApi(retrofit);
    }
}
