/*
 * Fetches one page of the authenticated user's favourite tweets and gives their ids, as decimal
 * strings, to the listener. Page and count go straight into twitter4j Paging. On a
 * TwitterException, handleException runs on the background thread and onTaskComplete receives null
 * rather than a list.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;

import java.util.ArrayList;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterFetchFavoritesAsyncTask extends AsyncTask<Void, Void, ArrayList<String>> {
	
	private AsyncTaskListener <ArrayList<String>> listener;
	private int page, count;

	public TwitterFetchFavoritesAsyncTask(int page, int count, AsyncTaskListener <ArrayList<String>> listener) {
		this.page = page;
		this.count = count;
		this.listener = listener;
	}

	private ArrayList<String> fetchFavorites() {
		ArrayList<String> favoritesItems = null;
		try {
			Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
			Paging paging  = new Paging();
			paging.setPage(page);
			paging.setCount(count);
			ResponseList<twitter4j.Status> responeList = twitter.getFavorites(paging);
			// The list is created only after the request returns, so null means failure while an
			// empty list means an empty page.
			favoritesItems = new ArrayList<String>();
			for (twitter4j.Status status : responeList) {
				favoritesItems.add(String.valueOf(status.getId()));
			}
		} catch (TwitterException e) {
			listener.handleException(e);
		} 
		
		return favoritesItems;
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		ArrayList<String> foavoritesIdList = fetchFavorites();
		return foavoritesIdList;
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		super.onPostExecute(result);
		listener.onTaskComplete(result);
	}

}
