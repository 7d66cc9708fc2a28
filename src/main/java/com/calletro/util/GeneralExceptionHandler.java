/*
 * Turns an exception into user feedback on the given context. Without a network connection every
 * exception gives a "no connection" toast. With one, device-registration and device-id exceptions
 * open dialogs whose OK button finishes the Activity, and any other exception gives a general
 * error toast.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.exception.APDeviceIdException;
import com.calletro.identityservice.exception.APDeviceNotRegisteredExcpetion;
import com.calletro.util.ui.Toaster;

public class GeneralExceptionHandler
{

	public static void handleException(final Context context, Exception e) 
	{
		if (OSUtil.hasNetworkConnection(context))
		{
			if (e instanceof APDeviceNotRegisteredExcpetion)
			{
				// When the "uuid_failure" flag is set, a not-registered exception produces no
				// feedback at all.
				if (!AppData.getBooleanProperty("uuid_failure"))
				{
					handleDeviceNotRegisterdException(context);
				}
			}
			else if (e instanceof APDeviceIdException)
			{
				handleDeviceIdException(context);
			}
			else
			{
				showToast(context, StringUtil.getTextFromKeyWithFallback("general_error"));
			}
		}
		else
		{
			showToast(context, StringUtil.getTextFromKeyWithFallback("no_connection"));
		}
	}

	/**
	 * Centers the message by reaching into the toast's default layout. If that view is missing, or
	 * is not a LinearLayout whose first child is a TextView, the exception is caught and the plain
	 * Toaster is used instead.
	 */
	private static void showToast(final Context context, final String msg) {
		try {
			
			Toast d = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			LinearLayout layout = (LinearLayout) d.getView();
			View child = layout.getChildAt(0);
			TextView messageTextView = (TextView) child;
			messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			d.show();

		}catch (Exception e)
		{
			Toaster.toast(context, msg);
		}
	}

	/**
	 * handle the APDeviceNotRegisteredExcpetion exception
	 */
	public static void handleDeviceNotRegisterdException(final Context context)
	{
		// reset data
		AISUtil.setUUID(context, "");
		AISUtil.setDeviceAuthToken(context, "");

		// Stored credentials are cleared before the dialog is built, so they stay cleared even if
		// showing it fails.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(StringUtil.getTextFromKey("device_not_registered_title"))
				.setMessage(StringUtil.getTextFromKey("device_not_registered_message"))
				.setPositiveButton(StringUtil.getTextFromKey("ok_btn"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Only an Activity context is finished; for any other context the handler
						// does nothing more.
						if (context instanceof Activity)
						{
							dialog.dismiss();
							((Activity) context).finish();
						}
					}
				});

		// Errors from creating or showing the dialog are printed and not passed on to the caller.
		try
		{
			AlertDialog alert = builder.create();
			alert.show();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the not-registered case, stored identity data is kept and no flag is checked.
	 */
	public static void handleDeviceIdException(final Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(StringUtil.getTextFromKey("device_id_exception_title"))
				.setMessage(StringUtil.getTextFromKey("device_id_exception_message"))
				.setPositiveButton(StringUtil.getTextFromKey("ok_btn"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						if (context instanceof Activity)
						{
							dialog.dismiss();
							((Activity) context).finish();
						}
					}
				});
		

		try
		{
			AlertDialog alert = builder.create();
			alert.show();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
