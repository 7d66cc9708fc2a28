/*
 * Animates a view's layout width and height together, from the starting sizes to the ending sizes,
 * over 300 ms unless the duration is changed later. On each frame, applyTransformation
 * interpolates both dimensions linearly, truncates them to whole pixels, writes them into the
 * view's existing layout params and requests a new layout.
 */
package com.calletro.util.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation
{
	private float mToHeight;
	private float mFromHeight;
	private float mToWidth;
	private float mFromWidth;
	private View mView;

	public ResizeAnimation(View v, float fromWidth, float fromHeight, float toWidth, float toHeight)
	{
		mToHeight = toHeight;
		mToWidth = toWidth;
		mFromHeight = fromHeight;
		mFromWidth = fromWidth;
		mView = v;
		setDuration(300);

	}

	/***
	 * Apply the transformation
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Linear blend of the two heights: from 100 to 200 at interpolatedTime 0.25 gives 125.
		float height =
				(mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
		float width = 
					(mToWidth - mFromWidth) * interpolatedTime + mFromWidth;
		
		ViewGroup.LayoutParams p = mView.getLayoutParams();
		
		p.height = (int) height;
		p.width = (int) width;
		
		mView.requestLayout();
	}
}
