package com.calletro.plugin_manager.login;

import android.content.Context;

import com.calletro.plugin_manager.playersmanager.Playable;

import java.util.Map;

/**
 * Turns the callback-style LoginContract calls into local broadcasts. A subclass does the work in
 * the protected abstract methods and then reports the result with notifyEvent.
 */
public abstract class AsyncLoginContract implements LoginContract {

    /**
     * Async login call. <p/>
     * Extending classes should use {@link AsyncLoginContract#notifyEvent} in order to notify user login status.
     *
     *
     * @param context
     * @param additionalParams that can or will be used for login process.
     * @param callback that will be called by sending a local broadcast event (LoginContractBroadcasterReceiver).
     */
    @Override
    public void login(Context context, Map additionalParams, Callback callback) {
        // The receiver is registered before the subclass runs. This way, a notifyEvent sent
        // synchronously inside login is still received.
        LoginManager.LoginContractBroadcasterReceiver receiver = new LoginManager.LoginContractBroadcasterReceiver(callback);
        // Each call adds another receiver for the same event, so one notification reaches every
        // callback still waiting. Each receiver unregisters after its first result.
        LoginManager.registerToEvent(context, LoginManager.RequestType.LOGIN, receiver);
        login(context, additionalParams);
    }

    /**
     * See {@link AsyncLoginContract#login(Context, Map, Callback)} }. <p/>
     * In the case of using play data.
     *
     * @param context
     * @param playable
     * @param additionalParams
     * @param callback
     */
    @Override
    public void login(Context context, Playable playable, Map additionalParams, Callback callback) {
        // The same register-then-run order as the login without a playable.
        LoginManager.LoginContractBroadcasterReceiver receiver = new LoginManager.LoginContractBroadcasterReceiver(callback);
        LoginManager.registerToEvent(context, LoginManager.RequestType.LOGIN, receiver);
        login(context, playable, additionalParams);
    }

    /**
     * Async logout call. <p/>
     * Extending classes should use {@link AsyncLoginContract#notifyEvent} in order to notify user login status.
     *
     * @param context
     * @param additionalParams that can or will be used for login process.
     * @param callback that will be called by sending a local broadcast event (LoginContractBroadcasterReceiver).
     */
    @Override
    public void logout(Context context, Map additionalParams, Callback callback) {
        // Logout results use the LOGOUT event, so a pending login callback does not receive them.
        LoginManager.LoginContractBroadcasterReceiver receiver = new LoginManager.LoginContractBroadcasterReceiver(callback);
        LoginManager.registerToEvent(context, LoginManager.RequestType.LOGOUT, receiver);
        logout(context, additionalParams);
    }

    /**
     * Get token callback.
     *
     * @param context
     * @param callback that will be called by sending a local broadcast event (LoginContractBroadcasterReceiver).
     */
    @Override
    public void getToken(Context context, Callback callback) {
        // Only registers for GET_TOKEN. The callback fires only when something sends a GET_TOKEN
        // notifyEvent.
        LoginManager.LoginContractBroadcasterReceiver receiver = new LoginManager.LoginContractBroadcasterReceiver(callback);
        LoginManager.registerToEvent(context, LoginManager.RequestType.GET_TOKEN, receiver);
    }

    /**
     *  Is item locked callback using a local broadcast event (LoginContractBroadcasterReceiver).
     * */
    @Override
    public void isItemLocked(Context context, Object item, Callback callback) {
        // Only registers for LOCKED. The callback waits until a LOCKED event is broadcast.
        LoginManager.LoginContractBroadcasterReceiver receiver = new LoginManager.LoginContractBroadcasterReceiver(callback);
        LoginManager.registerToEvent(context, LoginManager.RequestType.LOCKED, receiver);
    }

    /**
     * Sends the event for the current request type (event types are defined in {@link LoginManager.RequestType}).
     *
     * @param context to send notification by
     * @param requestType is related to async method event type
     * @param result of current process (true / false)
     */
    protected void notifyEvent(Context context, LoginManager.RequestType requestType, boolean result) {
        LoginManager.notifyEvent(context, requestType, result);
    }

    @Override
    public Map getUserData() {
        // Default behaviour: returns null.
        return LoginContract.super.getUserData();
    }

    @Override
    public void setUserData(Map userData) {
        // Default behaviour: the map is discarded.
        LoginContract.super.setUserData(userData);
    }

    protected abstract void login(Context context, Map additionalParams);

    protected abstract void login(Context context, Playable playable, Map additionalParams);

    protected abstract void logout(Context context, Map additionalParams);
}
