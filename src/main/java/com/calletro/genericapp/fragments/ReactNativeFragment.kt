/*
 * Hosts a ReactNativeScreen and initialises it from one of two sources. If a screen map was
 * injected before the view was created, onViewCreated passes the screen its TYPE and props,
 * normalised and serialised to JSON. Otherwise it reads a module name and a props string from the
 * REACT_PROPS bundle in the arguments, replacing the name with a plugin identifier when a plugin
 * matches. The same bundle's presentation type can ask the listener captured in onAttach to hide
 * the top bar.
 */
package com.calletro.genericapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calletro.genericapp.fragments.mappers.ReactNativeFragmentMapper
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager
import com.calletro.plugin_manager.screen.view.AdFragment
import com.calletro.reactnative.mappers.RnExtraPropsMapper
import com.calletro.reactnative.views.ReactNativeScreen
import com.google.gson.Gson
import java.io.Serializable

class ReactNativeFragment : AdFragment(), Serializable {

    var screenMap: HashMap<String, Any>? = null
    var dataSource: Serializable? = null
    var screenView: ReactNativeScreen? = null
    var reactNativeFragmentListener: ReactNativeFragmentListener? = null

    /**
     * Only stores the values; the screen is not touched until init runs.
     */
    fun inject(screenMap: HashMap<String, Any>?, dataSource: Serializable?) {
        this.screenMap = screenMap
        this.dataSource = dataSource
    }

    fun init(screenMap: HashMap<String, Any>, dataSource: Serializable?) {

        this.inject(screenMap, dataSource)

        // Props are built from both the map and the data source, then sent as a JSON string.
        val props: Map<String, Any?> = RnExtraPropsMapper.normalizeProps(screenMap, dataSource)

        // The cast throws if the TYPE entry is absent or not a String; before onCreateView,
        // screenView is null and nothing is initialised.
        screenView?.init(screenMap[RnExtraPropsMapper.TYPE] as String, Gson().toJson(props))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        screenView = ReactNativeScreen.inflate(inflater, container)
        return screenView as ReactNativeScreen
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presentation type is matched ignoring case; with no listener attached nothing
        // happens.
        arguments?.let {
            it.getBundle(ReactNativeFragmentMapper.REACT_PROPS)?.let { it1 ->
                it1.getString(RnExtraPropsMapper.EXTRA_PRESENTATION_TYPE)?.let { viewStyle ->
                    if (viewStyle.equals(RnExtraPropsMapper.PRESENT_NO_NAVIGATION, true))
                        reactNativeFragmentListener?.hideTopBar()
                }
            }
        }

        // init stores the same non-null map again, so the bundle fallback below never runs after
        // it.
        if (screenMap != null) init(screenMap!!, dataSource)

        if (screenMap == null) {
            arguments?.let {
                it.getBundle(ReactNativeFragmentMapper.REACT_PROPS)?.let {
                    // Both keys are required; without either, the screen stays uninitialised.
                    if (it.containsKey(RnExtraPropsMapper.EXTRA_MODULE_NAME) && it.containsKey(RnExtraPropsMapper.EXTRA_PROPS)) {
                        var moduleName = it.getString(RnExtraPropsMapper.EXTRA_MODULE_NAME)
                        var moduleWidget = ReactNativePluginManager.getReactNativePluginById(moduleName)
                        if (moduleWidget == null) // not found by id: look the plugin up by the given name instead and use its identifier
                            moduleWidget = ReactNativePluginManager.getReactNativePlugin(moduleName)
                        if (moduleWidget != null) {
                            // If neither lookup finds a plugin, the given name is passed on
                            // unchanged.
                            moduleName = moduleWidget.plugin.identifier
                        }
                        // The !! calls throw if the bundle holds null for the module name or the
                        // props.
                        screenView?.init(moduleName!!, it.getString(RnExtraPropsMapper.EXTRA_PROPS)!!)
                    }

                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host context implements ReactNativeFragmentListener.
        if (context is ReactNativeFragmentListener) {
            reactNativeFragmentListener = context
        }
    }

}
