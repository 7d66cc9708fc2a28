/*
 * Callback for the overall start, completion and failure of a hook flow.
 */
package com.calletro.hook_screen

interface HookScreenMangerListener {
    fun hookManagerStarted()
    fun hookManagerCompleted()
    fun hookManagerFailed()
}
