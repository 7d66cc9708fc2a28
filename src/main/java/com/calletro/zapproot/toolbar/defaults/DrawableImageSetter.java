package com.calletro.zapproot.toolbar.defaults;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import rx.functions.Action1;

/**
 * Helper class that implement {@link rx.functions.Action1} and take care of setting
 * {@link Drawable} on a {@link ImageView}
 */
final class DrawableImageSetter implements Action1 {

    /**
     * Target view for drawables emitted by a subscription; held strongly until the subscription
     * ends.
     */
    private final ImageView imageView;

    private DrawableImageSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    static Action1 create(ImageView imageView) {
        return new DrawableImageSetter(imageView);
    }


    @Override
    public void call(Object drawable) {
        // Cast fails with ClassCastException on anything but a Drawable; null clears the image.
        imageView.setImageDrawable((Drawable) drawable);
    }
}
