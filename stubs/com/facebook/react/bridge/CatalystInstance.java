// Stand-in for React Native 0.5x (not served here): the bridge of a React instance, here only its native modules by the names JS calls them by.
package com.facebook.react.bridge;

public interface CatalystInstance {
    NativeModule getNativeModule(String moduleName);
}
