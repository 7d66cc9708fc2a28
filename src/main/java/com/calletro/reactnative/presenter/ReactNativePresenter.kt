package com.calletro.reactnative.presenter

import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin
import com.facebook.react.ReactRootView

/**
 * Base interface for React Native screens
 */
interface ReactNativePresenter {
    /**
     * Update internal properties and render the view
     */
    suspend fun render()


    /**
     * Builds or returns the root view for the given module, or throws when no activity is
     * available.
     */
    suspend fun createRNView(moduleName: String, plugin: ReactNativeBasePlugin): ReactRootView?
    /**
     * Launch view rendering in a coroutine on the UI thread
     */
    fun show()

    /**
     * Destroy the view and clear all resources
     */
    fun cancelShow()
}
