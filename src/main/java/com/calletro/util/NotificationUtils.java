/*
 * Makes sure a default notification channel exists on Android 8.0 and later, and exposes its id.
 * The constructor checks for a channel whose id is the package name and creates it only when
 * missing. The context is held weakly, so getDefaultChannelId returns null once it has been
 * collected.
 */
package com.calletro.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

public class NotificationUtils {

	public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";
	

	WeakReference<Context> weakContext;

	public NotificationUtils( Context parentContext) {
		weakContext = new WeakReference<Context>(parentContext);
		// Channels do not exist before API 26, so on older versions only the context is stored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return;

		String channelId = getDefaultChannelIdPrivate(parentContext);
		NotificationChannel channel = getManager(parentContext).getNotificationChannel(channelId);
		if (channel == null) {
			createChannels(parentContext);
		}

	}

	public  String getDefaultChannelId() {

		Context ctx = weakContext.get();
		if (ctx != null) {
			return getDefaultChannelIdPrivate(ctx);
		}
		return null;

	}

	private NotificationManager getManager( Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private String getDefaultChannelIdPrivate(Context context) {

		return context.getPackageName();
	}

	@TargetApi(Build.VERSION_CODES.O)
	private  void createChannels( Context context) {
		String id = context.getPackageName();
		String name = ANDROID_CHANNEL_NAME;
		int importance = NotificationManager.IMPORTANCE_DEFAULT;

		// Default importance, with lights, vibration and full content shown on the lock screen.
		NotificationChannel channel = new NotificationChannel(id, name, importance);
		channel.enableLights(true);
		channel.enableVibration(true);

		channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		getManager(context).createNotificationChannel(channel);

	}

}
