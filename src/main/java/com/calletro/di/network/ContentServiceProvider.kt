/*
 * Builds a Retrofit client for a fixed base URL that reads bodies as plain scalar values and
 * adapts calls to coroutine Deferred results, then creates ContentService from that client.
 */
package com.calletro.di.network

import android.content.Context

import com.calletro.reactnative.utils.ContentService
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.experimental.CoroutineCallAdapterFactory

import retrofit2.Retrofit

class ContentServiceProvider(private val context: Context) {

  fun createRetrofit(): Retrofit {
    return Retrofit.Builder().baseUrl("https://assets-secure.content.example")
        .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
          .addCallAdapterFactory(CoroutineCallAdapterFactory()).build()
  }

  fun createContentService(retrofit: Retrofit): ContentService {
    return retrofit.create(ContentService::class.java)
  }
}
