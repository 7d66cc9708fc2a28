package com.calletro.util.ui.anim;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class AnimationsUtil
{
    /**
     * This method will fade in an image animation
     * @param imageView - the view in which the image will also show
     * @param currentDrawable - the content to be shown
     */
	public static void startFadeInAnimation(final ImageView imageView, final Drawable currentDrawable) 
	{
		// The duration comes from an integer resource looked up by name, so a theme can turn the
		// fade off by setting it to 0.
		int animDuration = CustomApplication.getAppContext().getResources().getInteger(OSUtil.getIntegerResourceIdentifier("fadeInAnimationDuration"));
		
		// A zero or negative duration, or a null drawable, skips the transition and sets the
		// drawable directly; a null drawable clears the view.
		if (animDuration > 0 && currentDrawable != null) 
		{
			// Starts from a fully transparent color (0 is ARGB zero) so the image fades in over
			// whatever is behind the view.
			TransitionDrawable img = new TransitionDrawable(new Drawable[] { new ColorDrawable(0), currentDrawable });
			imageView.setImageDrawable(img);
			img.startTransition(animDuration);
		}
		else //skip animation 
		{
			imageView.setImageDrawable(currentDrawable);
		}
	}

	/**
	 * This method will perform an animation on height change for a given view group.
	 * @param v 
	 * @param startHeight
	 * @param finalHeight
	 * @param duration
	 */
	public static void animateViewGroupHeight(final ViewGroup v, int startHeight, int finalHeight, int duration)
	{
		// A start of 0 is raised to 1, so a collapsed view begins the animation one pixel tall.
		// Example: 0 to 200 animates 1 to 200.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight == 0? 1 : startHeight, finalHeight);
		 
		ValueAnimator.AnimatorUpdateListener mUpdateListener =  new ValueAnimator.AnimatorUpdateListener() 
		{
		    @Override
		    public void onAnimationUpdate(ValueAnimator animation) 
		    {
		        // Each frame writes the animated value into the current layout params and
		        // reassigns them, so the view is laid out again.
		        int animatedValue = (Integer) animation.getAnimatedValue();
		        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		        layoutParams.height = animatedValue;
		        v.setLayoutParams(layoutParams);
		    }
		};
		
		valueAnimator.addUpdateListener(mUpdateListener);
		valueAnimator.setDuration(duration);
		valueAnimator.start();
	}
	
	/**
	 * This method will perform an animation on width change for a given view group.
	 * @param v 
	 * @param startWidth
	 * @param finalWidth
	 * @param duration
	 */
	public static void animateViewGroupWidth(final ViewGroup v, int startWidth, int finalWidth, int duration)
	{
		// Same rule as the height animation: a start width of 0 becomes 1.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth == 0? 1 : startWidth, finalWidth);
		 
		ValueAnimator.AnimatorUpdateListener mUpdateListener =  new ValueAnimator.AnimatorUpdateListener() 
		{
		    @Override
		    public void onAnimationUpdate(ValueAnimator animation) 
		    {
		        int animatedValue = (Integer) animation.getAnimatedValue();
		        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		        layoutParams.width = animatedValue;
		        v.setLayoutParams(layoutParams);
		    }
		};
		
		valueAnimator.addUpdateListener(mUpdateListener);
		valueAnimator.setDuration(duration);
		valueAnimator.start();
	}
}
