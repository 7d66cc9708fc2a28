package com.calletro.zapproot.toolbar.defaults;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;

import rx.functions.Action1;

/**
 * Helper class to easily set subscribe to background images and set them to a
 * {@linkplain Toolbar} instance.
 */
final class ToolbarBackgroundSetter implements Action1 {

    /**
     * Toolbar whose background is replaced by each emitted drawable; held until the subscription
     * ends.
     */
    private final Toolbar toolbar;

    private ToolbarBackgroundSetter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    static Action1 create(Toolbar toolbar) {
        return new ToolbarBackgroundSetter(toolbar);
    }

    @Override
    public void call(Object o) {
        // A null value removes the background; a non-Drawable throws ClassCastException.
        toolbar.setBackground((Drawable)o);
    }

}
