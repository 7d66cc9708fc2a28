package com.calletro.genericapp.fragments.mappers

import android.net.Uri
import android.os.Bundle
import com.calletro.genericapp.fragments.ReactNativeFragment
import com.calletro.reactnative.mappers.ReactConfigurationOptionsMapper
import com.calletro.reactnative.mappers.RnExtraPropsMapper
import com.calletro.reactnative.utils.ReactConfigurationOptions
import java.util.HashMap

/**
 * Builds ReactNativeFragment instances whose arguments carry the module name under
 * REACT_MODULE_NAME and the extra props bundle under REACT_PROPS.
 */
object ReactNativeFragmentMapper {
     val REACT_MODULE_NAME = "REACT_MODULE_NAME"
     val REACT_PROPS = "REACT_PROPS"

    /**
     * Create [ReactNativeFragment] from [urlScheme] without additional properties.
     * \param [urlScheme]: Contains properties for React Native config
     */
    fun createFromUrlScheme(urlScheme: Uri): ReactNativeFragment {
        return createFromUrlScheme(urlScheme, null)
    }

    /**
     * Create [ReactNativeFragment] from [urlScheme].
     * \param [urlScheme]: Contains properties for React Native config
     * \param [data] Additional properties to pass to RN
     */
    fun createFromUrlScheme(urlScheme: Uri, data: HashMap<String, Any?>?): ReactNativeFragment {
        val reactConfigurationOptions = ReactConfigurationOptionsMapper.map(urlScheme, data)
        return createReactNativeFragment(reactConfigurationOptions)
    }

    /**
     * Create [ReactNativeFragment] with the plugin name and extra props of [options] as its arguments.
     * \param [options]: React config
     */
    fun createReactNativeFragment(options: ReactConfigurationOptions): ReactNativeFragment {
        val reactNativeFragment = ReactNativeFragment()
        val bundle = RnExtraPropsMapper.map(options)
        val args = Bundle()
        // The fragment reads these two keys from its arguments, so renaming them here breaks the
        // lookup on the fragment side.
        args.putString(REACT_MODULE_NAME, options.pluginName)
        args.putBundle(REACT_PROPS, bundle)
        reactNativeFragment.arguments = args
        return reactNativeFragment
    }

    /**
     * Create [ReactNativeFragment] from UI Builder screen properties.
     * \param [screenProps]: Contains react properties
     */
    fun createFromUIBuilder(screenProps: HashMap<String, Any>): ReactNativeFragment {
        val reactConfigurationOptions = ReactConfigurationOptionsMapper.map(screenProps)
        return createReactNativeFragment(reactConfigurationOptions)
    }

    /**
     * Uses the given extras directly as arguments, so they must already hold REACT_MODULE_NAME and
     * REACT_PROPS in the expected form.
     */
    fun newInstance(intentExtras: Bundle): ReactNativeFragment {
        val reactNativeFragment = ReactNativeFragment()
        reactNativeFragment.arguments = intentExtras

        return reactNativeFragment
    }
}
