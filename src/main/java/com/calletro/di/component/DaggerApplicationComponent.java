/*
 * Builds the application-wide object graph from an AppModule and a NetworkModule. It exposes the
 * Application, the Context and two HTTP wrappers, and injects the localization loader and the
 * social repository. initialize creates every dependency as a DoubleCheck-cached provider in
 * dependency order: the request signer, the signing interceptor, the cache and the logging
 * interceptor feed a signing OkHttpClient. A second client reuses the same cache and logging
 * interceptor but gets no interceptor. The signing client backs the localization Retrofit and API,
 * the second client backs the social Retrofit and API, and both Retrofits share one converter
 * factory.
 */
package com.calletro.di.component;

import android.app.Application;
import android.content.Context;

import com.calletro.di.network.AppModule;
import com.calletro.di.network.ApplicationFactory;
import com.calletro.di.network.ContextFactory;
import com.calletro.di.network.GeneralOkHttpWrapperFactory;
import com.calletro.di.network.GsonConverterFactory;
import com.calletro.di.network.GsonFactory;
import com.calletro.di.network.LocalizationApiFactory;
import com.calletro.di.network.LoggingInterceptorFactory;
import com.calletro.di.network.NetworkModule;
import com.calletro.di.network.OkHttpCacheFactory;
import com.calletro.di.network.OkHttpClientFactory;
import com.calletro.di.network.OkHttpClientWithoutSigningFactory;
import com.calletro.di.network.OkHttpWrapperFactory;
import com.calletro.di.network.RequestSignerFactory;
import com.calletro.di.network.RequestSigningInterceptorFactory;
import com.calletro.di.network.RetrofitForLocalizationFactory;
import com.calletro.di.network.SocialAPIFactory;
import com.calletro.di.network.SocialRetrofitFactory;
import com.calletro.util.instagram.SocialRepository;
import com.calletro.util.instagram.SocialRepository_MembersInjector;
import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OkHttpWrapper;
import com.calletro.zapp.loader.LocalizationLoader;
import com.calletro.zapp.loader.LocalizationLoaderMembersInjector;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * The static block sets this to true, so the builder null check in the constructor is skipped.
     */
    private static final boolean $assertionsOff;

    private dagger.MembersInjector<LocalizationLoader> loaderInjector;

    private dagger.MembersInjector<SocialRepository> socialRepositoryInjector;

    static {
        $assertionsOff = true;
    }

    /**
     * Every provider below is written once by initialize and cached, so within one component each
     * object is created at most once and repeated requests return that instance.
     */
    private javax.inject.Provider<android.app.Application> application;

    private javax.inject.Provider<android.content.Context> context;

    private javax.inject.Provider<com.calletro.util.server.RequestSigner> requestSigner;

    private javax.inject.Provider<okhttp3.Interceptor> interceptor;

    private javax.inject.Provider<okhttp3.Cache> cache;

    private javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptor;

    private javax.inject.Provider<okhttp3.OkHttpClient> okHttpClient;

    private javax.inject.Provider<com.calletro.util.server.OkHttpWrapper> calletroWrapper;

    private javax.inject.Provider<okhttp3.OkHttpClient> generalOkHttpClient;

    private javax.inject.Provider<com.calletro.util.server.GeneralOkHttpWrapper> generalOkHttpWrapper;

    private javax.inject.Provider<com.google.gson.Gson> gson;

    private javax.inject.Provider<com.calletro.di.network.GsonConverterFactory> gsonConverterFactory;

    private javax.inject.Provider<retrofit2.Retrofit> calletroRetrofit;

    private javax.inject.Provider<com.calletro.zapp.loader.LocalizationAPI> localizationApi;

    private javax.inject.Provider<retrofit2.Retrofit> socialRetrofit;

    private javax.inject.Provider<com.calletro.util.instagram.interfaces.SocialAPIService> socialAPI;

    /**
     * Private, so only build creates components, and build first checks that appModule is set.
     */
    private DaggerApplicationComponent(ApplicationComponentBuilder builder) {
        if (!$assertionsOff && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationComponentBuilder builder) {

        this.application = dagger.internal.DoubleCheck.provider(ApplicationFactory.create(builder.appModule));

        this.context = dagger.internal.DoubleCheck.provider(ContextFactory.create(builder.appModule));

        this.requestSigner =
                dagger.internal.DoubleCheck.provider(RequestSignerFactory.create(builder.socialApiModule));

        // Depends on requestSigner, which is why that provider is assigned on the line above. Each
        // create call captures the field's current value, so swapping the two lines would pass
        // null.
        this.interceptor =
                dagger.internal.DoubleCheck.provider(
                        RequestSigningInterceptorFactory.create(builder.socialApiModule, requestSigner));

        // Takes the application provider, so it must stay below that assignment. This one cache
        // instance is later handed to both OkHttp clients.
        this.cache =
                dagger.internal.DoubleCheck.provider(OkHttpCacheFactory.create(builder.socialApiModule, application));

        this.loggingInterceptor =
                dagger.internal.DoubleCheck.provider(LoggingInterceptorFactory.create(builder.socialApiModule));

        // Combines the three providers above into the signing client. Moving any of them below
        // this line would leave a null provider inside its factory.
        this.okHttpClient =
                dagger.internal.DoubleCheck.provider(
                        OkHttpClientFactory.create(
                                builder.socialApiModule, interceptor, cache, loggingInterceptor));

        this.calletroWrapper =
                dagger.internal.DoubleCheck.provider(OkHttpWrapperFactory.create(builder.socialApiModule, okHttpClient));

        // Receives the same cache and logging interceptor instances as the signing client, but is
        // not given the signing interceptor provider at all.
        this.generalOkHttpClient =
                dagger.internal.DoubleCheck.provider(
                        OkHttpClientWithoutSigningFactory.create(
                                builder.socialApiModule, cache, loggingInterceptor));

        this.generalOkHttpWrapper =
                dagger.internal.DoubleCheck.provider(
                        GeneralOkHttpWrapperFactory.create(builder.socialApiModule, generalOkHttpClient));

        this.gson = dagger.internal.DoubleCheck.provider(GsonFactory.create(builder.socialApiModule));

        this.gsonConverterFactory =
                dagger.internal.DoubleCheck.provider(GsonConverterFactory.create(builder.socialApiModule, gson));

        // Built on the signing client, so localization requests go through the client that
        // received the signing interceptor.
        this.calletroRetrofit =
                dagger.internal.DoubleCheck.provider(
                        RetrofitForLocalizationFactory.create(
                                builder.socialApiModule, okHttpClient, gsonConverterFactory));

        this.localizationApi =
                dagger.internal.DoubleCheck.provider(LocalizationApiFactory.create(builder.socialApiModule, calletroRetrofit));

        // Captures localizationApi, so it must come after that assignment. The loader needs
        // nothing else from this graph.
        this.loaderInjector = LocalizationLoaderMembersInjector.create(localizationApi);

        // Uses the client that was not given the signing interceptor, together with the same
        // converter factory as the localization Retrofit.
        this.socialRetrofit =
                dagger.internal.DoubleCheck.provider(
                        SocialRetrofitFactory.create(
                                builder.socialApiModule, generalOkHttpClient, gsonConverterFactory));

        this.socialAPI =
                dagger.internal.DoubleCheck.provider(SocialAPIFactory.create(builder.socialApiModule, socialRetrofit));

        this.socialRepositoryInjector = SocialRepository_MembersInjector.create(socialAPI);
    }

    @Override
    public void inject(LocalizationLoader loader) {
        loaderInjector.injectMembers(loader);
    }

    @Override
    public void inject(SocialRepository socialRepository) {
        socialRepositoryInjector.injectMembers(socialRepository);
    }

    @Override
    public Application application() {
        // Each accessor calls get on a cached provider: the first call creates the object, and
        // later calls return it. application() and context() come from the AppModule passed to the
        // builder.
        return application.get();
    }

    @Override
    public Context context() {
        return context.get();
    }

    @Override
    public OkHttpWrapper getCalletro2Client() {
        return calletroWrapper.get();
    }

    @Override
    public GeneralOkHttpWrapper getGeneralHttpClient() {
        return generalOkHttpWrapper.get();
    }

    public static final class ApplicationComponentBuilder {
        private AppModule appModule;

        private NetworkModule socialApiModule;

        private ApplicationComponentBuilder() {
        }

        /**
         * A missing AppModule throws IllegalStateException naming that class, while a missing
         * NetworkModule is replaced by a new default one.
         */
        public ApplicationComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (socialApiModule == null) {
                this.socialApiModule = new NetworkModule();
            }
            return new DaggerApplicationComponent(this);
        }

        /**
         * checkNotNull rejects null at once with a NullPointerException, so the
         * IllegalStateException in build only fires when this method was never called. Returns the
         * builder for chaining.
         */
        public ApplicationComponentBuilder appModule(AppModule appModule) {
            this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
