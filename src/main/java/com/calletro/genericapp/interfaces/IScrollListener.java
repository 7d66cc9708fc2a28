package com.calletro.genericapp.interfaces;

/**
 *	Interface for listening horizontal scrolling of list views.
 */
public interface IScrollListener
{
	/**
	 * Reports the current scroll offset of the given observer.
	 */
	void onScrollChanged(Observer observer, int scrollY);

	/**
	 * Reports a fling by its horizontal velocity.
	 */
	void onFling(Observer observer, int velocityX);
}
