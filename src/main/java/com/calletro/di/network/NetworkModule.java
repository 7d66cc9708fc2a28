/*
 * Builds the networking graph: a 10 MiB disk cache in the app cache directory, a BASIC logging
 * interceptor, a request-signing interceptor, and two OkHttpClient variants that differ only in
 * whether the signing interceptor is added. A Gson with the app's serialization adapters feeds a
 * Retrofit converter. Two Retrofit builders share the unsigned client and that converter but use
 * different base URLs. Retrofit instances become API services, and clients become wrapper objects.
 * The factory classes in this package call these methods, feeding each one the outputs of the
 * others.
 */
package com.calletro.di.network;

import android.app.Application;

import com.calletro.util.instagram.interfaces.SocialAPIService;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OKHttpRequestInterceptor;
import com.calletro.util.server.OkHttpWrapper;
import com.calletro.util.server.RequestSigner;
import com.calletro.util.server.RequestSignerImpl;
import com.calletro.util.server.TLSCompatibilitySocketFactory;
import com.calletro.zapp.loader.LocalizationAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.calletro.di.network.GsonConverterFactory;

public class NetworkModule {
    Cache provideCache(Application application) {

        // 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps on disk in this directory.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB

        return new Cache(application.getCacheDir(), cacheSize);
    }

    RequestSigner provideRequestSigner() {
        return new RequestSignerImpl();
    }

    // Dagger helpers for Okhttp injection
    Interceptor provideRequestSigningInterceptor(RequestSigner requestSigner) {
        // The result is returned as a plain Interceptor, the type provideOkHttpClient and
        // RequestSigningInterceptorFactory expect.
        OKHttpRequestInterceptor interceptor = new OKHttpRequestInterceptor();
        interceptor.setRequestSigner(requestSigner);
        return interceptor;
    }

    HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs request and response lines only, not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return logging;
    }

    OkHttpClient provideOkHttpClientWithoutRequestSigning(Cache cache, HttpLoggingInterceptor httpLoggingInterceptor) {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // Applied before the cache and interceptors; if the TLS socket factory cannot be created,
        // the builder keeps OkHttp's default.
        applyTlsSocketFactory(okHttpClientBuilder);

        okHttpClientBuilder.cache(cache);

        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);

        return okHttpClientBuilder.build();
    }

    OkHttpClient provideOkHttpClient(Interceptor requestSigningInterceptor,
                                     Cache cache,
                                     HttpLoggingInterceptor loggingInterceptor) {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        applyTlsSocketFactory(okHttpClientBuilder);

        // Added before the logging interceptor, so OkHttp runs signing first and the log sees the
        // signed request.
        okHttpClientBuilder.addInterceptor(requestSigningInterceptor);

        okHttpClientBuilder.cache(cache);

        okHttpClientBuilder.addInterceptor(loggingInterceptor);

        return okHttpClientBuilder.build();
    }

    /**
     * Any exception from building TLSCompatibilitySocketFactory or reading its trust manager is
     * swallowed, so both clients still build without it.
     */
    private void applyTlsSocketFactory(OkHttpClient.Builder okHttpClientBuilder) {
        try {
            final TLSCompatibilitySocketFactory tlsCompatibilitySocketFactory = new TLSCompatibilitySocketFactory();
            okHttpClientBuilder.sslSocketFactory(tlsCompatibilitySocketFactory, tlsCompatibilitySocketFactory.getTrustManager());
        }
        catch (Exception exc) {
            // do nothing
        }
    }

    Gson provideGson() {
        // Adapters must be registered on the builder before create(), because a built Gson cannot
        // take new adapters.
        return SerializationUtils.registerSerializationAdapters(new GsonBuilder())
                .create();
    }

    // Dagger helpers for retrofit injection
    GsonConverterFactory provideGsonConverter(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    /**
     * Uses the unsigned client; RetrofitForLocalizationFactory calls this method, so the
     * localization API uses this base URL.
     */
    Retrofit provideZappRetrofit(OkHttpClient okHttpClientWithoutSigning, GsonConverterFactory gsonConverter) {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl("https://client.example");
        retrofitBuilder.addConverterFactory(gsonConverter);
        // RxJavaCallAdapterFactory lets service methods return RxJava types instead of Call.
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBuilder.client(okHttpClientWithoutSigning);

        return retrofitBuilder.build();
    }

    /**
     * Same setup as provideZappRetrofit except for the base URL.
     */
    Retrofit provideAssetsRetrofit(OkHttpClient okHttpClientWithoutSigning, GsonConverterFactory gsonConverter) {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl("https://assets.example");
        retrofitBuilder.addConverterFactory(gsonConverter);
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBuilder.client(okHttpClientWithoutSigning);

        return retrofitBuilder.build();
    }

    LocalizationAPI provideLocalizationApi(Retrofit retrofit) {
        return retrofit.create(LocalizationAPI.class);
    }

    /**
     * The service's endpoints resolve against whichever Retrofit is passed in.
     */
    SocialAPIService provideSocialApi(Retrofit retrofit) {
        return retrofit.create(SocialAPIService.class);
    }

    OkHttpWrapper provideOkHttpWrapper(OkHttpClient okHttpClient) {
        return new OkHttpWrapper(okHttpClient);
    }

    GeneralOkHttpWrapper provideGeneralOkHttpWrapper(OkHttpClient okHttpClient) {
        return new GeneralOkHttpWrapper(okHttpClient);
    }

}
