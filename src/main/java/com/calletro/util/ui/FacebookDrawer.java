/*
 * Implements a side drawer that holds a Facebook posts box and opens by animating its own width
 * through ResizeAnimation. Inflation finds the posts box, wires its close button, hides the drawer
 * and records its height and full width, walking up the parent chain when the box's width is
 * MATCH_PARENT. open animates the width from 0 to a semi-closed size read from a styled attribute,
 * and close animates it back to 0. Horizontal scroll gestures taken from child views switch the
 * width between the semi-closed size and the full width.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.calletro.util.OSUtil;
import com.calletro.util.ui.anim.ResizeAnimation;

public class FacebookDrawer extends RelativeLayout {

	private GestureDetector mGestureDetector = new GestureDetector(new DrawerGestureListener());
	private APFacebookPostBox _fbPostsBox;
	private boolean mExpanded;
	/**
	 * Width the drawer widens to on a leftward scroll; it is resolved in onFinishInflate.
	 */
	private int fullWidth;
	/**
	 * Width reached by open and by a rightward scroll.
	 */
	private int _semiClosedContentSize;
	int height;
	protected OnDrawerCloseListener mOnDrawerCloseListener;
	protected OnDrawerOpenListener mOnDrawerOpenListener;
	protected OnDrawerScrollListener mOnDrawerScrollListener;
	OnTouchListener mGestureListener;

	public void setmOnDrawerOpenListener(OnDrawerOpenListener mOnDrawerOpenListener) {
		this.mOnDrawerOpenListener = mOnDrawerOpenListener;
	}


	public void setmOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		this.mOnDrawerCloseListener = onDrawerCloseListener;
	}


	public void setmOnDrawerScrollListener(OnDrawerScrollListener onDrawerScrollListener) {
		this.mOnDrawerScrollListener = onDrawerScrollListener;
	}


	public FacebookDrawer(Context context, View content, View handle, int orientation) {
		super(context);
	}

	public FacebookDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FacebookDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// obtain a typed array of attributes
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				new int[] { OSUtil.getAttributeResourceIdentifier("semi_closed_content_size") }, defStyle, 0);

		// retrieve the styled values for the size
		_semiClosedContentSize = (int) array.getDimension(0, (float) (OSUtil.getScreenWidth(context) / 2.1));

		// have to recycle the typed array
		array.recycle();
	}

	public void loadFBPage(String page) {
		_fbPostsBox.loadView(page, false);
	}

	@Override
	protected void onFinishInflate() {
		// Both ids must exist in the inflated layout; the fields set here are read later by open,
		// close, loadFBPage and the gesture listener.
		this._fbPostsBox = (APFacebookPostBox) findViewById(OSUtil.getResourceId("fb_post_box"));
		this._fbPostsBox.findViewById(OSUtil.getResourceId("close_posts")).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						close();
					}
				});

		// drawer is initially hidden
		setVisibility(View.GONE);
		height = this._fbPostsBox.getLayoutParams().height;
		fullWidth = this._fbPostsBox.getLayoutParams().width;
		// handle case where the width of the posts box is MATCH_PARENT and get the width of the parent container
		ViewParent tmpParent = this;
		while (fullWidth == LayoutParams.MATCH_PARENT) {
			tmpParent = tmpParent.getParent();
			if (tmpParent instanceof View)
				fullWidth = ((View) tmpParent).getLayoutParams().width;
			else {
				fullWidth = OSUtil.getScreenWidth(this.getContext());
			}
		}

	}

	public void open() {
		// Width is reset to 0 so the animation grows from fully closed whatever the previous width
		// was.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = 0;
		setLayoutParams(params);
		setVisibility(View.VISIBLE);
		animateToState(0, _semiClosedContentSize);
	}

	public void close() {
		// Starts from the current layout width; the view is made invisible as soon as the
		// animation is started.
		animateToState(this.getLayoutParams().width, 0);
		setVisibility(View.INVISIBLE);
	}

	public void animateToState(float from, float to) {
		// Height is passed as both the start and the end value, so only the width changes.
		ResizeAnimation anim = new ResizeAnimation(this, from, height, to, height);
		startAnimation(anim);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees each event first; once its listener reports a handled horizontal
		// scroll, the drawer takes the gesture over from its children.
		return mGestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Draws the content into a layer with alpha 230 out of 255, leaving it slightly
		// translucent.
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 230, 4);
		super.onDraw(canvas);
	}

	/**
	 * Looks up the drawer by the facebox id in the activity's layout, loads the page into its
	 * posts box and opens it.
	 */
	public static void openPostsBox(Activity activity, String pageId) {
		FacebookDrawer fd = (FacebookDrawer) activity.findViewById(OSUtil.getResourceId("facebox"));
		APFacebookPostBox fpb = (APFacebookPostBox) fd.findViewById(OSUtil.getResourceId("fb_post_box"));
		fpb.loadView(pageId, false);
		fd.setVisibility(VISIBLE);
		fd.open();
	}

	public interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	public interface OnDrawerScrollListener {
		public void onScrollStarted();

		public void onScrollEnded();
	}

	class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// horizontal scroll resizes the drawer to the semi-closed or the full width
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if (distanceX < 0) {
					animateToState(getWidth(), _semiClosedContentSize);
				} else if (distanceX > 0) {
					animateToState(getWidth(), fullWidth);
				}
				return true;
			}
			return false;

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Compares signed velocities, so a fling with velocityX -500 and velocityY 100 returns
			// true.
			return velocityY > velocityX;
		}

	}
}
