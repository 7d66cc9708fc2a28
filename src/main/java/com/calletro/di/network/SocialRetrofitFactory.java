/*
 * Dagger factory that builds the Retrofit for the social API. It takes an OkHttpClient and a
 * GsonConverterFactory from their providers and passes them to
 * NetworkModule.provideAssetsRetrofit. The application component gives it the client that was not
 * given the signing interceptor, plus the shared converter factory. It caches the result, so the
 * factory normally runs once per component.
 */
package com.calletro.di.network;

import okhttp3.OkHttpClient;

public final class SocialRetrofitFactory implements dagger.internal.Factory<retrofit2.Retrofit> {

    private static final boolean $assertionsOff;

    private final NetworkModule socialModule;

    private final javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider;

    /**
     * Supplies the GsonConverterFactory, the second argument to provideAssetsRetrofit, not a
     * Retrofit.
     */
    private final javax.inject.Provider<com.calletro.di.network.GsonConverterFactory> retrofitProvider;

    static {
        $assertionsOff = true;
    }

    /**
     * With the flag true these checks are skipped, so a null provider would only surface as a
     * NullPointerException on the first get.
     */
    public SocialRetrofitFactory(
            NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider,
            javax.inject.Provider<com.calletro.di.network.GsonConverterFactory> retrofitProvider) {
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.socialModule = module;
        if (!$assertionsOff && okHttpClientProvider == null) {
            throw new AssertionError();
        }
        this.okHttpClientProvider = okHttpClientProvider;
        if (!$assertionsOff && retrofitProvider == null) {
            throw new AssertionError();
        }
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public retrofit2.Retrofit get() {
        return provideRetrofitForSocialAPI();
    }

    public retrofit2.Retrofit provideRetrofitForSocialAPI() {
        // Both providers are read on every call, client first. A null Retrofit from the module
        // becomes a NullPointerException carrying the message below.
        return dagger.internal.Preconditions.checkNotNull(
                socialModule.provideAssetsRetrofit(
                        okHttpClientProvider.get(), retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<retrofit2.Retrofit> create(
            NetworkModule module,
            javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider,
            javax.inject.Provider<com.calletro.di.network.GsonConverterFactory> retrofitProvider) {
        return new SocialRetrofitFactory(module, okHttpClientProvider, retrofitProvider);
    }

    /**
     * A static method proxy for {@link NetworkModule#provideAssetsRetrofit(okhttp3.OkHttpClient,
     * com.calletro.di.network.GsonConverterFactory)}.
     */
    public static retrofit2.Retrofit proxyProvideRetrofitForSocialAPI(
            NetworkModule instance, OkHttpClient okHttpClient,
            com.calletro.di.network.GsonConverterFactory factory) {
        // Calls the module directly, without the null check that provideRetrofitForSocialAPI
        // applies.
        return instance.provideAssetsRetrofit(okHttpClient, factory);
    }
}
