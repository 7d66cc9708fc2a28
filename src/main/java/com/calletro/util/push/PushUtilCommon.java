package com.calletro.util.push;

import android.content.Intent;
import android.os.Bundle;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * This is a utility class which defines some common methods for the different push plugins providers for Android.
 */
public class PushUtilCommon
{
	/**
	 * Provider name - Calletro
	 */
	public static final String CALLETRO_PROVIDE = "Calletro";

	public static final String NOTIFICATION_ID = "Notification ID";
	public static final String PROVIDER = "Provider";
	public static final String URL_SCHEME = "URL Scheme";
	public static final String TICKER_TEXT = "Ticker Text";
	public static final String HEADER_TEXT = "Header Text";
	public static final String MESSAGE_STARS_URL = "Message Stars URL";
	public static final String GENERAL_PUSH_TYPE = "General Push";
	public static final String REMINDER_TYPE = "Reminder";
	public static final String TYPE = "Type";

	private static final String TAG = PushUtil.class.getSimpleName();

	/**
	 * A String constant holding the "com.google.android.c2dm.intent.REGISTRATION" value.
	 */
	public static final String REGISTER = "com.google.android.c2dm.intent.REGISTRATION";

	/**
	 * A String constant holding the "com.google.android.c2dm.intent.UNREGISTRATION" value.
	 */
	public static final String UNREGISTER = "com.google.android.c2dm.intent.UNREGISTRATION";

	/**
	 * This field holds the Extra field for an image url attached to a push message.
	 */
	public static final String EXTRA_NOTIFICATION_IMG_URL_KEY = "event_source_image_url";

	/**
	 * This field holds the key which identifies whether or not we have registered to the push provider.
	 */
	public static final String REGISTERED_TO_PUSH_SERVER = "registered_to_push_server";

	/**
	 * This method puts push analytics params with extended data into the intent.
	 * @param intent the intent receiving the extras
	 * @param messageId message identifier
	 */
	public static void updateAnalyticsParams(Intent intent, String messageId, boolean hasMessage, Bundle extraFields, String provider, String url_scheme, String tickerText, String headerText){
			// Writes the same message id under both "messageId" and NOTIFICATION_ID, and always
			// marks the push as a general push.
			intent.putExtra("messageId", messageId);
			intent.putExtra("hasMessage", hasMessage);
			intent.putExtra("extraFields", extraFields);

			intent.putExtra(NOTIFICATION_ID, messageId);
			intent.putExtra(PROVIDER, provider);
			intent.putExtra(URL_SCHEME, url_scheme);
			intent.putExtra(TICKER_TEXT, tickerText);
			intent.putExtra(HEADER_TEXT, headerText);
			intent.putExtra(TYPE, GENERAL_PUSH_TYPE);
	}
	
	/**
	 * This method will set push analytics params, using "N/A" for empty values.
	 * @param intent the intent receiving the extras
	 * @param notificationId message identifier
	 */
	public static void setAnalyticsParams(Intent intent,
											String type,
						                    String provider,
						                    CharSequence tickerText,
						                    CharSequence headerText,
						                    String url_scheme,
						                    String messageStarsUrl,
						                    String notificationId){
		
		String fromTickerText = tickerText != null ? tickerText.toString() : null;
		String fromHeaderText = headerText != null ? headerText.toString() : null;
		
		intent.putExtra(TYPE, getValue(type));
		intent.putExtra(PROVIDER, getValue(provider));
		intent.putExtra(TICKER_TEXT, getValue(fromTickerText));
		intent.putExtra(HEADER_TEXT, getValue(fromHeaderText));
		intent.putExtra(URL_SCHEME, getValue(url_scheme));
		intent.putExtra(MESSAGE_STARS_URL, getValue(messageStarsUrl));
		intent.putExtra(NOTIFICATION_ID, getValue(notificationId));
	}
	
	public static void sendNotificationAnalyticsParams(Intent intent){
		if(intent != null){
			// Only intents carrying a provider extra count as notification taps; others send no
			// event.
			if(intent.getStringExtra(PROVIDER) != null){
				// A TreeMap keeps the parameters in sorted key order.
				Map<String, String> params = new TreeMap<String, String>();
	
				// MESSAGE_STARS_URL is set by setAnalyticsParams but is not sent with this event.
				params.put(TYPE, getExtraValue(intent, TYPE));			
				params.put(PROVIDER, getExtraValue(intent, PROVIDER));
				params.put(TICKER_TEXT, getExtraValue(intent, TICKER_TEXT));
				params.put(HEADER_TEXT, getExtraValue(intent, HEADER_TEXT));
				params.put(URL_SCHEME, getExtraValue(intent, URL_SCHEME));
				params.put(NOTIFICATION_ID, getExtraValue(intent, NOTIFICATION_ID));
	
				AnalyticsAgentUtil.logEvent("Tap Notification", params);
			}
		}
	}

	private static String getExtraValue(Intent intent, String key){
		// getExtras() is non-null here because the PROVIDER extra was already found.
		String value = intent.getExtras().getString(key);
		if(StringUtil.isEmpty(value)){
			value = "N/A";
		}
		return value;
	}
	
	private static String getValue(String value){
		if(StringUtil.isEmpty(value)){
			value = "N/A";
		}
		return value;
	}

	/**
	 * This enum represents the possible Google Play Availability statuses this device can return.
	 */
	public enum eGooglePlayStatus
	{
		  /**
		   * Google play services is available and up to date.
		   */
		  valid,
		  /**
		   * Google Play services is invalid on the device.
		   */
		  invalid,
		  /**
		   * Google Play services is installed but disabled in device settings.
		   */
		  disabled,
		  /**
		   * Google Play services is missing on this device.
		   */
		  missing,
		  /**
		   * Google Play services is out of date.
		   */
		  outOfDate,
		  /**
		   * Another Google Play error occurred.
		   */
		  otherError
	}
}
