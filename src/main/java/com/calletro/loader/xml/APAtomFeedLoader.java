/*
 * Fetches an Atom feed and delivers the parsed APAtomFeed to a listener, or routes the URL through
 * JSManager when JS loading is on. A numeric url is treated as a category id: an APCategoryLoader
 * first loads the category, then an HttpTask fetches its link URL. Otherwise an HttpTask for the
 * url is built up front and started by loadBean. The listener is set to null after its first
 * result or error.
 */
package com.calletro.loader.xml;

import android.os.AsyncTask;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.atom.model.APAtomError;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.jspipes.JSManager;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;

import java.net.SocketException;

/**
 * Loads an Atom feed, either by URL or by category id.
 */
public class APAtomFeedLoader {

	AsyncTaskListener asyncTaskListener;
	HttpTask task;
	/**
	 * retry decrements this, and FeedListener retries socket failures only while it is positive.
	 */
	int retryCounter = 5;

	APCategoryLoader loader;

	String url;

	boolean loadFromJS;

	public APAtomFeedLoader(AsyncTaskListener asyncTaskListener,
			String url, boolean loadFromJS) {
		this.loadFromJS = loadFromJS;			
		this.asyncTaskListener = asyncTaskListener;
		this.url = url;
		initializeAtomFeedLoader();
	}


	public APAtomFeedLoader(
			AsyncTaskListener asyncTaskListener, String url) {
		this.asyncTaskListener = asyncTaskListener;
		this.url = url;	
		// This overload takes JS loading from the app-wide setting.
		this.loadFromJS = AppData.isZappPipesEnabled();
		initializeAtomFeedLoader();
	}

	private void initializeAtomFeedLoader() {
		// For example, "123" takes the category path and an http URL builds a direct task. Null or
		// a number outside int range also gives the direct path.
		if (isValidId(url)) {
			
			
			// task stays null in this branch, which is how loadBean knows to start the category
			// loader instead.
			loader = new APCategoryLoader(
					new AsyncTaskListener() {

				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskComplete(Object loadedBean) {
					APCategory category = (APCategory) loadedBean;
					startCategoryFeed(category);
				}

				@Override
				public void handleException(Exception e) {
					asyncTaskListener.handleException(e);
					asyncTaskListener = null;
				}

				public void startCategoryFeed(APCategory category) {
					task = new HttpTask(category.getLink_url(), new FeedListener());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
					// The resolved link replaces the category id, so retry and the feed id use the
					// real feed URL.
					url = category.getLink_url();
				}
			}, url, AppData.getAPAccount().getId(), AppData
							.getBroadcaster().getBroadcaster_id());		
		} else {
			task = new HttpTask(url, new FeedListener());
		}
	}

	private boolean isValidId(String id) {
		try {
			Integer.valueOf(id);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void loadBean() {
		if (loadFromJS) {
			JSManager jsManager = JSManager.getInstance();
			jsManager.get(url, new JSManager.JSManagerCallback() {
				
				@Override
				public void onResult(Object result) {
					asyncTaskListener.onTaskComplete(result);
					asyncTaskListener = null;
				}
				
				@Override
				public void onError(APAtomError error) {
					asyncTaskListener.handleException(new APException.APConnectionException(error.getCode()));
					asyncTaskListener = null;
				}
			});
		} else {
			// After a retry, task is set, so the category path also fetches the feed directly.
			if (task != null) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loader.loadBean();
			}
		}
	}

	public void retry() {
		if (retryCounter > 0) {
			retryCounter--;
			// A new HttpTask is needed because an AsyncTask runs once. With JS loading on, this
			// task is unused and JSManager is called again.
			task = new HttpTask(url, new FeedListener());
			loadBean();
		}
	}

	private class FeedListener implements AsyncTaskListener {

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskComplete(Object result) {
			parseFeedResponse((String) result);
		}

		@Override
		public void handleException(Exception e) {
			// Only a SocketException cause triggers a retry. With five retries allowed, the sixth
			// consecutive socket failure reaches the listener.
			if (e.getCause() instanceof SocketException && retryCounter > 0) {
				retry();
			} else {
				asyncTaskListener.handleException(e);
				asyncTaskListener = null;
			}
		}

		protected void parseFeedResponse(String response) {
			APAtomFeed atomFeed = APDynamicConfiguration
					.getInstance().getAtomFeedParser().parseFeed(response);
			// The feed's id is set to the URL actually requested.
			atomFeed.setId(url);
			asyncTaskListener.onTaskComplete(atomFeed);
			asyncTaskListener = null;
		}
	}

}
