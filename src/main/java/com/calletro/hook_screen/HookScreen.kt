/*
 * Defines a screen or step that can run inside a flow and reports back through a listener, with
 * flags for blocking and repeating.
 */
package com.calletro.hook_screen

import android.content.Context

interface HookScreen {
    fun shouldPresent(): Boolean
    fun executeHook(context: Context, listener: HookScreenListener, extraProps: Map<String, Any>?)
    fun hookDismissed()
    fun getHook(): HashMap<String, String>
    fun setHook(hash: HashMap<String, String>)
    fun getListener(): HookScreenListener
    fun isFlowBlocker(): Boolean
    fun isRecurringHook(): Boolean
}
