package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calletro.util.StringUtil;

import java.util.Date;

/** Shows a date relative to now in the app's language, e.g. "3 hours ago". */
public class DateTextView extends CustomTextView {

    public DateTextView(Context context) {
        super(context);
    }

    public DateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDate(Date date) {
        setVisibility(View.VISIBLE);
        setText(StringUtil.getRelationalDateString(date));
    }
}
