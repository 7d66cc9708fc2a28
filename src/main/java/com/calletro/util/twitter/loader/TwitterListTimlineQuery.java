/*
 * Loads the statuses of one Twitter list, found by numeric id, and wraps each one in
 * TwitterSearchResultItem. Constructor values of -1, or a count of zero or less, leave that Paging
 * bound unset. The short overloads therefore fetch the default page, or only tweets newer than
 * sinceId. load fills the instance list on the background thread, and onPostExecute hands that
 * same list to the listener, even after handleException was called.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterListTimlineQuery extends AsyncTask<Void, Void, List<TwitterSearchResultItem>> {
    public static final String TAG = TwitterUserTimelineQuery.class.getSimpleName();
    /**
     * Results are appended to this field, so calling load twice on one instance returns both
     * batches together.
     */
    List<TwitterSearchResultItem> twitterSearchResults = new ArrayList<TwitterSearchResultItem>();
    int mResultCount = 100;
    long mSinceId = -1;
    long mMaxId = -1;
    
    AsyncTaskListener<List<TwitterSearchResultItem>> listener;
    private String listID;
    
    public TwitterListTimlineQuery(String listID, int resultCount, long sinceId, long maxId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
        this.listener = listener;
        this.listID = listID;
        this.mSinceId = sinceId;
        this.mMaxId = maxId;
        this.mResultCount = resultCount;
    }
    
    public TwitterListTimlineQuery(String listID, AsyncTaskListener<List<TwitterSearchResultItem>> listener){
        this(listID, -1, -1, -1, listener);
    }
    
    public TwitterListTimlineQuery(String listID, long sinceId, AsyncTaskListener<List<TwitterSearchResultItem>> listener){
    	this(listID, -1, sinceId, -1, listener);
    }
    
    
    public List<TwitterSearchResultItem> load(){
        Paging p = new Paging();
        
        // Example: resultCount 20, sinceId 500 and maxId -1 give a Paging with count 20 and
        // sinceId 500, and no max id.
        if(mResultCount > 0){
            p.setCount(mResultCount);
        }
        if(mSinceId != -1){
            p.setSinceId(mSinceId);
        }
        if(mMaxId != -1){
            p.setMaxId(mMaxId);
        }
        
        try{
        	Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
            ResponseList<twitter4j.Status> tweets = null;

            // A null or empty listID skips the request, so tweets stays null and the empty list is
            // returned. A non-numeric id throws an uncaught NumberFormatException.
            if(!StringUtil.isEmpty(listID)){
                tweets = twitter.getUserListStatuses(Long.valueOf(listID), p);
            }
            
            if(tweets != null){
                for (twitter4j.Status tweet : tweets) {
                    twitterSearchResults.add(new TwitterSearchResultItem(tweet));                   
                }
                // Clears only the response list; the wrapped items already copied into
                // twitterSearchResults remain.
                tweets.clear();
            }
        } catch (TwitterException e){
            listener.handleException(e);
        }
        return twitterSearchResults;
    }
    
    @Override
    protected List<TwitterSearchResultItem> doInBackground(Void... params) {
        return load();
    }
    
    @Override
    protected void onPostExecute(List<TwitterSearchResultItem> result) {
        // Passes the field rather than result; after load has run, both refer to the same list.
        listener.onTaskComplete(twitterSearchResults);
        super.onPostExecute(result);
    }
}
