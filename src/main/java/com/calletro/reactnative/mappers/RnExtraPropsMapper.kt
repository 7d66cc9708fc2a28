/*
 * Turns screen and feed data into the shapes that React Native screens consume. An atom entry
 * becomes a JSON string wrapped under data_source_model. A screen map becomes a configuration map
 * whose plugin, identifier and extraProps keys match what the screenProps overload of
 * ReactConfigurationOptionsMapper.map reads. The resolved options become an Android Bundle of
 * launch extras.
 */
package com.calletro.reactnative.mappers

import android.os.Bundle
import com.calletro.atom.model.APAtomEntry
import com.calletro.atom.model.APAtomFeed
import com.calletro.reactnative.utils.ReactConfigurationOptions
import com.google.gson.Gson
import java.io.Serializable

internal object RnExtraPropsMapper {

    val GENERAL = "general"
    val STYLES = "styles"
    val TYPE = "type"
    val NAME = "name"
    val TITLE = "title"
    val PLUGIN = "plugin"
    val IDENTIFIER = "identifier"
    val UIBUILDER_SCREEN_MODEL = "uibuilder_screen_model"
    val EXTRA_PROPS = "extraProps"

    // DataSource
    val DATA_SOURCE = "data_source_model"

    val EXTRA_BUNDLE_NAME = "bundle_name"
    val EXTRA_PLUGIN_NAME = "plugin_name"
    val EXTRA_BUNDLE_URL = "bundle_url"
    val EXTRA_MODULE_NAME = "module_name"
    val EXTRA_PRESENTATION_TYPE = "extra_presentation"

    val PRESENT_NO_NAVIGATION = "presentNoNavigation"

    /**
     * A null or empty entry list gives "". Otherwise only the first entry is used, and the output
     * looks like {"data_source_model":{...}}.
     */
    fun map(atomFeed: APAtomFeed): String {
        if (atomFeed.entries == null || atomFeed.entries.size == 0) {
            return ""
        }

        val gson = Gson()
        val source = gson.toJson(atomFeed.entries.first())
        return "{\"$DATA_SOURCE\":" + source + "}"
    }

    fun map(atomFeed: APAtomEntry): String {
        val gson = Gson()
        val source = gson.toJson(atomFeed)
        return "{\"$DATA_SOURCE\":" + source + "}"
    }

    /**
     * general and styles must be present as maps. styles is merged after general, so on a shared
     * key the styles value wins. The screen's name becomes plugin and its type becomes identifier.
     * The data source is stored here as a JSON string nested inside extraProps, whereas map(entry)
     * embeds the object itself.
     */
    fun normalizeProps(screenMap: HashMap<String, Any>, data: Serializable?): HashMap<String, Any> {
        val extraProps = HashMap<String, Any>()
        val configurationProps = HashMap<String, Any>()

        val general = screenMap[GENERAL] as Map<String, Any>
        val styles = screenMap[STYLES] as Map<String, Any>

        extraProps.putAll(general)
        extraProps.putAll(styles)
        extraProps[UIBUILDER_SCREEN_MODEL] = screenMap

        configurationProps[PLUGIN] = screenMap[NAME] as String
        configurationProps[IDENTIFIER] = screenMap[TYPE] as String

        if (data is APAtomEntry) {
            val gson = Gson()
            val source = gson.toJson(data)
            extraProps[DATA_SOURCE] = source
        }

        configurationProps[EXTRA_PROPS] = extraProps

        return configurationProps
    }

    /**
     * The Bundle keys are the EXTRA_* constants, plus the plain "title" and "extraProps" keys. A
     * null option is stored as a null string.
     */
    fun map(options: ReactConfigurationOptions): Bundle {
        val extras = Bundle()

        extras.putString(EXTRA_PLUGIN_NAME, options.pluginName)
        extras.putString(EXTRA_PRESENTATION_TYPE, options.presentation)
        extras.putString(EXTRA_BUNDLE_URL, options.bundleUrl)
        extras.putString(EXTRA_MODULE_NAME, options.moduleName)
        extras.putString(EXTRA_BUNDLE_NAME, options.bundleName)
        extras.putString(TITLE, options.title)
        extras.putString(EXTRA_PROPS, options.extraProps)

        return extras
    }
}
