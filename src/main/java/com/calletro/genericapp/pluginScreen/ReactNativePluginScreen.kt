/*
 * Presents a UI Builder screen as a ReactNativeFragment, both as a plugin screen and as a step in
 * the hook flow. executeHook stores the listener and props, then looks up the screen config by the
 * "screen_id" in the map given to setHook. It then presents the fragment inside the current
 * activity. executeHookOffline does the same only for screens that support offline and otherwise
 * reports failure at once. The hook never blocks the flow and is marked recurring.
 */
package com.calletro.genericapp.pluginScreen

import android.content.Context
import android.support.v4.app.Fragment
import com.calletro.genericapp.activities.GenericMainFragmentActivity
import com.calletro.genericapp.activities.GenericSetActivity
import com.calletro.genericapp.activities.GenericSetFragmentActivity
import com.calletro.genericapp.fragments.ReactNativeFragment
import com.calletro.genericapp.zapp.ScreensManager
import com.calletro.hook_screen.HookScreenListener
import com.calletro.hook_screen.OfflineSupportedHookScreen
import com.calletro.plugin_manager.screen.PluginScreen
import com.calletro.zapproot.datatype.NavigationMenuItem
import java.io.Serializable
import java.util.HashMap

class ReactNativePluginScreen: OfflineSupportedHookScreen,
        PluginScreen {

    /**
     * generateHookScreenList fills this with screen_id, identifier and, when the screen exists,
     * its config as JSON under "screenMap".
     */
    var hookScreen: HashMap<String, String> = HashMap()
    /**
     * Set only by executeHook or executeHookOffline, so calling getListener before either of them
     * throws.
     */
    lateinit var hookListener: HookScreenListener
    var hookProps: Map<String, Any>? = null

    override fun present(
        context: Context,
        screenMap: HashMap<String, Any>,
        dataSource: Serializable?,
        asActivity: Boolean
    ) {
        // In both branches the fragment is handed over for display first, and init then runs with
        // the same screenMap and dataSource. As an activity, the literal "og:title" is passed as
        // the title.
        val fragment = ReactNativeFragment()
        fragment.dataSource = dataSource
        fragment.screenMap = screenMap

        if (asActivity) {
            presentFragmentActivity(context, "og:title", fragment)
            fragment.init(screenMap, dataSource)
        } else {
            presentRNFragment(context, fragment as Fragment)
            fragment.init(screenMap, dataSource)
        }

    }

    /**
     * Only the three activity types listed are handled; any other context gets nothing added, so
     * the fragment is not shown. The main activity adds it with type EXTERNAL_LINK.
     */
    fun presentRNFragment(context: Context, fragment: Fragment) {
        if (context is GenericMainFragmentActivity) {
            context.addFragment(
                fragment,
                NavigationMenuItem.Type.EXTERNAL_LINK
            )
        } else if (context is GenericSetFragmentActivity) {
            context.addFragment(
                fragment
            )
        } else if (context is GenericSetActivity) {
            context.addFragment(
                fragment
            )
        }
    }

    /**
     * The generator returns the fragment instance already built by present, not a new one.
     */
    fun presentFragmentActivity(context: Context, title: String, fragment: Fragment) {
        GenericSetFragmentActivity.launchGenericSetFragmentActivity(
            context,
            title,
            GenericSetFragmentActivity.SerializableGenerator {
                fragment
            })
    }

    override fun shouldPresent(): Boolean {
        return true
    }

    override fun hookDismissed() {}

    override fun isFlowBlocker(): Boolean {
        return false
    }

    override fun isRecurringHook(): Boolean {
        return true
    }

    override fun executeHook(context: Context, hookListener: HookScreenListener, hookProps: Map<String, Any>?) {
        this.hookListener = hookListener

        this.hookProps = hookProps
        val screenID = hookScreen["screen_id"]
        val screenMap = ScreensManager.getInstance().getScreenForID(screenID).screenMap
        // A hook is always shown inside the current activity, without a data source.
        present(context, screenMap, null, false)

    }

    override fun executeHookOffline(context: Context, hookListener: HookScreenListener, hookProps: MutableMap<String, Any>?) {
        val screenID = hookScreen.get("screen_id")
        val currentScreen = ScreensManager.getInstance().getScreenForID(screenID)
        // An unknown screen id fails the same way as a screen without offline support, and the
        // listener and props are still stored.
        if (currentScreen != null && currentScreen.supportsOffline) {
            executeHook(context, hookListener, hookProps)
        } else {
            this.hookListener = hookListener

            this.hookProps = hookProps
            hookListener.hookFailed(hookProps)
        }
    }

    override fun getHook(): HashMap<String, String> {
        return hookScreen
    }

    override fun setHook(value: HashMap<String, String>) {
        this.hookScreen = value
    }

    override fun getListener(): HookScreenListener {
        return hookListener
    }

    /**
     * Only builds the fragment and sets its fields; unlike present, it neither calls init nor adds
     * the fragment anywhere.
     */
    override fun generateFragment(screenMap: HashMap<String, Any>?, dataSource: Serializable?): Fragment {
        val fragment = ReactNativeFragment()
        fragment.screenMap = screenMap
        fragment.dataSource = dataSource
        return fragment
    }

}
