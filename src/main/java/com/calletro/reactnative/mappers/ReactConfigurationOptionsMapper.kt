/*
 * Builds the ReactConfigurationOptions that pick the React Native plugin, bundle and module to
 * launch. The input comes either from a URI's query parameters or from a screen property map. Both
 * paths rewrite RN_DEFAULT_PLUGIN_NAME to RN_EPG_PLUGIN_NAME. Both prefer a registered plugin's
 * own bundle URL over the supplied one, and fall back to pluginName when no module is given. They
 * differ in how the extraProps JSON is made.
 */
package com.calletro.reactnative.mappers

import android.net.Uri
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager
import com.calletro.reactnative.utils.ReactConfigurationOptions
import com.calletro.util.StringUtil
import com.calletro.util.UrlSchemeUtil
import com.calletro.util.ui.APUIUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.UnsupportedEncodingException
import java.util.regex.Pattern

/**
 * Data mapper for ReactConfigurationOptions
 */

internal object ReactConfigurationOptionsMapper {

    val TYPE = "type"
    val NAME = "name"
    val TITLE = "title"
    val PLUGIN = "plugin"
    val IDENTIFIER = "identifier"
    val EXTRA_REACT_PROPS_PREFIX = "reactProps"
    val RN_DEFAULT_PLUGIN_NAME = "ReactNativeDefault"
    val RN_EPG_PLUGIN_NAME = "ReactNativeMultiChannelEPG"

    /**
     * Every query parameter is read through a null-safe call. So a null uri leaves pluginName,
     * presentation, moduleName, bundleName and title null.
     */
    fun map(uri: Uri?, args: HashMap<String, Any?>?): ReactConfigurationOptions {
        val reactNativeConfigurationOptions = ReactConfigurationOptions()

        reactNativeConfigurationOptions.pluginName = mapToNewPluginNameIfApplicable(uri?.getQueryParameter(PLUGIN))
        reactNativeConfigurationOptions.presentation = uri?.getQueryParameter("presentation")
        reactNativeConfigurationOptions.bundleUrl = getReactNativeBundle(reactNativeConfigurationOptions.pluginName, uri?.getQueryParameter("url"))
        val module: String? = uri?.getQueryParameter("module")
        // A non-empty module parameter wins. For example, ?plugin=Foo with no module gives
        // moduleName "Foo".
        reactNativeConfigurationOptions.moduleName = when {
            StringUtil.isEmpty(module) -> reactNativeConfigurationOptions.pluginName
            else -> module
        }
        reactNativeConfigurationOptions.bundleName = uri?.getQueryParameter("bundle")
        reactNativeConfigurationOptions.title = uri?.getQueryParameter(TITLE)
        reactNativeConfigurationOptions.extraProps = getArgumentsExtraParams(uri, args)

        return reactNativeConfigurationOptions;
    }

    /**
     * The caller must put a String under plugin whenever identifier is empty, since that value is
     * cast to a non-null String. A non-empty identifier becomes both pluginName and identifier.
     */
    fun map(screenProps: HashMap<String, Any>): ReactConfigurationOptions {
        val reactNativeConfigurationOptions = ReactConfigurationOptions()

        val identifier = screenProps[IDENTIFIER] as String?
        val pluginName : String = if (StringUtil.isNotEmpty(identifier)) {
                screenProps[IDENTIFIER] as String
            } else {
                mapToNewPluginNameIfApplicable(screenProps[PLUGIN] as String)!!
            }

        reactNativeConfigurationOptions.pluginName = pluginName
        reactNativeConfigurationOptions.identifier = screenProps[IDENTIFIER] as String?
        reactNativeConfigurationOptions.presentation = screenProps["presentation"] as String?
        reactNativeConfigurationOptions.bundleUrl = getReactNativeBundle(reactNativeConfigurationOptions.pluginName, screenProps["url"] as String?)

        var moduleName : String? = screenProps["module"] as String?
        moduleName = when {
            // This check comes first. Outside single-bundle mode the module is always "RNRoot",
            // even if screenProps gives one, such as "X".
            !APUIUtils.isSingleBundleReactNative() -> "RNRoot"
            StringUtil.isEmpty(moduleName) -> reactNativeConfigurationOptions.pluginName
            else -> moduleName
        }

        reactNativeConfigurationOptions.moduleName = moduleName
        reactNativeConfigurationOptions.bundleName = screenProps["bundle"] as String?
        reactNativeConfigurationOptions.title = screenProps["title"] as String?
        reactNativeConfigurationOptions.extraProps = Gson().toJson(screenProps["extraProps"])

        return reactNativeConfigurationOptions
    }

    /**
     * For example, "ReactNativeDefault" becomes "ReactNativeMultiChannelEPG". Any other value,
     * null included, passes through unchanged.
     */
    fun mapToNewPluginNameIfApplicable(pluginName: String?) = if (RN_DEFAULT_PLUGIN_NAME == pluginName) RN_EPG_PLUGIN_NAME else pluginName

    /**
     * A registered plugin with a non-empty reactBundleUrl overrides the supplied bundleUrl.
     * Otherwise the supplied value is returned, and it may be null.
     */
    fun getReactNativeBundle(pluginName: String?, bundleUrl: String?): String? {
        val rNPlugin = ReactNativePluginManager.getReactNativePlugin(pluginName)

        if (rNPlugin != null) {
            val bundle = rNPlugin.plugin.reactBundleUrl

            if (StringUtil.isNotEmpty(bundle)) return bundle
        }
        return bundleUrl
    }

    /**
     * args are copied first, and then the reactProps-prefixed query parameters are added. A query
     * prop overwrites an args entry with the same key. For example, reactProps[color]=red sets
     * props["color"] to "red".
     */
    fun getArgumentsExtraParams(uri: Uri?, args: HashMap<String, Any?>?): String {

        val props = HashMap<String, Any?>()
        if (args != null) props.putAll(args)

        var query_params: MutableMap<String, String>? = null
        try {
            query_params = UrlSchemeUtil.splitQuery(uri)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        if (query_params != null && query_params!!.size > 0) {
            val list = query_params!!.entries

            for ((key, value) in list) {
                if (key.startsWith(EXTRA_REACT_PROPS_PREFIX)) {
                    var propKey = ""
                    // the prop name is the part between the square brackets
                    val m = Pattern.compile("\\[(.*?)\\]").matcher(key)
                    if (m.find()) {
                        propKey = m.group(1)
                    }
                    props[propKey] = value
                }
            }
        }

        // The TypeToken makes Gson serialize props as a string-keyed map.
        val mapTypeElements = object : TypeToken<Map<String, Any>>() {

        }.type
        return Gson().toJson(props, mapTypeElements)
    }
}
