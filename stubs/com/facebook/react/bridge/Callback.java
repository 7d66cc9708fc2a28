// Stand-in for React Native 0.5x (not served here): a JS callback a native method invokes.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
