/*
 * Wraps Retrofit's stock Gson converter factory, built from the Gson passed in, and forwards both
 * body-converter lookups to it unchanged. The private constructor leaves creation to the static
 * create methods. The two-argument create returns a Dagger Provider from
 * GsonConverterProviderFactory rather than an instance.
 */
package com.calletro.di.network;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.inject.Provider;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter reading and writing bodies with the app's Gson (its adapters registered).
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Retrofit's stock factory, referenced by its full name because this class has the same simple
     * name.
     */
    private final Converter.Factory delegate;

    private GsonConverterFactory(Gson gson) {
        delegate = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * The Dagger provider of this factory, as the generated component asks for it.
     */
    public static Provider<GsonConverterFactory> create(NetworkModule module, Provider<Gson> gsonProvider) {
        return GsonConverterProviderFactory.create(module, gsonProvider);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
