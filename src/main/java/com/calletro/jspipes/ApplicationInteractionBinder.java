/*
 * Gives the embedded JavaScript a global getToken function. Each call asks LoginManager for the
 * current login plugin, so the result always reflects the present login, and it returns null when
 * no plugin is registered.
 */
package com.calletro.jspipes;

import android.util.Log;

import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;

public class ApplicationInteractionBinder {

    static String TAG = "b";

    public static void getApplicationInteraction(JSContext jsContext) {

        jsContext.property("getToken", getLoginToken(jsContext));
    }

    /**
     * String definition - String getToken()
     * Function will return the connected user Access Token
     */

    public static JSFunction getLoginToken(JSContext jsContext) {
        // The name passed here must match the Java method below, because that name is how the JS
        // call is dispatched to it; renaming one without the other breaks getToken.
        return new JSFunction(jsContext, "getToken") {
            public String getToken() {
                LoginContract plugin = LoginManager.getLoginPlugin();

                String token = null;

                if(plugin != null) {
                    token = plugin.getToken();
                }

                // Only whether a token exists is logged, never its value.
                Log.d(TAG, "login token request, token present = " + (token != null));

                return token;
            }
        };
    }
}
