/*
 * A ViewPager that moves one page after a delay on a java.util.Timer and wraps to the far end
 * without animation. At setup it uses reflection to swap ViewPager's private scroller for a
 * DurationScroller, whose factor scales every scroll animation. The timer task sets the auto
 * factor, and page selection resets it to the user factor. Each timer run is one-shot: the next
 * one is scheduled from onPageSelected through runScrollTimer, and only while startScrollTimer has
 * set _isRunning.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is an extension of the ViewPager that will scroll through the pages based on a timer.
 * The scrollPager method can be called as well to control paging.
 * 
 */

public class AutoScrollPager extends ViewPager
{
	/**
	 * The factor applies only inside startScroll, so a scroll already running keeps the duration
	 * it began with. Example: a duration of 250 with factor 10 gives 2500 ms.
	 */
	private class DurationScroller extends Scroller
	{
		private double	scrollDurationFactor	= 1d;

		public DurationScroller(Context context, Interpolator interpolator)
		{
			super(context, interpolator);
		}

		public void setScrollDurationFactor(double scrollDurationFactor)
		{
			this.scrollDurationFactor = scrollDurationFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration)
		{
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
		}
	}

	private Context			context;
	private boolean			isRTL			= false;

	private DurationScroller	_mScroller	= null;
	private double				_autoScrollDurationFactor, _userScrollDurationFactor;
	private long				_scrollDelay;
	private boolean				_isRunning;
	/**
	 * Only the default touch listener installed in init reads this flag, and setOnTouchListener
	 * replaces that listener.
	 */
	private boolean				mStopScrollTimer	= false;
	
	
	public AutoScrollPager(Context context)
	{
		super(context);
		init(context);
	}

	public AutoScrollPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private Timer timer;
	
