package com.calletro.hook_screen

import android.content.Context

/**
 * A hook that can still run without connectivity instead of failing at once.
 */
interface OfflineSupportedHookScreen : HookScreen {
    /**
     * Method that will be executed to complete hook offline.
     * It is called instead of executeHook when there is no connectivity.
     */
    fun executeHookOffline(context: Context, listener: HookScreenListener, extraProps: MutableMap<String, Any>?)
}
