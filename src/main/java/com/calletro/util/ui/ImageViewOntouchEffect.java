/*
 * Dims a touched ImageView to half alpha while pressed, then restores full alpha on any later
 * action and fires a click on release.
 */
package com.calletro.util.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewOntouchEffect implements View.OnTouchListener{

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setAlpha(127);
            // Consuming the press keeps the following events coming to this listener.
            return true;
        }else if (MotionEvent.ACTION_UP == event.getAction()) {
            v.performClick();
        } 
        ((ImageView) v).setAlpha(255);
        return v.onTouchEvent(event);
    }

}
