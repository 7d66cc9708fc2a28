/*
 * Schedules program reminders as exact wake-up alarms and turns them into notifications.
 * addProgramToReminder maps a program's string id to an int alarm id, stores the program JSON in a
 * broadcast PendingIntent aimed at this receiver, and sets the alarm. When the alarm fires,
 * onReceive hands the intent to the configured reminder handler, and createNewNotification builds
 * the notification from the JSON. String ids that parse as integers are used directly; others are
 * mapped through a separate preferences file, with new ids taken from the clock. Whether a
 * reminder exists is checked by looking up a matching PendingIntent without creating one.
 */
package com.calletro.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.AlarmManagerCompat;
import android.support.v4.app.NotificationCompat;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.push.PushUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.util.Calendar;
import java.util.Date;

public class AlarmManagerUtil extends BroadcastReceiver {

					private static final String			ALARM_MANGER_NOTIFICATION_ID	= "alarmManegerNotificationID";
					private static final String			TAG								= "AlarmManagerUtil";
	/**
	 * Marks an id with no int form. It is the default for both parsing and cache lookups, so any
	 * result equal to it means not found.
	 */
	static final	int									UNDEFINED_IDENTIFIER			= Integer.MIN_VALUE;
	static final	String								ALARM_IDS_FILE_NAME				= "alarm_ids_file";
	/**
	 * Created lazily by getAlarmIdsPrefUtil and kept for the life of the process.
	 */
	static			PreferenceUtil						alarmIdsPrefUtil				= null;

	/**
	 * @return true if programId argument exists in reminder, false otherwise.
	 */
	public static boolean removeIfExistsInReminder (Context context, String programId) {
		APLogger.info(TAG, "removeIfExistsInReminder Reminder: " + context.getClass().getName() +
				", program: " + programId);

		// The existence check uses the cached mapping, so it has to run before removeCachedAlarmId
		// below.
		boolean isExists = isAlarmSet(context,
				programId);

		if ( isExists ) {
			removePendingIntent(context, programId);
		} else {
			APLogger.warn(TAG, "pending intent, the program isn't exists, program id: " + programId);
		}

		// The cached id is removed whether or not an alarm was set.
		removeCachedAlarmId(programId);

		return isExists;
	}

	public static boolean isAlarmSet (Context context,
			String programId) {
		// Ids that are empty, non-numeric and not cached give UNDEFINED_IDENTIFIER and count as
		// not set, without querying the system.
		int notificationId = AlarmManagerUtil.convertIdToInteger(programId);
		boolean isExists = false;

		if ( notificationId != AlarmManagerUtil.UNDEFINED_IDENTIFIER ) {
			isExists = isAlarmSet(context,
					notificationId);
		}

		return isExists;
	}

	public static boolean isAlarmSet (Context context, int notificationId) {
		// getPendingIntent uses FLAG_NO_CREATE, so null means no live PendingIntent with this
		// request code, action and category exists.
		PendingIntent pendingIntent = getPendingIntent(context, notificationId);

		boolean isExists = pendingIntent != null;

		return isExists;
	}

	public static void createNewNotification (Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int smallIcon;
		String imageId = null;
		String title = null;
		String channelId = null;
		// Assumes the intent carries extras; the JSON key matches the one set in
		// addProgramToReminder.
		String programJson = (String) intent.getExtras().get("alarmManegerProgramJson");
		boolean shouldPlay = false;

		// With no JSON, imageId stays null, so the request code and notification id below both
		// become UNDEFINED_IDENTIFIER.
		if ( !StringUtil.isEmpty(programJson) ) {
			ImageLoader.ImageHolder imageHolder = SerializationUtils.fromJson(programJson, ImageLoader.ImageHolder.class);
			imageId = imageHolder.getImageId();
			title = imageHolder.getTitle();
			channelId = imageHolder.getExtension("program_item_channel_id");
			shouldPlay = Boolean.parseBoolean(imageHolder.getExtension("program_item_should_play"));
		}

		Intent notificationIntent = APDynamicConfiguration.getProgramRemainderHandler().getReminderNotificationTargetIntent(context);
		notificationIntent.putExtra("alarmManegerProgramJson", programJson);

		String scheme_url = null;
		if (shouldPlay) {
			Uri schemeData;
			// Builds a deep link such as <prefix>://play?channelid=42 so that opening the
			// notification starts playback of that channel.
			scheme_url = context.getString(OSUtil.getStringResourceIdentifier("scheme_url_prefix")) + "://play?channelid=" + channelId;
			schemeData = Uri.parse(scheme_url);
			APLogger.info(TAG, "createNewNotification: add scheme to data, URI =  " + schemeData.toString());
			notificationIntent.setData(schemeData);
		}

		String source = "Reminder";
		String medium = "Calletro";
		String medium_type = title;
		String campaign = context.getString(OSUtil.getStringResourceIdentifier("app_name"));
		String content = scheme_url;
		String mid_session = null;

		PushUtil.setAnalyticsParams(notificationIntent, source, medium, medium_type, campaign, content, mid_session, null);

		// The program's alarm id is the request code, so each reminder keeps its own
		// PendingIntent with its own extras and data.
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,
				AlarmManagerUtil.convertIdToInteger(imageId),
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		smallIcon = OSUtil.getDrawableResourceIdentifier("notification_icon");

		// A resource id of 0 means no drawable named notification_icon exists, so the launcher
		// icon is used instead.
		if ( smallIcon == 0 ) {
			smallIcon = OSUtil.getDrawableResourceIdentifier("ic_launcher");
		}

		Notification nottification_new = null;

		Uri notification_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Default notification channel id
		String channelIdStr = new NotificationUtils(context).getDefaultChannelId();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelIdStr);

