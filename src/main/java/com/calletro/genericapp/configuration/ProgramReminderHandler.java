/*
 * Reminder handler that turns each received alarm intent into a notification through
 * ProgramReminderUtil, and returns null when asked for a notification target intent.
 */
package com.calletro.genericapp.configuration;

import android.content.Context;
import android.content.Intent;

import com.calletro.genericapp.utils.ProgramReminderUtil;
import com.calletro.util.epg.ProgramReminderHandlerI;

public class ProgramReminderHandler implements ProgramReminderHandlerI {

	@Override
	public void onAlarmReceived(Context context, Intent epgAlarmintent) {
		ProgramReminderUtil.createNewNotification(context, epgAlarmintent);
	}

	@Override
	public Intent getReminderNotificationTargetIntent(Context context) {
		return null;
	}
}
