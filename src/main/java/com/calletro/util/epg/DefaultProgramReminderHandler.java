/*
 * Makes reminder notifications open the app's own launch activity, and turns each received alarm
 * into a notification by delegating to AlarmManagerUtil.
 */
package com.calletro.util.epg;

import android.content.Context;
import android.content.Intent;

import com.calletro.util.AlarmManagerUtil;

/**
 * Default notification creator, @onAlarmReceived simply creates notification using AlarmManagerUtil.
 * 
 *
 */
public class DefaultProgramReminderHandler implements ProgramReminderHandlerI {

	/* (non-Javadoc)
	 * @see com.calletro.util.epg.ProgramReminderHandlerI#getReminderNotificationTargetIntent(android.content.Context)
	 */
	@Override
	public Intent getReminderNotificationTargetIntent(Context context) {
		// getLaunchIntentForPackage returns null when the package has no launcher activity, so
		// callers receive null in that case.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/* (non-Javadoc)
	 * @see com.calletro.util.epg.ProgramReminderHandlerI#onAlarmReceived(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onAlarmReceived(Context context, Intent intent) {
		AlarmManagerUtil.createNewNotification(context, intent);
	}
}
