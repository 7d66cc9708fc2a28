/*
 * Marks or unmarks one tweet as a favourite in the background. The FavoriteAction passed to
 * execute selects createFavorite or destroyFavorite on the client from TwitterAuthenticationUtil.
 * The returned Status goes to the listener after onTaskStart has been called. A TwitterException
 * is passed to handleException on the background thread, and the listener then receives null.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterFavoriteAsyncTask extends AsyncTask<TwitterFavoriteAsyncTask.FavoriteAction, Void, twitter4j.Status>
{
	public enum FavoriteAction{
        create, remove
    }
	AsyncTaskListener<twitter4j.Status> listener;
	private String tweetId;
	
	/**
	 * tweetId must parse as a long; Long.valueOf throws an uncaught NumberFormatException
	 * otherwise.
	 */
	public TwitterFavoriteAsyncTask(String tweetId, AsyncTaskListener<twitter4j.Status> listener)
    {
		this.listener = listener;
		this.tweetId = tweetId;
	}
    
    private twitter4j.Status createFavorite(){
    	twitter4j.Status status = null;
    	try{
    		Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
    		status = twitter.createFavorite(Long.valueOf(tweetId));
    	}catch (TwitterException e){
    		listener.handleException(e);
    	}
    	return status;
    }
    
    private twitter4j.Status removeFavorite(){
    	twitter4j.Status status = null;
    	try{
    		Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
    		status = twitter.destroyFavorite(Long.valueOf(tweetId));
    	}catch (TwitterException e){
    		listener.handleException(e);
    	}
    	
    	return status;
    }
    
    @Override
    protected twitter4j.Status doInBackground(
            FavoriteAction... param) {
    	// Only the first argument is read. With no arguments, param[0] throws an
    	// ArrayIndexOutOfBoundsException, which this catch handles, and null is returned. Any
    	// action other than create, including remove, removes the favourite.
    	try {
	        String action = param[0].toString();
	        if (action != null) {
	            if (FavoriteAction.create.toString().equals(action)) {
	                return createFavorite();
	            }
	            else{
	            	return removeFavorite();
	            }
	        }
    	} catch(IndexOutOfBoundsException e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    @Override
    protected void onPostExecute(twitter4j.Status result) {
    	listener.onTaskComplete(result);
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute() {
    	listener.onTaskStart();
        super.onPreExecute();
    }
}
