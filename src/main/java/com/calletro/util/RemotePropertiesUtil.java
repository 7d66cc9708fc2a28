package com.calletro.util;

import com.calletro.firebase.FirebaseUtil;
import com.calletro.listeners.results.PropertiesListener;
import com.calletro.plugin_manager.PluginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility for remote properties
 */

public class RemotePropertiesUtil {
    public static final String CUSTOM_DIMENSIONS_PREFIX = "custom_dimension_index_";

    /**
     * Get remote properties from FirabaseUtil
     * @param listener What to do when properties are loaded or failed to be loaded
     */
    public static void fetchRemoteProperties(final PropertiesListener listener) {
        // Only properties whose keys carry this prefix are requested.
        FirebaseUtil.getFirebaseProperties(CUSTOM_DIMENSIONS_PREFIX, new FirebaseUtil.FirebasePropertiesListener() {
            @Override
            public void onFirebasePropertiesLoadingSuccess(HashMap<String, Integer> hashMap) {
                listener.onLoadingSuccess(hashMap);
            }

            @Override
            public void onFirebasePropertiesLoadingFailure() {
                listener.onLoadingFailure();
            }
        });
    }

    /**
     * Collects the parameters for matching with remote configuration keys from all initiated plugins
     * @return {@link Map} object
     */
    public static Map<String, String> getParametersForMatching() {
        Map<String, String> parametersForMatching = new HashMap<>();
        List<PluginManager.InitiatedPlugin> initiatedPlugins = PluginManager.getInstance().getAllInitiatedPlugins();
        for (PluginManager.InitiatedPlugin initiatedPlugin : initiatedPlugins) {
            Object pluginInstance = initiatedPlugin.instance;

            if (pluginInstance instanceof RemoteConfigParametersMatcherI) {
                RemoteConfigParametersMatcherI parametersMatcher
                        = (RemoteConfigParametersMatcherI) pluginInstance;

                // putAll lets a plugin iterated later overwrite keys supplied by an earlier one,
                // so the winner depends on plugin order.
                parametersForMatching.putAll(parametersMatcher.getParametersForMatchingWithRemoteConfigurationKeys());
            }
        }

        return parametersForMatching;
    }

    /**
     * Interface to get remote properties from.
     */

    public interface RemoteConfigParametersMatcherI {
        Map<String, String> getParametersForMatchingWithRemoteConfigurationKeys();
    }
}
