// Stand-in for React Native 0.5x (not served here): a Java module exposed to JS by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();
}
