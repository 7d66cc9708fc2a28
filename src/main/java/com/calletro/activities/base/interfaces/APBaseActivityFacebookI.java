/*
 * Exposes the Facebook callback manager that receives forwarded activity results.
 */
package com.calletro.activities.base.interfaces;

import com.facebook.CallbackManager;

public interface APBaseActivityFacebookI {
    CallbackManager getFBCallBackManager();
}
