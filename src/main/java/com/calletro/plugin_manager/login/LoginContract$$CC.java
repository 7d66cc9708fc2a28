package com.calletro.plugin_manager.login;

import android.content.Context;

import java.util.Map;

/**
 * Default implementations of {@link LoginContract} methods.
 */
public abstract class LoginContract$$CC {

  /**
   * The default reports every item as unlocked.
   */
  public static void isItemLocked(LoginContract thiz, Context context, Object item, LoginContract.Callback callback) {
    callback.onResult(false);
  }

  /**
   * The default reports success without fetching a token. The callback must not be null.
   */
  public static void getToken(LoginContract thiz, Context context, LoginContract.Callback callback) {
    callback.onResult(true);
  }

  public static Map getUserData(LoginContract thiz) {
    // The default has no user data.
    return null;
  }

  /**
   * The default discards userData.
   */
  public static void setUserData(LoginContract thiz, Map userData) {
  }
}
