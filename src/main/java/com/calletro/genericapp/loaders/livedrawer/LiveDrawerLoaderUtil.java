/*
 * Picks the live drawer loader from the configured flavor: 2 gives the date-ordered multi-channel
 * loader, while 1 or any other value gives the base LiveDrawerLoader.
 */
package com.calletro.genericapp.loaders.livedrawer;

import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;

public class LiveDrawerLoaderUtil {
    private static final String TAG = "LiveDrawerLoader";

    public static LiveDrawerLoader getLoaderClass() {
        LiveDrawerLoader liveDrawerLoader = new LiveDrawerLoader();
        switch (GenericAppConfigurationUtil.getLiveDrawerFlavor()) {
            case 1:
                liveDrawerLoader = new LiveDrawerLoader();
                break;
            case 2:
                liveDrawerLoader = new LiveDrawerMultiChannelsDateOrderLoader();
                break;

        }
        return liveDrawerLoader;
    }
}
