/*
 * openInternalURL hands the URL and the current activity, which may be null, to UrlSchemeUtil. It
 * then resolves the promise with the URL unchanged.
 */
package com.calletro.reactnative;

import com.calletro.util.UrlSchemeUtil;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

/**
 * AP React native linking module.
 * Exposes access to the app's internal URL scheme handling.
 */
@ReactModule(name = Linking.NAME)
public class Linking extends ReactContextBaseJavaModule {

    public static final String NAME = "Linking";

    public Linking(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void openInternalURL(String url, Promise promise) {
        try {
            // The promise resolves only if handling returns normally. Any exception instead
            // becomes a rejection whose message includes the original one.
            UrlSchemeUtil.handleInternalUrlScheme(getCurrentActivity(), url);
            promise.resolve(url);
        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException("Could not get the URL : " + e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
