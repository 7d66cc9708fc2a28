/*
 * Contract for a screen that loads its searchable items asynchronously and reports through a
 * listener.
 */
package com.calletro.util.search;

import com.calletro.util.asynctask.AsyncTaskListener;

public interface ISearchActivity {
	public void loadSearchableItems(AsyncTaskListener<String> listener);
}
