/*
 * Declares callbacks that pass handler calls, results and errors across a bridge.
 */
package com.calletro.bridge;

public interface NativeToExternalBridge {

    void invokeInternalHandler(int i, Object obj);

    void invokeExternalCallback(String str);

    void invokeExternalErrorHandler(Throwable th);
}