		builder.setSmallIcon(smallIcon);

		builder.setContentTitle((CharSequence) campaign);
		builder.setContentText((CharSequence) title);
		builder.setContentIntent(pendingNotificationIntent);
		builder.setAutoCancel(true);
		builder.setSound(notification_sound);
		builder.setColor(context.getResources().getColor(OSUtil.getColorResourceIdentifier("notification_icon_background")));

		nottification_new = builder.build();

		// Must be computed before the cached id is removed on the next step, for the same reason
		// as the request code above.
		int  notificationID      = AlarmManagerUtil.convertIdToInteger(imageId);

		//If we are going to show Notification, we should also remove from Reminder to get rid of duplications
		AlarmManagerUtil.removeIfExistsInReminder(context, imageId);

		notificationManager.notify(notificationID, nottification_new);

		APLogger.info("NotificationManager", "Created new notification notificationID: "+ imageId + ", contentText: " + title);
	}

	/**
	 * The first trigger is due immediately; repeatInSeconds is converted to milliseconds, e.g.
	 * 3600 becomes 3600000. Inexact repeating lets the system batch deliveries.
	 */
	public static void setRepeatingAlarm (Context context, PendingIntent pendingIntent, long repeatInSeconds) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();

		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(),
				repeatInSeconds * 1000,
				pendingIntent);
	}

	/**
	 * Cancelling the PendingIntent itself, not only the alarm, makes later FLAG_NO_CREATE lookups
	 * return null, so isAlarmSet then reports false.
	 */
	public static void cancelAlarm (Context context, PendingIntent intent) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(intent);
		intent.cancel();
	}

	/**
	 * Method receives attributes and adds program to reminder. It returns an alarmID which stands for the alarm,
	 * the caller needs to save this ID.
	 *
	 * @return alarmManagerId
	 */
	public static int addProgramToReminder (Context context, String programId, String json, long reminderTime) {
		// A numeric programId is used as-is and never cached. A non-numeric one reuses its cached
		// id, or gets a fresh one that is stored so later lookups find it.
		APLogger.info(TAG, "Function:addProgramToReminder - Add Reminder: " + context.getClass().getName() + ", json: " + json);

		int alarmManagerId = convertIdToInteger(programId);

		if ( alarmManagerId == UNDEFINED_IDENTIFIER ) {
			alarmManagerId = generateId(context);
			addIdToCache(alarmManagerId, programId);
		}

		Bundle extras = new Bundle();
		extras.putString("alarmManegerProgramJson", json);
		// For an id that already has a reminder, FLAG_UPDATE_CURRENT swaps in the new JSON, and
		// setting the alarm again replaces its time.
		PendingIntent pendingIntent = generatePendingIntent(context, alarmManagerId, extras);

		setAlarmToTime(context, reminderTime, pendingIntent);

		return alarmManagerId;
	}

	/**
	 * Method converts id (saved as String from app's perspective) to integer used by OS
	 *
	 * @return identifier
	 */
	public static int convertIdToInteger (String id) {
		int identifier = UNDEFINED_IDENTIFIER;

		if ( StringUtil.isNotEmpty(id) ) {
			try {
				// For example, "1234" gives 1234. "abc" throws, is ignored and leaves
				// UNDEFINED_IDENTIFIER, which sends it to the cache lookup.
				identifier = Integer.valueOf(id);
			} catch(Exception e) {}

			if ( identifier == UNDEFINED_IDENTIFIER ) {
				identifier = getCachedAlarmId(id);
			}
		}

		return identifier;
	}

	@Override
	public void onReceive (Context context, Intent intent) {
		APLogger.info(TAG, "onReceive: " + context.getClass().getName() + ", ContentText: ");

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

		APLogger.info(TAG,
				"onReceive: " + intent.getExtras().toString() +
						", id: " +
						intent.getStringExtra(ALARM_MANGER_NOTIFICATION_ID));

		APDynamicConfiguration.getProgramRemainderHandler().onAlarmReceived(context, intent);

		wl.release();
	}

	private static PendingIntent getPendingIntent (Context context, int notificationID) {
		// Class, action and category must match generatePendingIntent exactly, or a set alarm will
		// not be found; extras play no part in the match.
		Intent myIntent = new Intent(context, AlarmManagerUtil.class);
		myIntent.setAction("com.calletro.intent.EPG_REMAINDER");
		myIntent.addCategory(OSUtil.getPackageName());
		return PendingIntent.getBroadcast(context, notificationID, myIntent, PendingIntent.FLAG_NO_CREATE);
	}

	private static void removePendingIntent (Context context, String programId) {
		int notificationID = AlarmManagerUtil.convertIdToInteger(programId);

		if ( notificationID != AlarmManagerUtil.UNDEFINED_IDENTIFIER ) {
			removePendingIntent(context,
					notificationID);
		}

	}

	/**
	 * Does nothing when no matching PendingIntent exists, so calling it twice is harmless.
	 */
	private static void removePendingIntent (Context context, int notificationID) {
		PendingIntent pendingIntent = getPendingIntent(context, notificationID);

		if ( pendingIntent != null ) {
			cancelAlarm(context, pendingIntent);
		}
	}

	private static PendingIntent generatePendingIntent (Context context, int notificationID, Bundle extras) {

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(context, AlarmManagerUtil.class);
		myIntent.setAction("com.calletro.intent.EPG_REMAINDER");
		myIntent.addCategory(OSUtil.getPackageName());

		if(extras != null)
			myIntent.putExtras(extras);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				notificationID,
				myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT); // updates the extras of an existing reminder

		return pendingIntent;
	}

	static void setAlarmToTime (Context context, long reminderTime, PendingIntent pendingIntent) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// reminderTime is wall-clock milliseconds, and RTC_WAKEUP wakes the device at that moment.
		AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, reminderTime, pendingIntent);
	}

	private static int generateId (Context context) {
		// The millisecond clock is cut to its low 32 bits, so the value may be negative. The loop
		// then steps up until no alarm uses the id.
		int identifier = (int) (new Date()).getTime();

		while(isAlarmSet(context, identifier)){++identifier;}

		return identifier;
	}

	static int getCachedAlarmId (String id) {
		int cachedAlarmId = UNDEFINED_IDENTIFIER;

		if ( StringUtil.isNotEmpty(id) ) {
			cachedAlarmId = getAlarmIdsPrefUtil().getIntPref(id, UNDEFINED_IDENTIFIER);
		}

		return cachedAlarmId;
	}

	/**
	 * Clears the key from both the alarm id file and the default preferences.
	 */
	static void removeCachedAlarmId (String id) {
		if ( StringUtil.isNotEmpty(id) ) {
			getAlarmIdsPrefUtil().removePref(id);
			PreferenceUtil.getInstance().removePref(id);
		}
	}

	static void addIdToCache (int alarmId, String id) {

		// Ids that are undefined or empty are not stored, so the cache never maps to
		// UNDEFINED_IDENTIFIER.
		if ( (alarmId != UNDEFINED_IDENTIFIER) && StringUtil.isNotEmpty(id) ) {
			getAlarmIdsPrefUtil().setIntPref(id, alarmId);
		}
	}

	static PreferenceUtil getAlarmIdsPrefUtil () {

		if ( alarmIdsPrefUtil == null ) {
			alarmIdsPrefUtil = PreferenceUtil.getInstance(ALARM_IDS_FILE_NAME);
		}

		return alarmIdsPrefUtil;
	}

}
