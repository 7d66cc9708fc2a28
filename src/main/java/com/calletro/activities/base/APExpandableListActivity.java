/*
 * Base for expandable-list screens built on ExpandableListActivity that follows the same pattern
 * as the other base activities in this package. Each lifecycle override calls super and then hands
 * this activity to APBaseActivityBehaviour. The restore flag, background duration, reminder
 * receiver, store-front handler and parent-lock flag are protected fields exposed through the
 * APBaseActivityI accessors. The Facebook CallbackManager is created on first request and reused
 * afterwards. No onRequestPermissionsResult override is present here.
 */
package com.calletro.activities.base;

import android.app.ExpandableListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.facebook.CallbackManager;

public class APExpandableListActivity extends ExpandableListActivity implements APBaseActivityI
{
	/**
	 * Stays false until setIsActivityRestored changes it; this class never sets it by itself.
	 */
	protected boolean isActivityRestored = false;
	protected long backgroundDuration = 0;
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
		// super runs first, so the behaviour sees outState after the framework has written to it.
		APBaseActivityBehaviour.onSaveInstanceState(this, outState);
	}

	@Override
	public void onStop(){
		 super.onStop();
		 // The behaviour's stop handling runs after the framework's onStop has finished.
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
		// Each call overwrites the stored receiver with the behaviour's result, and
		// getInAppEPGReceiver returns null until this has run once.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

	@Override
	public void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI storeFrontHandler) {
		// The handler is only stored here; it is protected and nothing in this class reads it.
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
	  public CallbackManager getFBCallBackManager() {
		  // Created only while the field is null, so every call after the first returns the same
		  // manager.
		  if(mCallbackManager ==null){
			  mCallbackManager = CallbackManager.Factory.create();
		  }
		  return mCallbackManager;
	  }
}
