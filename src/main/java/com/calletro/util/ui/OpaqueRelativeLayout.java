/*
 * Draws a RelativeLayout's content through an offscreen layer at an integer alpha from 0 to 255,
 * set by setAlpha, which also redraws the view.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * OpaqueRelativeLayout is a relative layout which its children can blend together without using any 
 * View rendering cache.
 * 
 *
 */
public class OpaqueRelativeLayout extends RelativeLayout {
	
	private int alpha = 255;
	
	public OpaqueRelativeLayout(Context context) {
		super(context);
		// A ViewGroup otherwise skips onDraw, so the alpha layer would never be applied.
		setWillNotDraw(false);
	}
	
	public OpaqueRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	public OpaqueRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	
	@Override
	public float getAlpha() {
		// Returns the stored 0 to 255 integer, not the 0 to 1 float scale the framework uses.
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		super.onDraw(canvas);
	}

}
