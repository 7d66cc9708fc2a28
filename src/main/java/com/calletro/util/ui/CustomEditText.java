/*
 * Subclasses AppCompatEditText without changes. Each constructor forwards its arguments unchanged,
 * so XML inflation and default styles behave exactly as they do for the base class.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** The app's edit text (search boxes); layouts inflate it. */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
