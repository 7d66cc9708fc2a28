/*
 * Draws an ImageView's bitmap clipped to a rounded rectangle with a corner radius in pixels. The
 * bitmap is first scaled to the view size, or copied if it already has that size, then masked and
 * drawn at the origin, and the temporary bitmap is recycled. The radius comes from a corner_radius
 * attribute, defaulting to 4 pixels when the attribute is absent, or from setRadius; drawables
 * that are not BitmapDrawable fall back to ImageView's own drawing.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

public class RoundedCornerImageView extends ImageView {
	int radius;
	boolean scale;
	
		public RoundedCornerImageView(Context context) {
			super(context);
		}
		
		public RoundedCornerImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			if(attrs != null){
				TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] {OSUtil.getAttributeResourceIdentifier("corner_radius"), OSUtil.getAttributeResourceIdentifier("scaleBitmap")}, 0, 0);
			
				// Index 0 refers to the first id in the array above, the corner radius.
				radius = a.getDimensionPixelSize(0, 4);
			}
		}

	    protected void onDraw(Canvas canvas) {
	        Drawable drawable = getDrawable();
	        
	        try {
	            // A null drawable, or one that is not a BitmapDrawable, throws here and ends in
	            // the catch below.
	            Bitmap	 b =  ((BitmapDrawable)drawable).getBitmap() ;
	            int viewWidth = getViewWidth();
	            int viewHeight = getViewHeight();
	            
	            // Example: a 200x100 bitmap in a 100x100 view is scaled to 100x100; a bitmap of
	            // exactly 100x100 is copied to a mutable RGB_565 bitmap instead.
	            Bitmap bitmap = isScalingNeeded() ? Bitmap.createScaledBitmap(b, viewWidth, viewHeight, true) : b.copy(Bitmap.Config.RGB_565, true);
	            
	            Bitmap bm = getRoundedCornerBitmap(getContext(), bitmap, radius, viewWidth, viewHeight);
	            canvas.drawBitmap(bm, 0, 0, null);
	            // Only the temporary scaled or copied bitmap is recycled; the drawable's own
	            // bitmap is left as it is.
	            if (bitmap != b) {
	            	try{
	            		bitmap.recycle();
	            	}catch(Throwable t){
	            		//don't care for recycle
	            		Log.d(this.getClass().getName(), t.getMessage());
	            	}
	            }
	        } catch (Exception e) {
	            /* Failsafe vor Non-Bitmap-Drawables */
	            super.onDraw(canvas);
	        }
	    }
	    
		private boolean isScalingNeeded() {
			boolean scalingNeeded = false;
			
			int viewWidth = getViewWidth();
			int viewHeight = getViewHeight();
			
			/* Bitmap holen */
	        Drawable drawable = getDrawable();		
	        if (drawable != null) {
	            Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
	            // A difference in either dimension triggers scaling, and the aspect ratio is not
	            // kept.
	            if ((bm != null) && (bm.getHeight() != viewHeight || bm.getWidth() != viewWidth)) {
	                scalingNeeded = true;
	            }
	        }
	        
			return scalingNeeded;
		}
	    
	    /* Ohne Viewgröße wird die Größe der Bitmap verwendet */
		protected int getViewWidth() {
			int viewWidth = getWidth();
	        // Before layout the width is 0, so the bitmap's width is used instead; getViewHeight
	        // does the same for the height.
	        if (viewWidth == 0) {
	            Drawable drawable = getDrawable();
	            if (drawable != null) {
	            	BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	            	if (bitmapDrawable.getBitmap() != null) {
	                	viewWidth = bitmapDrawable.getBitmap().getWidth();
	            	}
	            }
	        }
	        
			return viewWidth;
		}

	    protected int getViewHeight() {
			int viewHeight = getHeight();
			if (viewHeight == 0) {
	            Drawable drawable = getDrawable();
	            if (drawable != null) {
	            	BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	            	if (bitmapDrawable.getBitmap() != null) {
	            		viewHeight = bitmapDrawable.getBitmap().getHeight();
	            	}
	            }
	        }
			return viewHeight;
		}

    public int getRadius() {
		return radius;
	}

	public void setRadius(int cornerRadius) {
		this.radius = cornerRadius;
	}

	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int radius, int targetWidth, int targetHeight) {
		
		Bitmap result = null;
		
		result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(result);
		
		final  Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, targetWidth, targetHeight);
		final RectF rectF = new RectF(rect);
		final float roundPx = (float)radius;
		
		paint.setAntiAlias(true);
		// The result starts fully transparent, so the corners outside the rounded rectangle stay
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which cuts
		// off the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		return result;

	}


}
