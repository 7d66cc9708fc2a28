/*
 * Contract for launching a parent-lock verification flow and for claiming its activity result by
 * request code.
 */
package com.calletro.parentlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public interface APParentLockControllerI {

    public static final int VALIDATION_REQUEST_CODE=3002;
    public void openParentLockIfNeeded(Activity activity, Fragment fragment, String trigger);
    public boolean handleActivityResult(Activity activity, int resultCode, Intent data, int requestCode);
}
