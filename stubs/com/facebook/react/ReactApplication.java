// Stand-in for React Native 0.5x (not served here): an application that hands out its React Native host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
