/*
 * Receiver of scroll, fling and page-date updates that can also be given an IScrollListener to
 * report its own scrolling.
 */
package com.calletro.genericapp.interfaces;

import java.util.Date;

public interface Observer
{
	void updateScrollPosition(int scrollX, boolean isAnimationOnBtnClick);

	void horizontalFling(int velocityX);
	
	void updatePageState(Date pageDate);
	
	void setScrollListener(IScrollListener scrollListener);
}
