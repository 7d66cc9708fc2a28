/*
 * React Native module, registered under NAME, that passes commands from JavaScript to
 * BridgeCommands. For each call, handleCommand builds a NativeToExternalBridge that resolves or
 * rejects that call's promise from the command's results. The bridge itself handles two internal
 * request codes: finishing the current activity and reloading the app. Options are converted from
 * a ReadableMap to JSON before dispatch.
 */
package com.calletro.reactnative;

import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.bridge.BridgeCommands;
import com.calletro.bridge.NativeToExternalBridge;
import com.calletro.reactnative.utils.ConversionUtils;
import com.calletro.util.javascript.JSInterface;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.lang.ref.WeakReference;

public class APReactNativeBridge extends ReactContextBaseJavaModule {

    public static final String NAME = "APReactNativeBridge";
    private static final String TAG = APReactNativeBridge.class.getSimpleName();

    /**
     * Held weakly so the module does not keep the React context alive. Each use calls get()
     * directly, so it expects the context to still be reachable.
     */
    private WeakReference<ReactContext> reactContextWeakReference;

    @Override
    public String getName() {
        return NAME;
    }

    public APReactNativeBridge(ReactApplicationContext reactContext) {
        super(reactContext);

        reactContextWeakReference = new WeakReference<>(reactContext);
    }

    @ReactMethod
    public void handleCommand(String command, ReadableMap options, Promise promise) {
        // A fresh bridge per call ties every callback to this call's promise only.
        NativeToExternalBridge nativeToExternalBridge = new NativeToExternalBridge() {
            @Override
            public void invokeInternalHandler(int requestCode, final Object obj) {
                switch (requestCode) {
                    // close the current activity
                    case JSInterface.CLOSE_REACT_PARENT_ACTIVITY:
                        // With no foreground activity the close request is skipped without any
                        // callback.
                        if (reactContextWeakReference.get().getCurrentActivity() != null) {
                            try {
                                reactContextWeakReference.get().getCurrentActivity().finish();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // reload the host application
                    case JSInterface.RELOAD_APP:
                        CustomApplication.reload();
                        break;
                }
            }

            @Override
            public void invokeExternalCallback(String result) {
                promise.resolve(result);
            }

            @Override
            public void invokeExternalErrorHandler(Throwable throwable) {
                promise.reject(throwable);
            }
        };

        // Failures are logged here and reject the promise when handleCommand throws.
        try {
            // The JSON conversion of options also runs inside the try, so a failed conversion is
            // logged and rejected the same way. Errors the command reports later arrive through
            // invokeExternalErrorHandler instead.
            BridgeCommands.getInstance()
                    .handleCommand(command, nativeToExternalBridge, ConversionUtils.readableMapToJson(options), reactContextWeakReference.get());
        } catch (Exception e) {
            Log.e(TAG, "Something went wrong. Command:" + command + "\n options: " +
                    options + "\n error message: " +
                    e.getMessage());
            promise.reject(e);
        }

    }
}
