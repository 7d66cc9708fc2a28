/*
 * Runs a Twitter search whose query text is the tweetId string and collects the matches as
 * TwitterSearchResultItem. The client is built in the constructor from the AppData consumer key
 * and secret plus the access token values set there. load runs on the background thread and fills
 * the instance list, which onPostExecute hands to the listener. A TwitterException goes to
 * handleException, and the listener still receives whatever was collected.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterRetweet extends AsyncTask<Void, Void, List<TwitterSearchResultItem>> {
    
	private Twitter twitter = null;
	
    List<TwitterSearchResultItem> twitterSearchResults = new ArrayList<TwitterSearchResultItem>();
    /**
     * -1, the value the two-argument constructor passes, falls outside 1 to 100 and so requests
     * 100 results.
     */
    int searchResultCount = -1;
    String searchSinceId;
    
    AsyncTaskListener<List<TwitterSearchResultItem>> listener;
    private String tweetId;
    
    public TwitterRetweet(int searchResultCount, String tweetId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
        this.listener = listener;
        this.tweetId = tweetId;
        this.searchResultCount = searchResultCount;
        
        ConfigurationBuilder builder=new ConfigurationBuilder();
        builder.setOAuthConsumerKey(AppData.getProperty("twitterKey"));
        builder.setOAuthConsumerSecret(AppData.getProperty("twitterSecret"));
        builder.setOAuthAccessToken("YOUR_TWITTER_ACCESS_TOKEN");
        builder.setOAuthAccessTokenSecret("YOUR_TWITTER_ACCESS_TOKEN_SECRET");
        
        TwitterFactory factory = new TwitterFactory(builder.build());
        twitter=factory.getInstance();
        
    }
    
    public TwitterRetweet(String tweetId, AsyncTaskListener<List<TwitterSearchResultItem>> listener){
        this(-1, tweetId, listener);
    }
    
    public List<TwitterSearchResultItem> load(){
    	
    	String twitterSearchString = "";
    	// A null tweetId sends no request and returns the empty list.
    	if (tweetId != null){
	    	twitterSearchString = tweetId;
    	
	        try{
	        	Query query = new Query(twitterSearchString);
	        	// Counts from 1 to 100 are used as given; anything else becomes 100. For example,
	        	// both 0 and 150 request 100.
	        	if(searchResultCount > 0 && searchResultCount < 101){
	        		query.count(searchResultCount);
	        	}
	        	else{
	        		query.count(100);
	        	}
	        	
	        	if(!StringUtil.isEmpty(searchSinceId)){
	        		query.sinceId(Long.valueOf(searchSinceId));
	        	}
	            
	            
	            // Runs on the thread that calls load; through execute, that is the background
	            // thread.
	            QueryResult result = twitter.search(query);
	
	            List<twitter4j.Status> tweets = result.getTweets();
	            for (twitter4j.Status tweet : tweets) {
	            	 twitterSearchResults.add(new TwitterSearchResultItem(tweet));
	                	
	            }
	                    
	        } catch (TwitterException te) {
	            listener.handleException(te);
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
