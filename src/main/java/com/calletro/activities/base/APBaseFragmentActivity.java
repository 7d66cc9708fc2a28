/*
 * Base for React-aware screens that runs APBaseActivityBehaviour after each framework lifecycle
 * callback and keeps the activity state read through APBaseActivityI. Creation adds one step
 * beyond the behaviour: it asks the PlayersManager singleton to set up players if needed. The
 * remaining members store the restore flag, background duration, reminder receiver, store-front
 * handler and parent-lock flag. They also create the Facebook CallbackManager lazily on first
 * request.
 */
package com.calletro.activities.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.reactnative.views.ReactAwareActivity;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.calletro.util.PermissionsUtil;
import com.facebook.CallbackManager;

public class APBaseFragmentActivity extends ReactAwareActivity implements APBaseActivityI {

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
		// Runs on every onCreate, after the shared behaviour. It passes the application context,
		// so this call gives the manager no reference to the activity itself.
		PlayersManager.getInstance().initializePlayersIfNeeded(getApplicationContext());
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
		// As in the other callbacks, super runs first, so outState already holds the framework's
		// state before the behaviour writes to it.
		APBaseActivityBehaviour.onSaveInstanceState(this, outState);

	}

	@Override
	public void onStop(){
		 super.onStop();
		 APBaseActivityBehaviour.onStop(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// This override is public here, while the other base activities declare it protected; the
		// forwarding order is the same.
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
	public void setBackgroundDuration(long backgroundDuration) {
		this.backgroundDuration = backgroundDuration;
	}

	@Override
	public  BroadcastReceiver initInAppEPGRemiderReceiver(){
		// Overwrites the stored receiver on every call, and getInAppEPGReceiver returns null until
		// this has run at least once.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

	@Override
	public BroadcastReceiver getInAppEPGReceiver() {
		return EPGReminderReceiver;
	}

	@Override
	public CallbackManager getFBCallBackManager() {
		// The null check means one CallbackManager per activity instance, which all callers share.
		if (mCallbackManager == null) {
			mCallbackManager = CallbackManager.Factory.create();
		}

		return mCallbackManager;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards only permissions and grantResults; requestCode does not reach the handler.
		PermissionsUtil.handlePermissionResponse(this, permissions, grantResults);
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



}
