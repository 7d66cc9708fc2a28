/*
 * Adds one thing to AppCompatTextView: setting its text from a localization key through
 * StringUtil. The constructors forward their arguments unchanged.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calletro.util.StringUtil;

/** The app's text view, the base of its own text views; layouts inflate it. */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the localized text of the key. */
    public void setTextFromKey(String key) {
        // The key goes to StringUtil as given, and the text it returns replaces the current text.
        setText(StringUtil.getTextFromKey(key));
    }
}
