// Stand-in for React Native 0.5x (not served here): makes the bridge maps native modules hand to JS.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
