/*
 * Serves as the base for plugins that host a React Native view. It holds the Plugin descriptor
 * that the lookup code in ReactNativePluginManager assigns to an instance before returning it.
 * Subclasses implement loading, the developer menu and teardown, and loading takes a
 * ReactNativePluginProps bundle. The static helper builds a bundle URL from a bundle name.
 */
package com.calletro.plugin_manager.reactnative;

import com.calletro.plugin_manager.Plugin;
import com.calletro.util.StringUtil;

public abstract class ReactNativeBasePlugin{
    public static final String DEFAULT_CALLETRO_MODULE_NAME = "RNRoot";
    private static final String DEFAULT_CALLETRO_BUNDLE_URL = "https://assets.bundles.example/react-native-bundles/{{bundle_name}}/android/index.android.bundle";
    /**
     * Set by ReactNativePluginManager on each lookup, so it reflects the most recent plugin entry
     * that matched this instance.
     */
    protected Plugin plugin;

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    /**
     * Replaces every occurrence of the placeholder in the template. For example, the name "news"
     * yields the template with its placeholder segment replaced by "news". A null or empty name
     * yields null.
     */
    public static String getBundleURL(final String bundleName) {
        return (StringUtil.isNotEmpty(bundleName)) ? DEFAULT_CALLETRO_BUNDLE_URL.replace("{{bundle_name}}", bundleName) : null;
    }

    public interface ReactViewLoaderListener {
        void onLoadStart();
        void onLoadFinished(ReactNativeViewController controller);
        void onLoadCanceled();
        void onError(Exception e);
    }

    public abstract void loadReactNativeView(ReactNativePluginProps reactNativePluginProps);

    public abstract void showDevOptions();

    public abstract void destroyReactView();
}
