/*
 * Searches for recent tweets that match any of the keywords, optionally newer than a since-id, and
 * hands the results, wrapped as TwitterSearchResultItem, to the listener. The keywords are joined
 * with OR, and the count is limited to the range 1 to 100. The request goes through the client
 * from TwitterAuthenticationUtil. Any Throwable is wrapped in a TwitterException and reported to
 * handleException, and the listener still receives the list collected so far.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.TwitterException;

public class TwitterSearchQuery extends AsyncTask<Void, Void, List<TwitterSearchResultItem>> {
    public static final String TAG = "TwitterSearchQuery"; 
    List<TwitterSearchResultItem> twitterSearchResults = new ArrayList<TwitterSearchResultItem>();
    int searchResultCount = -1;
    String searchSinceId;
    
    private String[] searchKeyWords;
    AsyncTaskListener<List<TwitterSearchResultItem>> listener;
 
    public TwitterSearchQuery(int searchResultCount, String searchSinceId, String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
        this.listener = listener;
        this.searchKeyWords = searchKeyWords;
        this.searchSinceId = searchSinceId;
        this.searchResultCount = searchResultCount;
    }
    
    public TwitterSearchQuery(String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener){
        // Delegates to the count-and-keywords overload, which passes a null since-id, so no lower
        // bound is applied.
        this(-1 ,searchKeyWords, listener);
    }
    
    public TwitterSearchQuery(int searchResultCount, String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener){
    	this(searchResultCount, null, searchKeyWords, listener);
    }
    
    public TwitterSearchQuery(String searchSinceId, String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener){
    	this(-1, searchSinceId, searchKeyWords, listener);
    }
    
    public List<TwitterSearchResultItem> load(){
    	
    	String twitterSearchString = "";
    	if (searchKeyWords != null){
    		// Example: {"a","b","c"} builds "a OR b OR c", and a single keyword gets no OR. An
    		// empty array builds "", and a search is still sent.
    		for (int i=0;i<searchKeyWords.length;i++) {
				twitterSearchString = twitterSearchString + searchKeyWords[i];
				if (i+1 != searchKeyWords.length){
					twitterSearchString = twitterSearchString + " OR ";
				}
			}
    	
	        try{
	        	Query query = new Query(twitterSearchString);
	        	query.setResultType(Query.ResultType.recent);
	        	Log.d(TAG, "twitter string query: " + twitterSearchString);
	        	// Counts from 1 to 100 are kept; anything else, including the default -1, requests
	        	// 100.
	        	if(searchResultCount > 0 && searchResultCount < 101){
	        		query.count(searchResultCount);
	        	}
	        	else{
	        		query.count(100);
	        	}
	        	
	        	// A since-id that is not numeric throws NumberFormatException, which the Throwable
	        	// catch below reports.
	        	if(!StringUtil.isEmpty(searchSinceId)){
	        		query.sinceId(Long.valueOf(searchSinceId));
	        	}
	            
	            QueryResult result = TwitterAuthenticationUtil.getServiceInstance().search(query);
	
	            List<twitter4j.Status> tweets = result.getTweets();
	            for (twitter4j.Status tweet : tweets) {
	            	 twitterSearchResults.add(new TwitterSearchResultItem(tweet));
	                	
	            }
	      
	        } catch (Throwable t) {
	            // Wrapping every failure, runtime errors included, means the listener only ever
	            // receives a TwitterException.
	            listener.handleException(new TwitterException(new Exception(t)));
	        }
    	}
        
        return twitterSearchResults;
    }
    
    @Override
    protected List<TwitterSearchResultItem> doInBackground(Void... params) {
        return load();
    }
    
    @Override
    protected void onPostExecute(List<TwitterSearchResultItem> result) {
        // Delivers the field, which is the same list load returned.
        listener.onTaskComplete(twitterSearchResults);
        super.onPostExecute(result);
    }
}
