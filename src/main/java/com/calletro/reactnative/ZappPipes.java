/*
 * Exposes JSManager feed loading to JavaScript as APZappPipes. get posts the request to the main
 * thread. It then resolves the promise with the result serialized as an APAtomFeed JSON string. On
 * failure it rejects with the error code as text and the error response as the message.
 */
package com.calletro.reactnative;

import android.os.Handler;
import android.os.Looper;

import com.calletro.atom.model.APAtomError;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.jspipes.JSManager;
import com.calletro.util.serialization.SerializationUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * AP ZappPipes native module.
 * Exposes feed loading through JSManager.
 */
public class ZappPipes extends ReactContextBaseJavaModule {

    public ZappPipes(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void get(final String path, final Promise promise) {
        // React methods run on a background thread, so the JSManager call is moved to the main
        // looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSManager.getInstance().get(path, new JSManager.JSManagerCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (promise != null) {
                            promise.resolve(SerializationUtils.toJson(result, APAtomFeed.class));
                        }
                    }

                    @Override
                    public void onError(APAtomError error) {
                        if (promise != null) {
                            // Concatenating with "" turns the numeric code into the string code
                            // that reject expects, e.g. 500 becomes "500".
                            promise.reject("" + error.getCode(), error.getResponse());
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getName() {
        return "APZappPipes";
    }
}
