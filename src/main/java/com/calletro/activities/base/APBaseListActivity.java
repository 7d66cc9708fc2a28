/*
 * Base for list screens built on ListActivity that gives them the same lifecycle forwarding and
 * state as the other base activities in this package. Each lifecycle override calls super and then
 * hands this activity to APBaseActivityBehaviour. The restore flag, background duration, reminder
 * receiver, store-front handler and parent-lock flag are plain fields behind the APBaseActivityI
 * accessors. The Facebook CallbackManager is created on first request. Unlike APBaseActivity, this
 * class does not override onRequestPermissionsResult.
 */
package com.calletro.activities.base;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.facebook.CallbackManager;

public class APBaseListActivity extends ListActivity implements APBaseActivityI{

	protected boolean isActivityRestored = false;
	protected long backgroundDuration = 0;
	protected BroadcastReceiver EPGReminderReceiver;
	protected CallbackManager mCallbackManager;
	/**
	 * Set only through onUpdateStoreFrontViewHandler; it is protected and nothing in this class
	 * reads it.
	 */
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
		// super runs first, so the behaviour sees outState after the framework has filled it.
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
		// Result handling is left to the behaviour after super, and this class keeps no request
		// codes of its own.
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
		return backgroundDuration;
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
		// Stores the behaviour's result over any earlier one; before the first call
		// getInAppEPGReceiver returns null.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

	@Override
	public void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI handler) {
		storeFrontHandler = handler;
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
	  public CallbackManager getFBCallBackManager() {
		 // Creation happens only while the field is null, so later calls return the same manager.
		 if(mCallbackManager ==null){
			 mCallbackManager = CallbackManager.Factory.create();
		 }
		  return mCallbackManager;
	  }
}
