/*
 * Looks up the login plugin and carries the results of asynchronous login requests over the app's
 * local broadcasts. A caller registers a receiver for a request type, the plugin later calls
 * notifyEvent with that same type, and the receiver hands the boolean result to its callback and
 * unregisters itself. Each request type's value serves as both the broadcast action and the intent
 * filter, so events for one type never reach receivers of another.
 */
package com.calletro.plugin_manager.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.APLogger;

public class LoginManager {
    private static final String TAG = "LoginManager";
    public static final String EVENT_SUCCESS_KEY = "success_key";

    /**
     * Get login plugin that is defines in account. In case that there is no plugin that extends {@link com.calletro.plugin_manager.login.LoginContract}, null will be returned.
     *
     * @return Login plugin. Can be null.
     */
    public static LoginContract getLoginPlugin() {
        LoginContract loginPlugin = null;
        try {
            // Any failure while finding, casting or configuring the plugin is logged and turned
            // into a null return instead of an exception.
            PluginManager.InitiatedPlugin mappedPlugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.LOGIN);
            if (mappedPlugin != null) {
                loginPlugin = (LoginContract) mappedPlugin.instance;
                loginPlugin.setPluginConfigurationParams(mappedPlugin.configuration);
            }

        } catch (Exception e) {
            APLogger.error(TAG, "login plugin initialization failure", e);
        }

        return loginPlugin;
    }

    public static void registerToEvent(Context context, RequestType requestType, LoginContractBroadcasterReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(requestType.getValue()));
    }

    public static void unregisterFromEvent(Context context, LoginContractBroadcasterReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void notifyEvent(Context context, RequestType requestType, boolean result) {
        Intent intent = new Intent(requestType.getValue());
        // Every receiver currently registered for this action gets the same result, since
        // registration is keyed only by request type.
        intent.putExtra(EVENT_SUCCESS_KEY, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static class LoginContractBroadcasterReceiver extends BroadcastReceiver {
        private LoginContract.Callback callback;

        public LoginContractBroadcasterReceiver(LoginContract.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                // A broadcast without the extra counts as failure.
                boolean result = intent.getBooleanExtra(EVENT_SUCCESS_KEY, false);
                callback.onResult(result);
                // Unregistering after the first delivery makes each receiver fire once per
                // registration.
                unregisterFromEvent(context, this);
            }
        }
    }

    public enum RequestType {
        LOGIN("login_event"),
        LOGOUT("logout_event"),
        GET_TOKEN("get_token_event"),
        CLOSED("closed"),
        LOCKED("locked");

        /**
         * The value becomes the intent action used both to register receivers and to send events.
         */
        private String value;

        RequestType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
