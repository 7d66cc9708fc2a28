/*
 * Static helpers for showing toasts with a custom view or with text; they use the long duration
 * except shortToast and makeLightToast, which use the short one.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Toaster {
	public static void toast(Context context, View view)
	{
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
	
	public static void toast(Context context, String text)
	{
		Toast t = Toast.makeText(context, text, Toast.LENGTH_LONG);
		t.show();
	}
	
	public static void shortToast(Context context, String text)
	{
		Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		t.show();
	}

	
	public static void makeLightToast(Context context, String text) {
		Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		t.show();
	}

	/**
	 * Delegates to the text toast, so it shows for the long duration.
	 */
	public static void makeToast(Context context, String text) {
		toast(context, text);
	}
}
