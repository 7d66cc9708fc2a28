/*
 * Installs global getSessionItem, getAllItems and setSessionItem functions in a JavaScript
 * context, plus an empty global sessionStorage object. Each function reads or writes the shared
 * SessionStorage.INSTANCE when it is called, so values set from JS are at once visible to native
 * readers and the reverse.
 */
package com.calletro.jspipes;

import com.calletro.session.SessionStorage;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

/**
 * Exposes SessionStorage get/set functions to the JS context.
 */
public class SessionStorageBinding {

    /**
     * The names under which the functions are registered on the global object. Each also serves as
     * the JSFunction name, which must equal the Java method name for the call to be dispatched.
     */
    private static String GET = "getSessionItem";
    private static String GET_ALL = "getAllItems";
    private static String SET = "setSessionItem";

    static JSObject getSessionStorage(final JSContext jsContext) {
        JSObject jSessionStorage = new JSObject(jsContext);
        // The sessionStorage object itself is left empty; the storage functions are attached to
        // the global object, not to it.
        jsContext.property("sessionStorage", jSessionStorage);
        jsContext.property(GET, get(jsContext));
        jsContext.property(GET_ALL, getAll(jsContext));
        jsContext.property(SET, set(jsContext));
        return jsContext;
    }

    /**
     * Function will return all session storage data as a JS object
     * @return JSFunction
     */

    public static JSFunction getAll(final JSContext jsContext) {

        JSFunction getSessionItems = new JSFunction(jsContext, GET_ALL) {
            public JSObject getAllItems() {

                // The value from SessionStorage.getAll is parsed as JSON into a generic map. Gson
                // turns nested objects into maps and numbers into Double before the map is wrapped
                // as a JS object.
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {}.getType();
                Map<String, Object> myMap = gson.fromJson(SessionStorage.INSTANCE.getAll(), type);

                return new JSObject(jsContext, myMap);
            }
        };
        return getSessionItems;
    }
    /**
     * Reads the value stored under a key, optionally within a namespace
     * @return JSFunction responsible to acquiring value with provided key and namespace
     */
    public static JSFunction get(final JSContext jsContext) {

        JSFunction getSessionItem = new JSFunction(jsContext, GET) {
            public JSValue getSessionItem(String key, String namespace) {
                // An empty namespace selects the plain key lookup; otherwise the lookup is scoped
                // to that namespace.
                if (StringUtil.isEmpty(namespace)) {
                    return new JSValue(jsContext, SessionStorage.INSTANCE.get(key));
                }
                return new JSValue(jsContext, SessionStorage.INSTANCE.get(key, namespace));
            }
        };
        return getSessionItem;
    }

    public static JSFunction set(final JSContext jsContext) {

        JSFunction getSessionItem = new JSFunction(jsContext, SET) {
            public void setSessionItem(String key, String value, String namespace) {
                // The same rule applies when writing: an empty namespace stores under the plain
                // key, and any other namespace scopes the write.
                if (StringUtil.isEmpty(namespace)) {
                    SessionStorage.INSTANCE.set(key, value);
                }
                else {
                    SessionStorage.INSTANCE.set(key, value, namespace);
                }
            }
        };
        return getSessionItem;
    }
}
