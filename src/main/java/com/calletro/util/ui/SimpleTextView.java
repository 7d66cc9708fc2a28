/*
 * Builds a TextView in code with the given text and gravity, sized by width and height that may be
 * pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTextView {
	public static TextView getView(Context context, String text, int width, int height, int gravity)
	{
		TextView textView=new TextView(context);
		textView.setText(text);
		textView.setGravity(gravity);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		textView.setLayoutParams(params);
		return textView;
	}
}
