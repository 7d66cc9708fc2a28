/*
 * Html calls getDrawable once per img source while building the text. Each call returns a
 * Placeholder with empty bounds right away and starts a Glide bitmap load. When the bitmap
 * arrives, the placeholder stores its scaled drawable and takes its bounds. The TextView's text is
 * then set again so the layout picks up the new size.
 */
package com.calletro.util.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of HTML text ({@code <img src>}) for a TextView: each starts as an empty
 * placeholder, and once loaded is scaled to fit the view's width and the text is laid out again.
 */
public class ImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView view;

    public ImageGetter(Context context, TextView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String source) {
        final Placeholder placeholder = new Placeholder();
        Glide.with(context.getApplicationContext()).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Example: a 720 px wide view with 20 px padding on each side gives 680. A
                // 1360x1000 bitmap then scales by 0.5 to 680x500. A narrower bitmap, or a view not
                // yet laid out (width 0), keeps scale 1.
                int maxWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                float scale = maxWidth > 0 && bitmap.getWidth() > maxWidth ? maxWidth / (float) bitmap.getWidth() : 1f;
                Drawable image = new BitmapDrawable(context.getResources(), bitmap);
                image.setBounds(0, 0, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
                placeholder.image = image;
                placeholder.setBounds(image.getBounds());
                view.setText(view.getText());
            }
        });
        return placeholder;
    }

    /** Stands in the text until its image has loaded, then draws it. */
    private static class Placeholder extends BitmapDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) image.draw(canvas);
        }
    }
}
