/*
 * Drives a Facebook sign-in from a screen with no content. The static launcher stores the listener
 * and starts the activity. onCreate registers a login callback and starts the read-permission
 * login. onLoggedIn then either starts a second login for publish permissions or reports success.
 * Every outcome goes through takeListener, so the stored listener is called at most once and
 * released, and the screen then finishes.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.FacebookUtil;
import com.calletro.util.facebook.listeners.FBAuthoriziationListener;
import com.calletro.util.facebook.permissions.APFBPermissions;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Invisible screen that signs in to Facebook with the read permissions of a permission type and
 * then asks for its publish permissions when missing; the result goes to the listener given at
 * launch and the screen closes.
 */
public class APFacebookAuthoriziationActivity extends APBaseActivity {

    private static final String PERMISSIONS_TYPE_KEY = "permissions_type";

    /** A listener can't travel in an intent; only the latest launch's listener is kept. */
    private static FBAuthoriziationListener pendingListener;

    /**
     * Read and publish permissions for the launch's type, resolved once in onCreate.
     */
    private APFBPermissions permissions;
    /**
     * Set before the publish login, so the success that follows it ends the flow instead of asking
     * again.
     */
    private boolean askedPublish;

    public static void launchAPFacebookAutherization(Activity activity, FBAuthoriziationListener listener,
                                                     APPermissionsType permissionsType) {
        // A second launch before the first ends replaces this listener, so the first caller is
        // never called back.
        pendingListener = listener;
        Intent intent = new Intent(activity, APFacebookAuthoriziationActivity.class);
        intent.putExtra(PERMISSIONS_TYPE_KEY, permissionsType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APPermissionsType type = (APPermissionsType) getIntent().getSerializableExtra(PERMISSIONS_TYPE_KEY);
        // A missing extra falls back to the Basic permission type.
        permissions = FacebookUtil.getPermissionsByType(type != null ? type : APPermissionsType.Basic);
        LoginManager.getInstance().registerCallback(getFBCallBackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onLoggedIn();
            }

            @Override
            public void onCancel() {
                FBAuthoriziationListener listener = takeListener();
                if (listener != null) listener.onCancel();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                FBAuthoriziationListener listener = takeListener();
                if (listener != null) listener.onError(error);
                finish();
            }
        });
        if (savedInstanceState == null) {
            // Only on first creation, so recreating the screen does not start a second login.
            LoginManager.getInstance().logInWithReadPermissions(this, permissions.getReadPermissions());
        }
    }

    private void onLoggedIn() {
        // Trace: the read login succeeds, the publish list is non-empty and changed, and
        // askedPublish is false, so the publish login starts. Its success calls this method again;
        // askedPublish is now true, so success is reported.
        if (!askedPublish && permissions.getPublishPermissions() != null && !permissions.getPublishPermissions().isEmpty()
                && FacebookUtil.publishPermissionRequestHasChanged(permissions)) {
            askedPublish = true;
            LoginManager.getInstance().logInWithPublishPermissions(this, permissions.getPublishPermissions());
            return;
        }
        FBAuthoriziationListener listener = takeListener();
        if (listener != null) listener.onSuccess();
        finish();
    }

    private static FBAuthoriziationListener takeListener() {
        FBAuthoriziationListener listener = pendingListener;
        pendingListener = null;
        return listener;
    }
}
