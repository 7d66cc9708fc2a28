/*
 * Builds the Retrofit used for localization calls. get() pulls an OkHttpClient and a
 * GsonConverterFactory from providers and hands them to NetworkModule.provideZappRetrofit. That
 * method sets the client base URL, the Gson converter, the RxJava call adapter and the client.
 * LocalizationApiFactory can then create the LocalizationAPI service from this Retrofit.
 */
package com.calletro.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import com.calletro.di.network.GsonConverterFactory;

public final class RetrofitForLocalizationFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * Passed as provideZappRetrofit's unsigned-client argument, so OkHttpClientWithoutSigningFactory
   * is the provider that matches that parameter.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GsonConverterFactory> gsonConverterProvider;

  @Override
  public Retrofit get() {
    return provideRetrofitForLocalization();
  }

  public RetrofitForLocalizationFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> gsonConverterProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonConverterProvider != null;
    this.gsonConverterProvider = gsonConverterProvider;
  }

  /**
   * Calls provideZappRetrofit despite its own name; the result is not null-checked here.
   */
  public static Retrofit proxyProvideRetrofitForLocalizationAPI(
      NetworkModule instance, OkHttpClient okHttpClient, GsonConverterFactory gsonConverter) {
    return instance.provideZappRetrofit(okHttpClient, gsonConverter);
  }

  public Retrofit provideRetrofitForLocalization() {
    return Preconditions.checkNotNull(
        module.provideZappRetrofit(okHttpClientProvider.get(), gsonConverterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> gsonConverterProvider) {
    return new com.calletro.di.network.RetrofitForLocalizationFactory(
        module, okHttpClientProvider, gsonConverterProvider);
  }
}
