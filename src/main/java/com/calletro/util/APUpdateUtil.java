package com.calletro.util;

import android.app.Activity;

import net.hockeyapp.android.UpdateManager;

/**
 * Class with auto update methods. Updates are using HockeyApp autoupdates.
 * 
 * To use autoupdate, call APUpdateUtil.checkForUpdates(this) on Activity.onCreate in your
 * main or start up Activity. Updates are only checked in debug mode, with the crash log system id
 * as application id.
 */
public class APUpdateUtil {

	// ----------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------- Public Methods --------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------

	public static void checkForUpdates(Activity activity) {
		// Register only in debug mode and only with a non-empty crash log system id, which doubles
		// as the update application id.
		String applicationId = APCrashUtil.getCrashLogSystemId();
		if ( APDebugUtil.getIsInDebugMode() && StringUtil.isNotEmpty(applicationId) ) {
			UpdateManager.register(activity, applicationId);
		}
	}

}