	private void init(Context context)
	{
		this.context = context;
		
		this.setSoundEffectsEnabled(false);

		super.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// With the flag set, a touch ends the cycle. Otherwise the touch restarts the
				// delay, so the next move comes a full delay after the latest touch.
				if (mStopScrollTimer)
				{
					stopScrollTimer();
				}
				else
				{
					runScrollTimer();
				}

				return false;
			}
		});

		super.addOnPageChangeListener(new OnPageChangeListener()
		{
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			public void onPageSelected(int arg0)
			{
				// Later user swipes run at the user factor even after a timer-driven scroll has
				// set the auto factor.
				if (_mScroller != null)
					_mScroller.setScrollDurationFactor(_userScrollDurationFactor);

				runScrollTimer();
			}

			public void onPageScrollStateChanged(int arg0) {}
		});

		// If the fields cannot be read, the error is ignored and _mScroller stays null. Every
		// factor call checks for null, so the pager then scrolls at its default speed.
		try
		{
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);

			Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolator.setAccessible(true);

			_mScroller = new DurationScroller(this.getContext(), (Interpolator) sInterpolator.get(null));
			scroller.set(this, _mScroller);
		}
		catch (Exception e)
		{
			// do nothing
		}

		_scrollDelay = 4000;
		_userScrollDurationFactor = 1d;
		_autoScrollDurationFactor = 1d;
		_isRunning = false;
	}

	public void setAdapter(PagerAdapter adapter)
	{
		super.setAdapter(adapter);
		
		// isRTL must be set before the adapter, or the pager starts at page zero.
		if (isRTL())
		{
			setCurrentItem(adapter.getCount() - 1);
		}
	}
	
	public void scrollPager(boolean forward, boolean withDurationEffect)
	{
		// Without the duration effect, the scroll uses whichever factor was last set. Unlike the
		// timer task this never wraps: with 5 pages, moving forward from index 4 does nothing.
		if (withDurationEffect & _mScroller != null)
			_mScroller.setScrollDurationFactor(_autoScrollDurationFactor);

		int currentItem = getCurrentItem();
		int numberOfItems = getAdapter().getCount();
		
		if (forward)
		{
			if (currentItem < numberOfItems - 1)
			{
				setCurrentItem(currentItem + 1, true);
			}			
		}
		else
		{
			if (currentItem > 0)
			{
				setCurrentItem(currentItem - 1, true);
			}			
		}
	}
	
	public void scrollPager(boolean forward, boolean withDurationEffect, double durationFactor)
	{
		// The same single-step move as above, but with the given factor in place of the auto
		// factor.
		if (withDurationEffect & _mScroller != null)
			_mScroller.setScrollDurationFactor(durationFactor);
		
		int currentItem = getCurrentItem();
		int numberOfItems = getAdapter().getCount();
		
		if (forward)
		{
			if (currentItem < numberOfItems - 1)
			{
				setCurrentItem(currentItem + 1, true);
			}			
		}
		else
		{
			if (currentItem > 0)
			{
				setCurrentItem(currentItem - 1, true);
			}			
		}
	}
	
	public void setScrollDelay(long delay)
	{
		_scrollDelay = delay;
	}

	public void startScrollTimer()
	{
		_isRunning = true;
		runScrollTimer();
	}

	private void runScrollTimer()
	{
		if (_isRunning)
		{
			// Cancelling the old Timer leaves at most one pending task. Example: with the 4000 ms
			// delay, a restart at 3 s moves the page at 7 s instead of 4 s.
			if (timer != null)
			{
				timer.cancel();
			}

			timer = new Timer();
			timer.schedule(new AutoScrollTask(), _scrollDelay);
		}
	}

	public void stopScrollTimer()
	{
		// Until startScrollTimer sets the flag again, later runScrollTimer calls from touches or
		// page selection do nothing.
		_isRunning = false;
		
		if (timer != null)
		{
			timer.cancel();
		}
	}

	public void addOnPageChangeListener(final OnPageChangeListener listener)
	{
		// Each added listener gets its own wrapper that also resets the factor and restarts the
		// timer. Every restart cancels the previous Timer, so only one task stays pending.
		super.addOnPageChangeListener(new OnPageChangeListener()
			{
				public void onPageSelected(int position)
				{
					if (_mScroller != null)
						_mScroller.setScrollDurationFactor(_userScrollDurationFactor);
					
					runScrollTimer();
	 
					listener.onPageSelected(position);
				}

				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
					listener.onPageScrolled(arg0, arg1, arg2);
				}

				public void onPageScrollStateChanged(int arg0)
				{
					listener.onPageScrollStateChanged(arg0);
				}});
	}

	public void setOnTouchListener(final OnTouchListener listener)
	{
		super.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// This replaces the default listener from init, so mStopScrollTimer no longer
				// applies. The delay restarts before the caller's listener runs, and the caller's
				// return value is passed on.
				runScrollTimer();
	 
				return listener.onTouch(v, event);
			}
		});
	}

	public void setAutoScrollDurationFactor(double durationFactor)
	{
		_autoScrollDurationFactor = durationFactor;
	}

	public void setUserScrollDurationFactor(double durationFactor)
	{
		_userScrollDurationFactor = durationFactor;
	}

	public void setScrollDurationFactors(double userDurationFactor, double autoDurationFactor)
	{
		_userScrollDurationFactor = userDurationFactor;
		_autoScrollDurationFactor = autoDurationFactor;
	}
	
	private class AutoScrollTask extends TimerTask
	{
		/**
		 * A TimerTask runs on the Timer's own thread, so the page change is posted to the UI
		 * thread. The context must be an Activity for this cast.
		 */
		public void run()
		{
			((Activity)context).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						if (_mScroller != null)
							_mScroller.setScrollDurationFactor(_autoScrollDurationFactor);

						int currentItem = getCurrentItem();
						int numberOfItems = getAdapter().getCount();
				
						// Example with 5 pages: right-to-left at index 0 jumps to index 4, and
						// left-to-right at index 4 jumps to index 0, both without animation.
						if (isRTL)
						{
							if (currentItem > 0)
							{
								setCurrentItem(currentItem - 1, true);
							}
							else
							{
								setCurrentItem(numberOfItems - 1, false);
							}				
						}
						else
						{
							if (currentItem < numberOfItems - 1)
							{
								setCurrentItem(currentItem + 1, true);
							}
							else
							{
								setCurrentItem(0, false);
							}			
						}
					}
					catch (Throwable e)
					{
					}
				}
			});
		}
	}

	public boolean isRTL()
	{
		return isRTL;
	}

	public void setRTL(boolean isRTL)
	{
		this.isRTL = isRTL;
	}

	public void setStopScrollTimerOnTouch()
	{
		mStopScrollTimer = true;
	}
}
