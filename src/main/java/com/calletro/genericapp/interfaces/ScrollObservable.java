/*
 * Source that registers an Observer and pushes scroll positions and page dates to it; unregister
 * takes no argument.
 */
package com.calletro.genericapp.interfaces;

import java.util.Date;

public interface ScrollObservable
{
	void register(Observer observer);

	void unregister();
	
	void notifyScrollChange(int scrollX, boolean isAnimationOnBtnClick);
	
	void notifyPageChange(Date pageDate);

}
