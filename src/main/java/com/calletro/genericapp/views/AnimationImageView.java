/*
 * ImageView that starts its drawable's frame animation once inflation from XML finishes; instances
 * built in code never reach onFinishInflate, so they don't start it here.
 */
package com.calletro.genericapp.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationImageView extends ImageView {
    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The image must already be an AnimationDrawable; any other drawable type throws
        // ClassCastException on this cast.
        AnimationDrawable animDraw = (AnimationDrawable) this.getDrawable();
        animDraw.start();
    }
}
