/*
 * Base for options-menu handlers an Activity can pass its menu callbacks to; subclasses build the
 * menu and handle selections, while preparing the menu accepts by default.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public abstract class MenuHandler {
	protected Activity mActivity;

	public MenuHandler(){
		
	}
	
	public MenuHandler(Activity activity){
		mActivity = activity;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu){
		return true;
	}
	
	public abstract boolean onCreateOptionsMenu(Menu menu);
	public abstract boolean onOptionsItemSelected(MenuItem item);
}
