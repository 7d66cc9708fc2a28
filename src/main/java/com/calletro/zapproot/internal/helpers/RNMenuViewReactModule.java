/*
 * Provides a React Native native module, registered under the name given to the constructor. Its
 * two JavaScript-callable methods pass item selections and menu close requests on to a Java
 * listener. setListener must be called before JavaScript calls either method, since both use the
 * listener directly.
 */
package com.calletro.zapproot.internal.helpers;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class RNMenuViewReactModule extends ReactContextBaseJavaModule {

    public interface Listener {

        void itemSelected(String itemName);
        
        void closeMenu();
    }

    private Listener listener;
    private String nativeModuleName;

    public RNMenuViewReactModule(ReactApplicationContext context, String moduleName) {
        super(context);
        nativeModuleName = moduleName;
    }

    @Override
    public String getName() {
        return nativeModuleName;
    }

    @Override
    public Map<String, Object> getConstants() {
        // No constants are exported to JavaScript.
        return new HashMap<>();
    }

    @ReactMethod
    public void onItemSelected(String itemName) {
        listener.itemSelected(itemName);
    }

    @ReactMethod
    public void hideMenuContainer() {
        listener.closeMenu();
    }
    
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
