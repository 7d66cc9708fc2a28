/*
 * Scrolls toward a target offset in small steps driven by a Timer, with each step posted to the UI
 * thread of the hosting Activity. Because of that, the constructor requires an Activity as its
 * context.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class SmoothScrollView extends CustomScrollView {

	Activity mContext;
	Timer timer;
	int finalY;
	int intervalScroolDelta = 30;

	public SmoothScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
	}

	public void extraSmoothScrollBy(int dy) {
		// The target is fixed at call time; a second call retargets the steps and replaces the
		// earlier timer.
		finalY = getScrollY() + dy;
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new ScrollStepTask(), 0);
	}

	private class ScrollStepTask extends TimerTask {

		@Override
		public void run() {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					boolean delayNeeded = false;
					int startY = getScrollY();
					int dy = finalY - startY;
					if (dy != 0) {
						// Each step moves at most intervalScroolDelta pixels, so a request of 75
						// scrolls 30, then 30, then the remaining 15. Rescheduling stops at the
						// target or when a step moves nothing, as at the end of the content.
						if (Math.abs(dy) < intervalScroolDelta) {
							scrollBy(0, dy);
						} else {
							int finalDy = dy < 0 ? intervalScroolDelta * (-1) : intervalScroolDelta;
							scrollBy(0, finalDy);
							delayNeeded = getScrollY() != startY;
						}
					}
					if (delayNeeded)
						timer.schedule(new ScrollStepTask(), 2);
				}
			});
		}

	}
}
