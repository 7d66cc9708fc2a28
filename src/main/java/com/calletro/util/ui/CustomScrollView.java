/*
 * Subclasses ScrollView without changes. The three constructors forward their arguments unchanged,
 * so XML inflation with attributes and a default style works as it does for ScrollView.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The app's vertical scroll view, the base of SmoothScrollView; layouts inflate it. */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
