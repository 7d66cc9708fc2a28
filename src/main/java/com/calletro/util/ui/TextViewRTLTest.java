/*
 * Probes the text layout during drawing: if the first line's left edge is at zero, it stores the
 * flipRTL preference as true, and it never clears that preference.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calletro.util.PreferenceUtil;

public class TextViewRTLTest extends TextView{
	
	Context mContext;
	
	public TextViewRTLTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		float x = layout.getLineLeft(0);
		if (x == 0.0f) {
			PreferenceUtil.getInstance().setBooleanPref("flipRTL", true);
		}
	}

}
