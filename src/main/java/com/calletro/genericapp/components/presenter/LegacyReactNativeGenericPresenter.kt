/*
 * Shows a component as a React Native view. show and cancelShow hand the presenter to
 * LegacyReactNativeManager's pushToRender and cancelRendering. render looks up the plugin by
 * pluginId and creates the root view through createRNView only once, reusing it afterwards. It
 * attaches the view to the component view, then waits for the container to reach viewMinHeight or
 * renderTimeout and resizes the component to the height that wait returns.
 */
package com.calletro.genericapp.components.presenter

import android.view.View

import com.calletro.genericapp.components.data.AtomFeedRepository
import com.calletro.genericapp.components.utils.notEmpty
import com.calletro.genericapp.utils.waitForRenderMinHeightWithTimout
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps
import com.calletro.plugin_manager.reactnative.ReactNativeViewController
import com.calletro.presenters.BasePresenter
import com.calletro.reactnative.presenter.ReactNativePresenter
import com.calletro.reactnative.presenter.ReactView
import com.calletro.util.APDebugUtil
import com.facebook.react.ReactRootView

import kotlin.coroutines.experimental.suspendCoroutine

/**
 * Helper for inflating RN Views
 */
class LegacyReactNativeGenericPresenter : BasePresenter<ReactView, AtomFeedRepository>() ,
    ReactNativePresenter {

    /**
     * Read on every render; when no plugin is found for it, render returns before any view work.
     */
    var pluginId : String? = null
    /**
     * Cached after the first successful load, so later renders reattach the same view without
     * loading the bundle again.
     */
    private var rnView : ReactRootView? = null
    /**
     * Height the container must reach before render stops waiting.
     */
    private val viewMinHeight = 250
    /**
     * Sent in the plugin props only on the first load, since later renders reuse rnView.
     */
    var extraProps : String = ""
    /**
     * Limit passed to the height wait, here 2 * 1000 = 2000.
     */
    var renderTimeout : Long  = 2 * 1000

    override fun show() {
        LegacyReactNativeManager.pushToRender(this)
    }

    override fun cancelShow() {
        LegacyReactNativeManager.cancelRendering(this)
    }

    override suspend fun render() {
        val plugin =
            ReactNativePluginManager.getReactNativePluginById(pluginId) ?: return

        // If the load fails, createRNView throws out of render and rnView stays null, so the next
        // render tries again.
        rnView = rnView ?: createRNView(extraProps,plugin)

        // Attached before the wait so the measured container already holds the React view.
        componentView.addSubview(rnView as View)
        val tlv = componentView.containerView()
        var height: Int = tlv.waitForRenderMinHeightWithTimout(
            viewMinHeight, renderTimeout
        )

        // Resize view according to given results.
        componentView?.resizeHeight(height)
    }

    /**
     * Suspends until the plugin reports load success or error; a cancelled load, or an empty bundle
     * URL that starts no load at all, resumes the caller with an exception. The plugin cancels its
     * last loader, finished or not, when its next load starts, and a cancelled load may still
     * finish, so only the first report resumes the caller.
     */
    override suspend fun createRNView(extra : String, reactPlugin : ReactNativeBasePlugin) = suspendCoroutine<ReactRootView> { continuation ->
        var loadStarted = false

        // The lambda receiver is the non-empty bundle URL
        reactPlugin.plugin.reactBundleUrl.notEmpty {
            // Tells the check below whether notEmpty ran this block.
            loadStarted = true
            val props =
                ReactNativePluginProps.ReactNativePluginPropsBuilder(
                    componentView.getActivity()
                )
                    .setBundleURL(this)
                    .setModuleName("RNRoot")
                    .setListener(object : ReactNativeBasePlugin.ReactViewLoaderListener {
                        var resumed = false

                        override fun onLoadStart() {
                            // Every load start queues this presenter with the manager again.
                            LegacyReactNativeManager.pushToRender(this@LegacyReactNativeGenericPresenter)
                        }

                        override fun onLoadFinished(viewController: ReactNativeViewController) {
                            if (resumed) return
                            resumed = true
                            continuation.resume(viewController.view as ReactRootView)
                        }

                        override fun onLoadCanceled() {
                            if (resumed) return
                            resumed = true
                            continuation.resumeWithException(IllegalStateException("React Native view load canceled"))
                        }

                        override fun onError(e: java.lang.Exception) {
                            if (resumed) return
                            resumed = true
                            continuation.resumeWithException(e)
                        }
                    })
                    .setShouldLoadLocalBundle(
                        APDebugUtil.shouldLoadReactNativeLocalBundle()
                    )
                    .setExtraProps(
                        extra
                    )
                    .build()

            // Only starts the load; the continuation is resumed later by the listener callbacks.
            reactPlugin.loadReactNativeView(props)
        }
        if (!loadStarted) {
            continuation.resumeWithException(IllegalStateException("Empty React Native bundle URL"))
        }
    }
}
