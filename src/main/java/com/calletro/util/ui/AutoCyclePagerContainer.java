/*
 * Hosts an AutoScrollPager as its first child and turns it into a slow, auto-cycling carousel once
 * inflated. Clipping is off on both the container and the pager, and the container redraws itself
 * while pages move. Any touch stops the cycle until startScrollTimer runs again: the pager's touch
 * wrapper restarts the timer first, then this container's listener stops it and clears the running
 * flag.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.util.OSUtil;

/**
 * This class is a container for an AutoScrollPager that cycles through the different pages.
 */
@Deprecated
public class AutoCyclePagerContainer extends FrameLayout
{
	private AutoScrollPager	mPager;
	
	boolean					mNeedsRedraw	= false;

	private Point			mCenter			= new Point();
	private Point			mInitialTouch	= new Point();
	
	public AutoCyclePagerContainer(Context context)
	{
		super(context);
		init();
	}

	public AutoCyclePagerContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AutoCyclePagerContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private ViewPager.OnPageChangeListener pagerChangeListener;
	private	void init()
	{
		// Pages may draw outside the pager's bounds, so the container is invalidated during
		// scrolls to keep that area current.
		setClipChildren(false);
		if (OSUtil.getAPIVersion() > 15)
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		pagerChangeListener = new ScrollRedrawListener();
	}

	@Override
	protected void onFinishInflate()
	{
		try
		{
			// If there is no first child, or it is of another type, the catch below turns the
			// error into an IllegalStateException.
			mPager = (AutoScrollPager) getChildAt(0);
			mPager.setOnPageChangeListener(pagerChangeListener);
			mPager.setOnTouchListener(new StopTimerTouchListener());
			mPager.setOffscreenPageLimit(2);
			// Timer-driven moves take ten times the scroller's usual duration, while user swipes
			// keep the pager's user factor.
			mPager.setAutoScrollDurationFactor(10.0);
			mPager.startScrollTimer();
			mPager.setClipChildren(false);
			mPager.setPageMargin(2);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
		}
	}

	public AutoScrollPager getViewPager()
	{
		return mPager;
	}

	public void setPagerAdapter(ImagePagerAdapter adapter)
	{
		mPager.setAdapter(adapter);
		// This runs after AutoScrollPager.setAdapter, so this start position wins even when the
		// pager jumped to its last page for right-to-left. mPager is set only in onFinishInflate,
		// so that must have run first.
		mPager.setCurrentItem(adapter.getFirstItemPosition());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Example: a new size of 720 x 300 stores (360, 150).
		mCenter.x = w / 2;
		mCenter.y = h / 2;
	}

	private class ScrollRedrawListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// Zero is the idle state, so redraws happen only while a drag or settle is in
			// progress.
			mNeedsRedraw = (state != 0);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			if (mNeedsRedraw)
				invalidate();
		}

		@Override
		public void onPageSelected(int position)
		{
		}
	}

	private class StopTimerTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			mPager.stopScrollTimer();

			return false;
		}
	}

	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener)
	{
		// This replaces the single listener slot, so the redraw listener from onFinishInflate
		// survives only because it is chained here, ahead of the caller's listener.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				AutoCyclePagerContainer.this.pagerChangeListener.onPageSelected(position);
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				AutoCyclePagerContainer.this.pagerChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				AutoCyclePagerContainer.this.pagerChangeListener.onPageScrollStateChanged(state);
				listener.onPageScrollStateChanged(state);
			}
		});
	}

}
