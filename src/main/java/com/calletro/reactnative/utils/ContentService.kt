/*
 * Retrofit service fetching the body at any full URL as a deferred string.
 */
package com.calletro.reactnative.utils

import kotlinx.coroutines.experimental.Deferred

import retrofit2.http.GET
import retrofit2.http.Url

interface ContentService {
    @GET()
    fun getStringContent(@Url url:String) : Deferred<String>
}
