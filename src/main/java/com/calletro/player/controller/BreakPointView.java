/*
 * A view that paints a small rectangle at each break point, centered vertically. Each point is
 * given as a fraction of the usable width. Callers supply the points, offsets, marker size and
 * color, and nothing is drawn until these are set.
 */
package com.calletro.player.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

public class BreakPointView extends View {

	private double width;
	private double height;
	private int color;
	private HashSet<Double> breakPoints;
	
	private double offset; // offset is used in case we are not starting from zero.
	private double widthOffset; // space subtracted from the view width when placing the markers.
	private Context context;
	
	public BreakPointView(Context context) {
        this(context, null);
    }

    public BreakPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

	
	protected void setBreakPoints(HashSet<Double> breakPoints){
		this.breakPoints = breakPoints;
		requestLayout();
	}

	protected void setRectangleParams(HashSet<Double> breakPoints, double offset, double widthOffset, double width, double height, int color){
		this.breakPoints = breakPoints;
		this.offset = offset;
		this.widthOffset = widthOffset;
		this.width = width;
		this.height = height;
		this.color = color;
		requestLayout();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero color, width or height, or null points, means the view is not configured yet, so
		// nothing is drawn.
		if (breakPoints != null && color != 0 && width != 0 && height != 0){

			Paint paint = new Paint();
			paint.setColor(color);


			for(Double bp : breakPoints){
				// Each marker is centered on offset plus its fraction of the width left after
				// widthOffset. With getWidth() 1000, widthOffset 20, offset 12, bp 0.5 and width
				// 6: ms = 12 + 980 * 0.5 - 3 = 499 and me = 505.
				double ms = offset + (float) (getWidth() - widthOffset) * bp - width / 2;
				double me = ms + width;
				// getHeight() / 2 is integer division, so for an odd height the center rounds
				// down.
				canvas.drawRect((float) ms, (float) (getHeight() / 2 - height / 2), (float) me,(float) (getHeight() / 2 + height / 2), paint);
			}

		}
	}

	/**
	 * Only hides the view; the stored points and parameters remain and draw again if it is made
	 * visible.
	 */
	public void clear(){
	    setVisibility(View.INVISIBLE);
	}
}
