/*
 * Sets, clears and checks reminders for programs, shows a toast confirming each change, builds
 * click listeners that toggle a reminder and swap the button icon, and posts the notification when
 * a reminder fires. Each reminder is keyed by the holder's image id. createReminderForProgram
 * serializes the whole holder to JSON and passes it to AlarmManagerUtil together with the parsed
 * start time. createNewNotification expects that JSON back in the alarm intent's extras. Button
 * state is not cached: getReminderStateImage asks AlarmManagerUtil every time, so a reminder must
 * be created or removed before its icon is redrawn.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calletro.activities.URLLauncherActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AlarmManagerUtil;
import com.calletro.util.DateUtil;
import com.calletro.util.NotificationUtils;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.CustomTextView;

import java.util.HashMap;
import java.util.Map;

public class ProgramReminderUtil {

	/**
	 * Schedules the reminder at the time parsed from the "cell program start" extension; an
	 * unparseable or missing value arrives as -1. The whole holder is stored as JSON so that the
	 * notification can later be rebuilt from it alone.
	 */
	public static void createReminderForProgram(Context context, ImageLoader.ImageHolder holder) {
		String imageId = holder.getImageId();
		long programTime = getProgramTimeAsLong(holder.getExtension("cell program start"));
		String imageJson = SerializationUtils.toJson(holder);
		AlarmManagerUtil.addProgramToReminder(context,imageId,imageJson,programTime);
		// The confirmation toast requires context to be an Activity; see showReminderToast.
		showReminderToast(context, true);
	}

	/**
	 * Removes by image id only, and the "removed" toast is shown whether or not a reminder
	 * existed.
	 */
	public static void removeReminderForProgram(Context context, ImageLoader.ImageHolder holder) {
		AlarmManagerUtil.removeIfExistsInReminder(context,holder.getImageId());
		showReminderToast(context, false);
	}

    /**
     * Uses the application context, so callers holding only an image holder, such as
     * getReminderStateImage, can query the state.
     */
    public static boolean isReminderSetForProgram(ImageLoader.ImageHolder holder){
        String imageId = holder.getImageId();
        return AlarmManagerUtil.isAlarmSet(CustomApplication.getAppContext(), imageId);
    }

	/**
	 * Precondition: context must be an Activity, because it is cast to find the toast's root view;
	 * any other Context throws ClassCastException. When on is true the "added" icon and text are
	 * shown, otherwise the "removed" ones.
	 */
	public static void showReminderToast(Context context, boolean on){
		LayoutInflater inflater = OSUtil.getLayoutInflater(context);
		View layout = inflater.inflate(OSUtil.getLayoutResourceIdentifier("program_reminder_toast_layout"),
				(ViewGroup)((Activity) context).findViewById(OSUtil.getResourceId("program_reminder_toast_root")));

		ImageView image = (ImageView) layout.findViewById(OSUtil.getResourceId("program_reminder_toast_image"));
		CustomTextView title = (CustomTextView) layout.findViewById(OSUtil.getResourceId("program_reminder_toast_title"));

		if (on) {
			image.setImageDrawable(context.getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("program_reminder_on")));
			title.setTextFromKey("program_reminder_added");
		} else {
			image.setImageDrawable(context.getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("program_reminder_off")));
			title.setTextFromKey("program_reminder_removed");
		}

		// The custom layout replaces the toast's default view; it is centred vertically with no
		// offsets and shown for the short duration.
		Toast toast_video_not_supported = new Toast(context);
		toast_video_not_supported.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_video_not_supported.setDuration(Toast.LENGTH_SHORT);
		toast_video_not_supported.setView(layout);
		toast_video_not_supported.show();
	}

	/**
	 * The returned listener toggles the program's reminder on each click. cellClick means the
	 * listener sits on a whole program cell rather than on the reminder button. screenType chooses
	 * the icon set and is logged as the event's "Trigger".
	 */
	public static View.OnClickListener getReminderButtonClickListener(final Context context,
																		  final ImageLoader.ImageHolder programImageHolder,
																		  final OnReminderSetListener onReminderSetListener,
																		  final boolean cellClick,
																		  final GenericAppConstants.ReminderScreenType screenType){

        return new View.OnClickListener() {
            @Override
            public void onClick(View imageReminder) {

                Map<String, String> eventProperties = new HashMap<String, String>();

                // State is read fresh on every click, so a set reminder is turned off and an unset
                // one on; the optional listener learns the new state before the reminder actually
                // changes.
                if (isReminderSetForProgram(programImageHolder)) {
                    /** turn reminder off */
					if (onReminderSetListener != null) {
						onReminderSetListener.onClicked(false);
					}
                    removeReminderForProgram(context, programImageHolder);
                    eventProperties.put("New State", "OFF");
                } else {
                    /** turn reminder on */
					if (onReminderSetListener != null) {
						onReminderSetListener.onClicked(true);
					}
                    createReminderForProgram(context, programImageHolder);
                    eventProperties.put("New State", "ON");
                }

				// when the whole cell was clicked, update the button inside it; otherwise the clicked view is the button
				ImageView imageToReplace;
				if (cellClick) {
					imageToReplace = (ImageView) imageReminder.findViewById(OSUtil.getResourceId("program_item_play_button"));
				} else {
					imageToReplace = (ImageView) imageReminder;
				}

				// Must run after the create or remove call above, since the icon is chosen from
				// the alarm state queried again; for example, an unset program on a DEFAULT screen
				// switches to "program_reminder_set_button_selector".
				Drawable drawableForImage = getReminderStateImage(programImageHolder, screenType);
				imageToReplace.setImageDrawable(drawableForImage);

				String program_channel_id = programImageHolder.getExtension("cell program channel id");
                eventProperties.put("Program Name", programImageHolder.getTitle());
                eventProperties.put("Channel Name", AdaptersUtil.getChannelName(program_channel_id));
                // An empty show name is logged as "N/A", so the "Show Name" property is present in
                // every event.
                if (StringUtil.isEmpty(programImageHolder.getExtension("cell show name"))) {
                    eventProperties.put("Show Name", "N/A");
                } else {
                    eventProperties.put("Show Name", programImageHolder.getExtension("cell show name"));
                }
                eventProperties.put("Trigger", screenType.toString());
                AnalyticsAgentUtil.logEvent("Program: Personal Reminder Turned On/Off", eventProperties);
            }
        };
    }

    /**
     * Picks one of six selectors from the alarm state and the screen type; a screen type the
     * switch does not handle leaves the result null. Drawables are loaded through the application
     * context with the deprecated getDrawable(int), hence the suppression.
     */
    @SuppressWarnings("deprecation")
	public static Drawable getReminderStateImage(ImageLoader.ImageHolder imageHolder, GenericAppConstants.ReminderScreenType screenType) {

        boolean isAlarmSet = isReminderSetForProgram(imageHolder);
        Drawable drwReminder = null;

        switch(screenType) {
            case DEFAULT:
            {
                if (isAlarmSet){
                    drwReminder = CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("program_reminder_set_button_selector"));
                }else {
                    drwReminder = CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("program_reminder_not_set_button_selector"));
                }
            }
            break;

            case EPG:
            {
                if (isAlarmSet){
                    drwReminder = CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("epg_reminder_set_button_selector"));
                }else {
                    drwReminder = CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("epg_reminder_not_set_button_selector"));
                }
            }
            break;

            case LIVE_DRAWER:
            {
                if (isAlarmSet){
                    drwReminder = CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("live_drawer_reminder_set_button_selector"));
                }else {
                    drwReminder = CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("live_drawer_reminder_not_set_button_selector"));
                }
            }
            break;
        }

        return drwReminder;
    }

	/**
	 * Shows the reminder notification for the program stored in the alarm intent.
	 */
	public static void createNewNotification(Context serviceContext, Intent extrasFromAlarmMngr) {

		// The image id read below is used for four things: the preference key, the PendingIntent
		// request code, the notification id and the key passed to removeIfExistsInReminder.
		NotificationManager mNotificationManager = (NotificationManager) serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// 1. get the program's image holder object
        Bundle bundle = extrasFromAlarmMngr.getExtras();
        // Expects the holder JSON under "alarmManegerProgramJson", written when the reminder was
        // created by createReminderForProgram.
        String programImageHolderJson = (String) bundle.get("alarmManegerProgramJson");
        ImageLoader.ImageHolder programImageHolder =  SerializationUtils.fromJson(programImageHolderJson, ImageLoader.ImageHolder.class);
        String notificationID = programImageHolder.getImageId();
        String contentText = programImageHolder.getTitle();

		// 2. clear the stored preference for this program
		PreferenceUtil.getInstance().removePref(notificationID);

		Intent intent = new Intent();
       String program_show_id = programImageHolder.getExtension("cell show id");
       String program_show_name = programImageHolder.getExtension("cell show name");
       String program_channel_id = programImageHolder.getExtension("cell program channel id");
       String atom_content_src_key = programImageHolder.getExtension("atom content src key");

		// The lock indicator defaults to "false", so a program counts as free unless the extension
		// holds something other than "false" in any case; for example "true" gives isFree false.
		String show_lock_indicator = programImageHolder.getExtension("show_lock_indicator_key", "false");
		boolean isFree = "false".equalsIgnoreCase(show_lock_indicator);


       if (StringUtil.isEmpty(program_channel_id)) {
           /** fall back to the program item's channel id */
           program_channel_id = programImageHolder.getExtension("program_item_channel_id");
       }

       // Boolean.parseBoolean returns true only for "true" ignoring case, so a missing extension
       // counts as not live; either flag alone is enough.
       boolean isInstanceOfProgram = Boolean.parseBoolean(programImageHolder.getExtension("cell program is set as live")) || Boolean.parseBoolean(programImageHolder.getExtension("program_is_live"));
       // The tap target is chosen in order: a live program with a channel id gets a deep-link URI,
       // and a live program with only a stream key opens URLLauncherActivity with stream extras. A
       // non-live program with both show id and name opens the show screen; anything else opens
       // the app's launch intent. A live program with neither channel nor stream keeps the empty
       // Intent.
       if (isInstanceOfProgram) {
           /** Program is live */
           if (StringUtil.isNotEmpty(program_channel_id)) {
               // in case this is a program and there's a channel ID, switch to that channel:
				Uri channelUri = Uri.parse(serviceContext.getString(OSUtil.getStringResourceIdentifier("scheme_url_prefix")) + "://" + "play" + "?channelid=" + program_channel_id);
				Log.i("AlarmManagerUtil", "createNewNotification: add scheme to data, URI =  " + channelUri.toString());
				intent.setData(channelUri);
		   } else if (StringUtil.isNotEmpty(atom_content_src_key)) {
						/** in case this is a video with no channel ID, but a stream definition */
						intent.setClass(serviceContext, URLLauncherActivity.class);
						intent.putExtra("type_string", 2);
						intent.putExtra("stream_url", atom_content_src_key);
						intent.putExtra("stream_name", contentText);
						intent.putExtra("stream_free", isFree);

           }
       } else if (!StringUtil.isEmpty(program_show_id) && !StringUtil.isEmpty(program_show_name)) {

           intent = ShowComponentActivity.createShowActivityIntent(serviceContext, program_show_name, program_show_id, null, null);

       }  else {
			intent = serviceContext.getPackageManager().getLaunchIntentForPackage(serviceContext.getPackageName());
		}

       // The request code is derived from the program's id, so each reminder keeps its own
       // PendingIntent and its own extras.
       PendingIntent pendingIntent = PendingIntent.getActivity(serviceContext, AlarmManagerUtil.convertIdToInteger(notificationID), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // notification texts
        String notificationTitle = StringUtil.getTextFromKey("epg_reminder_dialog_title_text");
        // The body is the program title, a space, then the localized text, e.g. "News" followed by
        // the text for "epg_reminder_dialog_content_text".
        contentText = contentText + " " + StringUtil.getTextFromKey("epg_reminder_dialog_content_text");

        // get the notification icon
        int iconResource = OSUtil.getDrawableResourceIdentifier("notification_icon");
        // A result of 0 is treated as "no such drawable", so apps without a dedicated notification
        // icon fall back to the launcher icon.
        if (iconResource == 0) {
            // fallback to generic icon
            iconResource = OSUtil.getDrawableResourceIdentifier("ic_launcher");
        }

        // get the notification sound (same as default notification sound)
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // notification channel
        String channelId  = new NotificationUtils(serviceContext).getDefaultChannelId();

		// Tapping opens the chosen intent and, with auto-cancel, dismisses the notification; the
		// small icon is tinted with the "notification_icon_background" color.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(serviceContext, channelId)
				.setSmallIcon(iconResource)
				.setAutoCancel(true)
				.setSound(alarmSound)
				.setContentTitle(notificationTitle)
				.setContentText(contentText)
				.setContentIntent(pendingIntent)
				.setColor(serviceContext.getResources().getColor(OSUtil.getColorResourceIdentifier("notification_icon_background")));


		Notification newNotification = notificationBuilder.build();
        // numeric id for the notification
        int notificationIDInteger = AlarmManagerUtil.convertIdToInteger(notificationID);
        // removes alarm from reminders
		AlarmManagerUtil.removeIfExistsInReminder(serviceContext, notificationID);

		// Uses the same integer as the PendingIntent request code; posting again with an equal id
		// replaces the previous notification instead of adding a second one.
		mNotificationManager.notify(notificationIDInteger, newNotification);

		Log.i("NotificationManager", "Created new notification notificationID: " + notificationID + ", contentText: " + contentText);
	}

	/**
	 * Converts a server date string to epoch milliseconds. Any exception, whether from a null or
	 * an unparseable string, is swallowed and -1 is returned, and that value is passed on as the
	 * reminder time.
	 */
	private static long getProgramTimeAsLong(String timeString) {
		long result = -1;

		try {
			result = DateUtil.parseServerDate(timeString).getTime();
		} catch (Exception e) {
		}

		return result;
	}
}
