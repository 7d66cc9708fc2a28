/*
 * Base for AppCompat screens that holds the per-activity state exposed through APBaseActivityI and
 * hands every lifecycle callback to APBaseActivityBehaviour. Each lifecycle override calls super
 * first and then passes this activity to the matching static behaviour method, so the behaviour
 * always sees an activity whose framework step has already finished. The restore flag, background
 * duration, store-front handler and parent-lock flag are plain fields that change only through
 * their setters. The reminder receiver and the Facebook CallbackManager are filled on demand.
 */
package com.calletro.activities.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.calletro.util.PermissionsUtil;
import com.facebook.CallbackManager;

public class APBaseActivity extends AppCompatActivity implements APBaseActivityI{

	/**
	 * Stays false until setIsActivityRestored changes it; nothing in this class sets it on its
	 * own.
	 */
	protected boolean isActivityRestored = false;
	protected long backgroundDuration = 0;
	/**
	 * Null until initInAppEPGRemiderReceiver stores the behaviour's receiver, so
	 * getInAppEPGReceiver returns null before then.
	 */
	protected BroadcastReceiver EPGReminderReceiver;
	protected CallbackManager mCallbackManager;
	protected StoreFrontViewHandlerI storeFrontHandler;
    protected boolean mParentLockPassed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APBaseActivityBehaviour.onCreate(this, savedInstanceState);
	}

	@Override
	public void onStart(){
		super.onStart();
		APBaseActivityBehaviour.onStart(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		APBaseActivityBehaviour.onResume(this);
	}



	@Override
	public void onPause(){
		 super.onPause();
		APBaseActivityBehaviour.onPause(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// super runs first, so the framework's own state is already in outState when the behaviour
		// adds to it.
		APBaseActivityBehaviour.onSaveInstanceState(this, outState);
	}

	@Override
	public void onStop(){
		 super.onStop();
		 APBaseActivityBehaviour.onStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		APBaseActivityBehaviour.onActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	public boolean isActivityRestored() {
		return isActivityRestored;
	}

	@Override
	public void setIsActivityRestored(boolean isRestored) {
		isActivityRestored = isRestored;
	}

	@Override
	public  long getBackgroundDuration() {
		return  backgroundDuration;
	}

	@Override
	public void setBackgroundDuration(long duration) {
		backgroundDuration = duration;
	}
	
	@Override
	public BroadcastReceiver getInAppEPGReceiver() {
		return EPGReminderReceiver;
	}

	@Override
	public BroadcastReceiver initInAppEPGRemiderReceiver() {
		// Each call overwrites any earlier receiver with the behaviour's result, and
		// getInAppEPGReceiver returns whichever one was stored last.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

	@Override
	public CallbackManager getFBCallBackManager() {
		// Created once on first request and then reused, so every caller gets the same
		// CallbackManager for this activity.
		if (mCallbackManager == null) {
			mCallbackManager = CallbackManager.Factory.create();
		}
		return mCallbackManager;
	}

	@Override
	public void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI storeFrontHandler) {
		this.storeFrontHandler = storeFrontHandler;
	}

	@Override
    public void setParentLockPassed(boolean passed) {
        mParentLockPassed = passed;
    }

    @Override
    public boolean getParentLockPassed() {
        return mParentLockPassed;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the permission names and grant results are passed on, so the handler does not see
		// the request code.
		PermissionsUtil.handlePermissionResponse(this, permissions, grantResults);
	}
}
