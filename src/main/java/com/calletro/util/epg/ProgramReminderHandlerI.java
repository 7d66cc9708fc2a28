package com.calletro.util.epg;

import android.content.Context;
import android.content.Intent;

/**
 * This interface defines 2 methods required for handling program recording reminders, within a class that
 * implements this interface. It should provide the creation of a Notification when the reminder is triggered
 * and should supply the Activity responsible for handling the intent sent in that notification.
 * 
 *
 */
public interface ProgramReminderHandlerI {

	/**
	 * Creates intent to open when the "watch now" button is clicked inside the notification created by the reminder
	 * triggered by the AlarmManager.
	 * 
	 * @param context
	 * @return An intent to be opened by the notification for the program reminder.
	 */
	public Intent getReminderNotificationTargetIntent(Context context);

	/**
	 * Creates the Notification that is shown to the user when a reminder for a program is trigerred. 
	 * 
	 * @param context
	 * @param intent
	 */
	public void onAlarmReceived(Context context, Intent intent);
}
