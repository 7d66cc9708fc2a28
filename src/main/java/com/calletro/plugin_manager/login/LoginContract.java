/*
 * Defines what a login plugin offers the app: login with or without playable data, logout, token
 * storage and validity, user data, and item locking, with asynchronous results passed as a boolean
 * to a callback.
 */
package com.calletro.plugin_manager.login;

import android.content.Context;

import com.calletro.listeners.results.BooleanListener;
import com.calletro.plugin_manager.PluginSchemeI;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.plugin_manager.playersmanager.Playable;

import java.util.Map;

public interface LoginContract extends PluginSchemeI, ApplicationLoaderHookUpI {

    interface Callback extends BooleanListener {
    }

    void login(Context context, Map params, Callback callback);

    void login(Context context, Playable playable, Map params, Callback callback);

    void logout(Context context, Map params, Callback callback);

    /**
     * By default this reports success at once without fetching a token; the callback must not be
     * null.
     */
    default void getToken(Context context, LoginContract.Callback callback) {
        callback.onResult(true);
    }

    boolean isTokenValid();

    String getToken();

    void setToken(String token);

    default Map getUserData() {
        return null;
    }

    default void setUserData(Map userData) {
    }

    boolean isItemLocked(Object item);

    /**
     * The default asynchronous lock check reports the item as unlocked, without consulting the
     * synchronous isItemLocked.
     */
    default void isItemLocked(Context context, Object item, LoginContract.Callback callback) {
        callback.onResult(false);
    }
}
