/*
 * Supplies default behaviour for login plugins built on the asynchronous contract. The login token
 * is kept in shared preferences under one fixed key, the configuration map is held for subclasses
 * through getPluginParams, and both startup hooks finish at once. Subclasses still implement the
 * login and logout steps and the synchronous lock check.
 */
package com.calletro.plugin_manager.login;

import android.content.Context;

import com.calletro.plugin_manager.hook.HookListener;
import com.calletro.util.PreferenceUtil;

import java.util.Map;

public abstract class BaseLoginContract extends AsyncLoginContract {
    private static final String LOGIN_TOKEN_KEY = "login_token";
    private Map pluginParams;

    /**
     * Stores the plugin configuration parameters.
     */
    @Override
    public void setPluginConfigurationParams(Map pluginParams) {
        this.pluginParams = pluginParams;
    }

    /**
     * @return True when a token is stored.
     */
    @Override
    public boolean isTokenValid() {
        // Validity here means presence only; the token's content and age are not checked.
        return (getToken() != null);
    }

    @Override
    public String getToken() {
        PreferenceUtil pref = getPrefUtil();
        return pref.getStringPref(LOGIN_TOKEN_KEY, null);
    }

    @Override
    public void setToken(String token) {
        PreferenceUtil pref = getPrefUtil();
        pref.setStringPref(LOGIN_TOKEN_KEY, token);
    }

    @Override
    public void executeOnApplicationReady(Context context, HookListener hookListener) {
        // Both hooks report completion immediately so application loading is not held up; a null
        // listener is skipped.
        if (hookListener != null) {
            hookListener.onHookFinished();
        }
    }

    @Override
    public void executeOnStartup(Context context, HookListener hookListener) {
        if (hookListener != null) {
            hookListener.onHookFinished();
        }
    }

    protected Map getPluginParams() {
        return pluginParams;
    }

    private PreferenceUtil getPrefUtil() {
        return PreferenceUtil.getInstance();
    }

    @Override
    public boolean handlePluginScheme(Context context, Map<String, String> extras) {
        return false;
    }

}
