/*
 * Adds nothing to ImageViewTouch. Its constructors pass their arguments through, the context-only
 * one with null attributes, so it can be created in code or from XML.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/** An image view that pans and zooms (pinch, double tap) for full-screen images. */
public class TouchImageView extends ImageViewTouch {

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
