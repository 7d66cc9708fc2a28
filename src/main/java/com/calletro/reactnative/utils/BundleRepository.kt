/*
 * Downloads React Native JavaScript bundles named by plugins and stores them in the app's internal
 * files directory, one file per URL. A download goes through the Retrofit ContentService, is
 * written by saveBundle, and completes as a suspend result; the callback methods turn that result
 * into either the local path or an Exception. mapToFileName names the file from the URL and
 * mapToLocalFilePath locates it, so every save and lookup for a URL meets at the same path.
 */
package com.calletro.reactnative.utils

import android.content.Context
import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.calletro.di.network.ContentServiceProvider
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import kotlin.coroutines.experimental.suspendCoroutine
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

fun String.request(success: (String)->Unit, error: (Exception)->Unit) = StringRequest(
        this,
        Response.Listener<String>{},
        Response.ErrorListener() {})

class BundleRepository(context: Context) {
    var context: Context = context
    var service: ContentService = ContentServiceProvider(context)
            .run {
                createContentService(createRetrofit())
            }

    // Runs on a background coroutine, and bundles are fetched one after another, type by type,
    // because each fetch suspends until its download ends.
    fun fetchAllReactNativeBundles() {
        launch {
            enumValues<Plugin.Type>().forEach { fetchReactNativeBundlesByType(it) }
        }
    }

    suspend fun fetchReactNativeBundlesByType(pluginType: Plugin.Type) =
        PluginManager.getInstance().pluginsMap[pluginType]
                ?.filter { it.isRNPlugin && it.reactBundleUrl != null }
                ?.forEach {
                    fetchReactNativeBundle(it.reactBundleUrl)
                }

    // Resumes with the saved file name, or null when downloading or saving failed
    suspend fun fetchReactNativeBundle(url: String) = suspendCoroutine<String?> { cont ->
        mapToFileName(url)?.run {
            // The download runs in its own coroutine, and the suspended caller resumes from inside
            // it; an exception from the request or the write ends in a logged null rather than a
            // throw.
            launch {
                try {
                    val responseData = service.getStringContent(url)
                    saveBundle(this@run, responseData.await())
                    cont.resume(this@run)
                } catch (reason: Exception) {
                    Log.e(javaClass.simpleName, "Fetching $url has failed sue to: ${reason.localizedMessage}")
                    cont.resume(null)
                }
            }
        }

    }

    // Checks only that the file exists, not that its content is complete or current.
    fun isReactNativeBundleSaved(bundleURL: String?): Boolean {
        return File(mapToLocalFilePath(mapToFileName(bundleURL))).exists()
    }

    // The callbacks run inside a UI coroutine, so they are invoked on the main thread.
    fun fetchReactNativeBundlePathAsync(bundleURL: String,
                                 success: (String) -> Unit,
                                 error: (Exception) -> Unit) =
            launch(UI) {
                fetchReactNativeBundlePath(bundleURL,success,error)
            }
    // Always downloads and overwrites any saved copy; success receives the local path, not the
    // bundle text.
    suspend fun fetchReactNativeBundlePath(bundleURL: String,
                                        success: (String) -> Unit,
                                        error: (Exception) -> Unit)
    {
        val fetchBundle = async { fetchReactNativeBundle(bundleURL) }
        val data = fetchBundle.await();

        data?.let {
            success(mapToLocalFilePath(mapToFileName(bundleURL)));
        } ?: error(Exception("Could not download the bundle from " + bundleURL));
    }

    fun getExistingReactNativeBundlePathAsync(bundleURL: String,
                                 success: (String) -> Unit,
                                 error: (Exception) -> Unit) =
            launch(UI){
                getExistingReactNativeBundlePath(bundleURL,success,error)
            }
    suspend fun  getExistingReactNativeBundlePath(bundleURL: String,
                                                   success: (String) -> Unit,
                                                   error: (Exception) -> Unit) {

        // A saved file is used as it is, with no download; otherwise this behaves like
        // fetchReactNativeBundlePath.
        if (isReactNativeBundleSaved(bundleURL)) {
            success(mapToLocalFilePath(mapToFileName(bundleURL)))
        } else {
            val fetchBundle = async { fetchReactNativeBundle(bundleURL) }
            val data = fetchBundle.await()
            data?.let {
                success(mapToLocalFilePath(mapToFileName(bundleURL)))
            } ?: error(Exception("Could not download the bundle from " + bundleURL))
        }
    }

    @Throws(IOException::class)
    fun saveBundle(fileName: String, stringToWrite: String) {
        // Replaces any existing content of the file.
        File(mapToLocalFilePath(fileName)).bufferedWriter().use { out ->
            out.write(stringToWrite)
        }
    }

    fun mapToLocalFilePath(fileName: String?): String = "${context.filesDir.path}/${fileName}"

    // URL-encoding flattens the URL into one file name, so a/b becomes a%2Fb.js; an encoded URL
    // that already ends with .js gets no second suffix.
    fun mapToFileName(bundleURL: String?): String? {
        if (bundleURL == null) {
            return null
        }
        val base = URLEncoder.encode(bundleURL, "UTF-8")
        return if (!base.endsWith(".js")) "$base" + ".js" else "$base"
    }
}
