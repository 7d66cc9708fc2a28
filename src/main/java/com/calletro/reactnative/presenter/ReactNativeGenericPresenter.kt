/*
 * Shows a React Native module inside a host view: show starts a UI coroutine that calls render,
 * which resolves moduleName to a plugin identifier and then mounts that module in a ReactRootView.
 * The root view is created and started once and kept in reactRootView; later calls return it
 * unchanged until cancelShow unmounts and clears it. createRNView switches modules by calling
 * cancelShow first, so the next mount starts the new module.
 */
package com.calletro.reactnative.presenter

import android.app.Activity

import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager
import com.calletro.presenters.BasePresenter
import com.calletro.reactnative.ReactNativeManager
import com.calletro.reactnative.utils.InitialProperties
import com.facebook.react.ReactRootView

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * Component for simple React Native screen
 */
class ReactNativeGenericPresenter : BasePresenter<ReactView, Any>(), ReactNativePresenter {
    var moduleName: String? = null
    var extraProps: String = ""
    var reactRootView: ReactRootView? = null

    override fun show() {
        launch(UI) {
            // render the view from given module name
            render()
        }
    }

    override fun cancelShow() {
        reactRootView?.unmountReactApplication()
        reactRootView = null
    }

    override suspend fun render() {
        // When moduleName is not already a registered plugin id, the plugin found by
        // getReactNativePlugin supplies its identifier instead; if none is found, moduleName stays
        // as it was.
        if (ReactNativePluginManager.getReactNativePluginById(moduleName) == null) {
            ReactNativePluginManager.getReactNativePlugin(moduleName)?.plugin?.identifier?.let {
                moduleName = it
            }
        }

        if (moduleName != null) {
            initReactRootView(componentView.getActivity())
        }
    }

    fun initReactRootView(context: Activity): ReactRootView? {
        val bundle = InitialProperties.getBundle(context, extraProps)

        // Only the first call builds and starts a view, so changes to extraProps or moduleName
        // take effect only after cancelShow.
        if (reactRootView == null) {
            reactRootView = componentView?.getReactRootView()
            if (reactRootView == null) {
                reactRootView = ReactRootView(context)
            }
            reactRootView?.startReactApplication(ReactNativeManager.sharedInstance.reactInstanceManager, moduleName, bundle)
        }
        return reactRootView
    }

    override suspend fun createRNView(moduleName: String, plugin: ReactNativeBasePlugin): ReactRootView {
        if (this.moduleName != moduleName) {
            cancelShow()
            this.moduleName = moduleName
        }
        val componentView = componentView?.getActivity()

        if (componentView == null) { throw NullPointerException() }

        return initReactRootView(componentView) ?: throw NullPointerException()
    }
}
