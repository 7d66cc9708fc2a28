package com.calletro.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

/**
 * This class implements a simple masked ImageView class.
 * <p/>
 * In order to use this view define a mask png and provide its
 * res id in the maskId attribute.
 */
public class APMaskedImageView extends ImageView {

    /**
     * Masked image view: the first draw after a new image scales the image to the mask size, keeps
     * it only where the mask is opaque, and shows the result.
     */
    Bitmap mask, result;
    Paint paint;
    Canvas maskCanvas;
    boolean maskCreated = false;
    int maskId;

    public APMaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Default value if not provided is -1;
        int[] keys = {OSUtil.getAttributeResourceIdentifier("maskId")};
        TypedArray a = getContext().obtainStyledAttributes(attrs, keys, 0, 0);
        // A missing maskId attribute gives -1, which is not a valid resource, so decoding cannot
        // produce the mask.
        maskId = a.getResourceId(0, -1);

        mask = BitmapFactory.decodeResource(getContext().getResources(), maskId);
        maskCanvas = new Canvas();

        // Output buffer sized to the mask, reused for every image this view shows.
        result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                Bitmap.Config.ARGB_8888);
        paint = new Paint();
        a.recycle();

    }

    /**
     * The original image is always scaled down to (mask height,mask width).
     * This view will not function properly otherwise.
     * <p/>
     * Each mask image must be unique for every view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (maskCreated == false && getDrawable() != null) {
            // getDrawable must be a BitmapDrawable or this cast throws. Filtering is off, so
            // scaling uses nearest pixels.
            Bitmap drawableBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getDrawable()).getBitmap(), mask.getWidth(), mask.getHeight(), false);
            paint.setFilterBitmap(false);
            // DST_IN keeps the image pixels and multiplies their alpha by the mask alpha, cutting
            // the image to the mask shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.setBitmap(result);
            maskCanvas.drawBitmap(drawableBitmap, 0, 0, null);
            maskCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            // super.setImageBitmap bypasses the override so maskCreated is not reset; setting it
            // true afterwards makes the next draw render the masked result.
            super.setImageBitmap(result);
            maskCreated = true;
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // Each image setter clears the flag so the next draw masks the new image.
        maskCreated = false;
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        maskCreated = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        maskCreated = false;
        super.setImageBitmap(bitmap);
    }

}
