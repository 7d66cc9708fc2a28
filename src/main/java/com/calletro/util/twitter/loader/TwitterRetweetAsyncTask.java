/*
 * Retweets one tweet, or removes the user's retweets of it, in the background. The RetweetAction
 * passed to execute selects the work, and a Boolean success flag goes to the listener after
 * onTaskStart. A TwitterException is reported to handleException from the background thread and
 * turns the result into false.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterRetweetAsyncTask extends AsyncTask<TwitterRetweetAsyncTask.RetweetAction, Void, Boolean>
{
	public enum RetweetAction{
        RemoveRetweet, Retweet
    }
	AsyncTaskListener<Boolean> listener;
	private String tweetId;
	String searchSinceId;
	
	public TwitterRetweetAsyncTask(String tweetId, AsyncTaskListener<Boolean> listener)
    {
		this.listener = listener;
		this.tweetId = tweetId;
	}
    
    
    /**
     * Looks only at the statuses returned by a single getUserTimeline call and deletes each one
     * that retweets tweetId. It returns true even when nothing matched. A failure partway through
     * gives false, but deletions already made stay in place.
     */
    public Boolean removeRetweet(){
        boolean success;
        try{
        	Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
            ResponseList<twitter4j.Status> retweets = twitter.getUserTimeline();
            for (twitter4j.Status status : retweets) {
                // getId() returns a long, so the Long from valueOf is unboxed and the ids are
                // compared numerically. tweetId is parsed again for each status.
                if(status.getRetweetedStatus()!=null && status.getRetweetedStatus().getId()==Long.valueOf(tweetId))
                	twitter.destroyStatus(status.getId());
            }
            success = true;
        }catch (TwitterException e){
            success = false;
            listener.handleException(e);
        }
        return success;
    }
    
    public Boolean retweet(){
        boolean success;
        try{
        	Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
            
        	twitter.retweetStatus(Long.valueOf(tweetId));
            
            Log.d("TwitterRetweetAsyncTask", "retweeted");
            
            success = true;
        }catch (TwitterException e){
            success = false;
            listener.handleException(e);
        }
        
        return success;
    }
    
    @Override
    protected Boolean doInBackground(
            RetweetAction... param) {
        
        Boolean result = false;
        Log.d("TwitterRetweetAsyncTask", "RetweetAction: " + RetweetAction.values().toString());
        // The action is matched by enum name, and an action matching neither branch leaves false.
        // Calling execute with no action throws an uncaught ArrayIndexOutOfBoundsException here.
        if (RetweetAction.RemoveRetweet.toString().equals(param[0].toString())) {
            result = removeRetweet();
        } 
        else if (RetweetAction.Retweet.toString().equals(param[0].toString())) {
            result = retweet();
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        Log.d("TwitterRetweetAsyncTask", "onPostExecute Retweeted");
        listener.onTaskComplete(result);
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
        super.onPreExecute();
    }
}
