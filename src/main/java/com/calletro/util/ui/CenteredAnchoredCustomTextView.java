package com.calletro.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.calletro.AppResourceIds;

import java.lang.ref.WeakReference;

/**
 * This class is an extension of the CustomTextView that limits its width to the space between two anchor views
 * that can be set via XML attributes. The text view centers itself around one point between the anchors and
 * resizes itself to reach the nearest anchor automatically.
 *
 */

public class CenteredAnchoredCustomTextView extends CustomTextView
{
	private int leftAnchorResId, rightAnchorResId;
	private WeakReference<View> weakLeftAnchoredView, weakRightAnchoredView;
	private int anchorMargin;

	public CenteredAnchoredCustomTextView(Context context)
	{
		super(context);

		setupView(context, null);
	}

	public CenteredAnchoredCustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setupView(context, attrs);
	}

	public CenteredAnchoredCustomTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setupView(context, attrs);
	}

	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Listen for layout changes of the parent to readjust the width
		View parentView  = (View)getParent();
		// Registers once per attachment and is removed again on detach. The listener holds this view
		// weakly, so the parent's observer does not keep it alive.
		if(null!=parentView && this.globalLayoutListener == null)
		{
			WeakReference<View> weakSelf = new WeakReference<View>(this);
			this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					CenteredAnchoredCustomTextView centeredAnchoredCustomTextView = (CenteredAnchoredCustomTextView) weakSelf.get();
					if (centeredAnchoredCustomTextView != null)
					{
						centeredAnchoredCustomTextView.adjustSize();
					}
				}
			};
			parentView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (this.globalLayoutListener != null)
		{
			getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
			this.globalLayoutListener = null;
		}

		super.onDetachedFromWindow();
	}

	public View getLeftAnchorView()
	{
		// The anchor is looked up in the parent on first use and then cached weakly. A resource id
		// of 0 means no anchor, and it returns null once the view has been collected.
		return (leftAnchorResId != 0 ?
					(weakLeftAnchoredView == null
						? (weakLeftAnchoredView = new WeakReference<View>(((ViewGroup) getParent()).findViewById(leftAnchorResId))).get()
						: weakLeftAnchoredView.get())
					: null);
	}

	public View getRightAnchorView()
	{
		return (rightAnchorResId != 0 ?
					(weakRightAnchoredView == null
						? (weakRightAnchoredView = new WeakReference<View>(((ViewGroup) getParent()).findViewById(rightAnchorResId))).get()
						: weakRightAnchoredView.get())
					: null);
	}

	private int getMaxSupportedWidth()
	{
		Rect selfVisibleRect = getVisibleRect(this);

		int maxWidth;
		if (doesHaveLeftAnchor() && doesHaveRightAnchor())
		{
			// We have two anchors so take the space between them minus the margin on both sides
			Rect leftAnchorRect  = getLeftAnchorRect();
			Rect rightAnchorRect = getRightAnchorRect();
			// Example: left anchor right edge 100, right anchor left edge 400, margin 10 gives 400
			// - 100 - 20 = 280.
			maxWidth = rightAnchorRect.left - leftAnchorRect.right - (2 * anchorMargin);
		}
		else if (doesHaveLeftAnchor())
		{
			// We only have the left anchor and our assumption is that the right anchor is the same distance away as the left
			// (because we are centered), so just double the distance from the left anchor
			Rect leftAnchorRect = getLeftAnchorRect();
			// Example: centre 300, left edge 100, margin 10 gives 2 * (300 - 100 - 10) = 380.
			maxWidth = 2 * (selfVisibleRect.centerX() - leftAnchorRect.right - anchorMargin);
		}
		else if (doesHaveRightAnchor())
		{
			// We only have the right anchor and our assumption is that the left anchor is the same distance away as the right
			// (because we are centered), so just double the distance from the right anchor
			Rect rightAnchorRect = getRightAnchorRect();
			maxWidth = 2 * (rightAnchorRect.left - selfVisibleRect.centerX() - anchorMargin);
		}
		else
		{
			// We have no anchors, so just make the max width huge
			maxWidth = Integer.MAX_VALUE;
		}

		return maxWidth;
	}

	private boolean doesHaveLeftAnchor()
	{
		if (getLeftAnchorView() != null)
		{
			Rect leftAnchor = getLeftAnchorRect();
			// An edge at 0 or Integer.MAX_VALUE is treated as an anchor not yet laid out or not
			// visible, so it is ignored.
			if (leftAnchor.right != Integer.MAX_VALUE && leftAnchor.right > 0)
			{
				return true;
			}
		}
		return false;
	}

	private boolean doesHaveRightAnchor()
	{
		if (getRightAnchorView() != null)
		{
			Rect rightAnchor = getRightAnchorRect();
			if (rightAnchor.left != Integer.MAX_VALUE && rightAnchor.left > 0)
			{
				return true;
			}
		}
		return false;
	}

	private Rect getLeftAnchorRect()
	{
		return getVisibleRect(getLeftAnchorView());
	}

	private Rect getRightAnchorRect()
	{
		return getVisibleRect(getRightAnchorView());
	}

	private void adjustSize()
	{
		int oldWidth = getMaxWidth();
		int newWidth = getMaxSupportedWidth();
		// setMaxWidth is skipped when nothing changed, so a layout pass does not trigger another
		// one without need.
		if(newWidth != oldWidth)
		{
			this.setMaxWidth(newWidth);
		}
	}

	private static Rect getVisibleRect(View view)
	{
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return rect;
	}

	private void setupView(Context context, AttributeSet attrs)
	{
		// Without attributes all anchor ids and the margin stay 0, so the text view has no
		// anchors.
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.CenteredAnchoredCustomTextView);
			leftAnchorResId = a.getResourceId(AppResourceIds.styleable.CenteredAnchoredCustomTextView_left_anchor_view, 0);
			rightAnchorResId = a.getResourceId(AppResourceIds.styleable.CenteredAnchoredCustomTextView_right_anchor_view, 0);
			anchorMargin = a.getDimensionPixelSize(AppResourceIds.styleable.CenteredAnchoredCustomTextView_anchor_margin, 0);
			a.recycle();
		}
	}
}
