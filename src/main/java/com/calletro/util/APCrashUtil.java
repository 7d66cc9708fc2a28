/*
 * Registers the app with the HockeyApp crash manager under an identifier kept in preferences;
 * setCrashLogSystemId must store it before checkForCrashes runs.
 */
package com.calletro.util;

import android.content.Context;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class APCrashUtil {
	
	private static String CRASH_LOG_SYSTEM_ID_KEY = "crash_log_system_id";
	
	public static void checkForCrashes(Context context) {
		String crashLogId = getCrashLogSystemId();
		// Registration is skipped while no identifier is stored, since the getter then returns
		// null.
		if (StringUtil.isNotEmpty(crashLogId)) {
			CrashManager.register(
					context,
					crashLogId,
					new CrashManagerListener() {
						@Override
						public boolean shouldAutoUploadCrashes() {
							// Uploads pending crash reports without asking the user.
							return true;
						}
					}
			);
		}
	}
	
	public static void setCrashLogSystemId(String crashLogSystemId) {
		PreferenceUtil.getInstance().setStringPref(CRASH_LOG_SYSTEM_ID_KEY, crashLogSystemId);
	}
	
	static String getCrashLogSystemId() {
		return PreferenceUtil.getInstance().getStringPref(CRASH_LOG_SYSTEM_ID_KEY, null);
	}
	
}
