/*
 * Loads the account named by the accountId property and reports the outcome to the intro activity
 * that created it. load starts an APAccountLoader with the inner listener; cancel sets a flag that
 * silences any later callbacks.
 */
package com.calletro.loader;

import android.content.Context;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.APAccountLoaderListener;

public class IntroLoader {

	private String accountId;
	private APAccountLoader accountLoader;
	private AppIntroActivity introActivity;
	private boolean isActivityDead;

	public IntroLoader(Context context) {
		// The context must be an AppIntroActivity; any other context fails this cast.
		introActivity = (AppIntroActivity)context;
		accountId = AppData.getProperty("accountId");
	}
	
	public void load() {
		accountLoader = new APAccountLoader(new AccountLoaderListener(), accountId);
		accountLoader.loadBean();
	}
	
	public void cancel() {
		isActivityDead = true;
	}
	
	public class AccountLoaderListener extends APAccountLoaderListener {
		
		public AccountLoaderListener() {
			super(introActivity);
		}
		
		@Override
		protected void handleApplicationDataLoaded(APAccount loadedAccount) {
			// Skips the callback once cancel has run, so a late result does not reach an activity
			// that is gone.
			if(!isActivityDead) {
				introActivity.onCoreDataLoaded();
			}
		}
		
		@Override
		protected void handleApplicationDataLoadFailed(Exception exception) {
			if(!isActivityDead) {
				introActivity.onApplicationDataLoadFailed(exception);
			}
		}
	}
}
