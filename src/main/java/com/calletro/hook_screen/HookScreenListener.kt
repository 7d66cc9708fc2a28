/*
 * Callback a hook uses to report success or failure with result props.
 */
package com.calletro.hook_screen

interface HookScreenListener {
    fun hookCompleted(props: MutableMap<String, Any>?)
    fun hookFailed(props: MutableMap<String, Any>?)
}
