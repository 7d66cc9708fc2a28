/*
 * A LinearLayout that inflates the preloader_anim layout into itself and drives the frame
 * animation on its preloader_image view, showing it with start and hiding it with hide or stop.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.util.OSUtil;

public class ActivityLoaderView extends LinearLayout {
    AnimationDrawable animation;

    public ActivityLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                OSUtil.getLayoutResourceIdentifier("preloader_anim"), this, true);

        ImageView imageView = (ImageView) findViewById(OSUtil.getResourceId("preloader_image"));
        // The layout's image must hold an AnimationDrawable, or this cast throws during
        // construction.
        animation = (AnimationDrawable) imageView.getDrawable();
    }

    public void start() {
        setVisibility(View.VISIBLE);
        animation.start();
    }

    /**
     * hide keeps the view's space (INVISIBLE) while stop removes it from layout (GONE); both stop
     * the animation.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
        animation.stop();
    }

    public void stop() {
        setVisibility(View.GONE);
        animation.stop();
    }
}
