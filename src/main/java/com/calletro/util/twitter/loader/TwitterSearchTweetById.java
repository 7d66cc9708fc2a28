/*
 * Fetches one tweet by id on the background thread and gives it, wrapped as
 * TwitterSearchResultItem, to the listener, or null when the lookup throws a TwitterException.
 * tweetId must parse as a long; Long.parseLong otherwise throws an uncaught NumberFormatException.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import twitter4j.TwitterException;

public class TwitterSearchTweetById extends AsyncTask<Void, Void, TwitterSearchResultItem> {
	public static final String TAG = "TwitterSearchQuery";
	
	/**
	 * Stays null unless showStatus returns a status, and that null is what the listener receives
	 * on failure.
	 */
	TwitterSearchResultItem twitterSearchResults = null;
	
	AsyncTaskListener<TwitterSearchResultItem> listener;
	String tweetId;
	
	public TwitterSearchTweetById(String tweetId,
			AsyncTaskListener<TwitterSearchResultItem> listener) {
		
		this.listener = listener;
		this.tweetId = tweetId;
	
	}
	
	public TwitterSearchResultItem load() {
		try {
			twitter4j.Status status = TwitterAuthenticationUtil.getServiceInstance().showStatus(Long.parseLong(tweetId));
			//create twitter search item from status
			if (status != null){
				twitterSearchResults = new TwitterSearchResultItem(status);
			}
		} catch (TwitterException te) {
			listener.handleException(te);
		}
		return twitterSearchResults;
	}

	
	@Override
	protected TwitterSearchResultItem doInBackground(Void... arg0) {
		return load();
	}

	@Override
	protected void onPostExecute(TwitterSearchResultItem result) {
		listener.onTaskComplete(twitterSearchResults);
		super.onPostExecute(result);
	}
}
