/*
 * A ListView that leaves mostly-horizontal swipes to its rows. Each touch event goes to a gesture
 * detector first. When the detector reports a scroll or fling that is more horizontal than
 * vertical, the list declines to intercept. Otherwise the normal ListView interception applies.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class HorizontalScrollableListView extends ListView {

	private GestureDetector xGestureDetector;

	public HorizontalScrollableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		xGestureDetector = new GestureDetector(new HorizontalGestureListener());
	}

	public HorizontalScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		xGestureDetector = new GestureDetector(new HorizontalGestureListener());
	}

	public HorizontalScrollableListView(Context context) {
		super(context);
		xGestureDetector = new GestureDetector(new HorizontalGestureListener());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (xGestureDetector.onTouchEvent(ev))
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return Math.abs(velocityX) > Math.abs(velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Example: distanceX -12 with distanceY 5 counts as horizontal. Equal magnitudes do
			// not, so a tie goes to the list.
			return Math.abs(distanceX) > Math.abs(distanceY);
		}
	}
}
