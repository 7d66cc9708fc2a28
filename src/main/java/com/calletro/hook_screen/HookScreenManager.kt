/*
 * Runs a list of hook screens one after another on the UI coroutine dispatcher, passing each
 * hook's result props into the next. It remembers finished hooks per context and screen so that
 * non-recurring ones are skipped on later runs. init stores the manager listener, seeds the props
 * and launches the loop, and processHook suspends until the hook's listener answers. hookCacheMap
 * and currentHook are shared state. currentHook must be assigned by init's loop before
 * failCurrentHook or completeCurrentHook is called.
 */
package com.calletro.hook_screen

import android.content.Context

import com.calletro.util.APConnectivity

import java.io.Serializable

import kotlin.coroutines.experimental.suspendCoroutine

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.cancel
import kotlinx.coroutines.experimental.launch

object HookScreenManager {

    /**
     * Set in init before any hook runs, and read on processHook's blocking-failure path.
     */
    lateinit var hookManagerListener: HookScreenMangerListener

    const val HOOK_PROPS_EXTRA: String = "hook_props_extra"
    const val HOOK_PROPS_DATASOURCE_KEY: String = "hook_props_datasource"
    const val HOOK_PROPS_SCREENMAP_KEY: String = "hook_props_screenmap"
    const val ACTIVITY_HOOK_RESULT_CODE = 1000
    const val ACTIVITY_HOOK_COMPLETED = 1001
    const val ACTIVITY_HOOK_FAILED = 1002

    /**
     * The hook that is waiting for a result; because it is lateinit, reading it before init's loop
     * assigns it throws.
     */
    lateinit var currentHook: HookScreen

    /**
     * Keyed by getHookCacheName; each list holds the hooks that completed, or failed without
     * blocking, for that name.
     */
    var hookCacheMap: HashMap<String, MutableList<HookScreen>> = hashMapOf()

    // Runs a single hook and suspends until its listener reports a result.
    private suspend fun processHook(context: Context, currentHook: HookScreen, hookCacheName: String, props: MutableMap<String, Any>?): MutableMap<String, Any>? {
        // The coroutine resumes only when hookCompleted runs, either directly or through a
        // non-blocking failure, and the resumed props become the return value.
        return suspendCoroutine { continuation ->

            val listener = object : HookScreenListener {
                override fun hookCompleted(props: MutableMap<String, Any>?) {
                    cacheHook(currentHook, hookCacheName)
                    continuation.resume(props)
                }

                override fun hookFailed(props: MutableMap<String, Any>?) {
                    // A blocking failure cancels the launched coroutine's job and notifies the
                    // manager listener instead of resuming, so init's loop goes no further.
                    if (currentHook.isFlowBlocker()) {
                        continuation.context.cancel()
                        hookManagerListener.hookManagerFailed()
                    } else {
                        // A non-blocking failure counts as completion: the hook is cached and the
                        // flow continues with these props.
                        hookCompleted(props)
                    }
                }
            }

            // When online, executeHook runs; when offline, only an OfflineSupportedHookScreen runs
            // offline, and any other hook fails at once.
            if (APConnectivity.isConnected(context)) {
                currentHook.executeHook(context, listener, props)
            } else if (currentHook is OfflineSupportedHookScreen) {
                currentHook.executeHookOffline(context, listener, props)
            } else {
                listener.hookFailed(props)
            }
        }
    }

    fun init(context: Context,
             screenId: String,
             hookManagerListener: HookScreenMangerListener,
             hookMap: List<HookScreen>,
             initialDataSource: Serializable?,
             initialScreenMap: HashMap<String, Any>?) {

        this.hookManagerListener = hookManagerListener
        // Carries the initial data under the two key constants, and is replaced by each hook's
        // returned props.
        var props: MutableMap<String, Any>? = hashMapOf()

        if (initialDataSource != null) {
            props!!.put(HOOK_PROPS_DATASOURCE_KEY, initialDataSource)
        }

        if (initialScreenMap != null) {
            props!!.put(HOOK_PROPS_SCREENMAP_KEY, initialScreenMap)
        }

        val hookCacheName = getHookCacheName(context, screenId)

        // Hooks run in list order, and each processHook call suspends before the next starts.
        // Example: given hook A (recurring) and hook B (already cached), only A runs, and then
        // hookManagerCompleted fires.
        launch(UI) {
            for (hookToProcess in hookMap) {
                if (shouldLoadHook(hookToProcess, hookCacheName)) {
                    currentHook = hookToProcess
                    props = processHook(context, hookToProcess, hookCacheName, props)
                }
            }

            hookManagerListener.hookManagerCompleted()
        }
    }

    /**
     * Example: screenId "home" gives context.toString() followed by "/home", so a context with a
     * different toString gets a separate cache entry.
     */
    fun getHookCacheName(context: Context, screenId: String) = context.toString() + "/" + screenId

    /**
     * Recurring hooks run every time, and others run only while they are not yet cached under this
     * name.
     */
    fun shouldLoadHook(hook: HookScreen, hookCacheName: String) = hook.isRecurringHook() || !isHookCached(hook, hookCacheName)

    fun isHookCached(hook: HookScreen, hookCacheName: String): Boolean =
            hookCacheMap[hookCacheName] != null && hookCacheMap[hookCacheName]!!.isNotEmpty() &&
                    hookCacheMap[hookCacheName]!!.contains(hook)

    /**
     * Appends to an existing non-empty list, or else stores a new list holding only this hook;
     * recurring hooks are appended again on each completion.
     */
    fun cacheHook(hook: HookScreen, hookCacheName: String) {
        if (hookCacheMap[hookCacheName] != null && hookCacheMap[hookCacheName]!!.isNotEmpty()) {
            val currentHookCacheList = hookCacheMap[hookCacheName]!!
            currentHookCacheList.add(hook)
            hookCacheMap[hookCacheName] = currentHookCacheList
        } else {
            hookCacheMap[hookCacheName] = mutableListOf(hook)
        }
    }

    /**
     * Sends a result to the running hook's listener, which resumes or stops the flow in
     * processHook.
     */
    fun failCurrentHook(props: MutableMap<String, Any>?) {
        currentHook.getListener().hookFailed(props)
    }

    fun completeCurrentHook(props: MutableMap<String, Any>?) {
        currentHook.getListener().hookCompleted(props)
    }
}
