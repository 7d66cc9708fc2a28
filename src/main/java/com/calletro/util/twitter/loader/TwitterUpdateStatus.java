/*
 * Posts a tweet in the background, optionally with an image and optionally as a reply. The outcome
 * goes either to an AsyncTaskListener or to a TwitterUtil.TweetListener, depending on the
 * constructor used. updateStatus posts only when TwitterUtil.isAuthenticated is true, and any
 * Throwable leaves the result false. destroyStatus is a separate synchronous call that execute
 * never runs.
 */
package com.calletro.util.twitter.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterUpdateStatus extends AsyncTask<Void, Void, Boolean>
{
	
	private AsyncTaskListener<Boolean> listener;
	private TwitterUtil.TweetListener tweetListener;
	private String tweet;
	private Drawable imageTweet;
	private String originalTweetID;
	
	public TwitterUpdateStatus(Activity activity, String tweet, Drawable imageTweet, AsyncTaskListener<Boolean> listener){
		this.listener = listener;
		this.tweet = tweet;
		this.imageTweet = imageTweet;
	}
	
	/**
	 * Sets only tweetListener, so listener stays null. onPreExecute then sends no start event, and
	 * onPostExecute reports through onSuccess or onError.
	 */
	public TwitterUpdateStatus(Activity activity, String tweet, Drawable imageTweet, TwitterUtil.TweetListener tweetlistener){
		this.tweetListener = tweetlistener;
		this.tweet = tweet;
		this.imageTweet = imageTweet;
	}
	
	/**
	 * The only constructor that sets originalTweetID, which makes the update a reply.
	 */
	public TwitterUpdateStatus(String tweet, String originalTweetID, Drawable imageTweet, AsyncTaskListener<Boolean> listener){
		this.tweet = tweet;
		this.listener = listener;
		this.originalTweetID = originalTweetID;
		this.imageTweet = imageTweet;
	}
	
	private Boolean updateStatus()
    {
        StatusUpdate tweetStatusToAdd = null;
        Boolean success = false;        
        
        try
        {
            Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
                    
            // When this returns false, nothing is posted and the task reports false.
            if (TwitterUtil.isAuthenticated()) {
            	
            	// Null or empty text becomes an empty StatusUpdate, so tweetStatusToAdd is
            	// non-null from here on.
            	if (!StringUtil.isEmpty(tweet)){
	                tweetStatusToAdd = new StatusUpdate(tweet);
            	}
            	else{
            		tweetStatusToAdd = new StatusUpdate("");
            	}   
                
            	if (imageTweet != null){
            		// The drawable must be a BitmapDrawable; any other type throws
            		// ClassCastException, which the Throwable catch turns into a false result.
            		tweetStatusToAdd.setMedia("", getByteArrayStream(imageTweet));
            	}
                	
                // originalTweetID must be numeric; otherwise NumberFormatException reaches the
                // catch and the result is false.
                if(originalTweetID != null)
                	tweetStatusToAdd.inReplyToStatusId(Long.valueOf(originalTweetID));
            	
            	if (tweetStatusToAdd != null){
	                twitter.updateStatus(tweetStatusToAdd);
	                success = true; 
            	}           
            }
        }
        catch (Throwable e)
        {
            new TwitterException(new Exception(e.getMessage()));
        }
        
        return success;
    }
	
	/**
	 * Used only for the media attachment. It takes the bitmap behind the drawable and returns its
	 * PNG bytes as an in-memory stream.
	 */
	private ByteArrayInputStream getByteArrayStream(Drawable drawable){
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
    	
    	// Convert it to byte
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	// Compress image as PNG (the quality value is ignored for PNG)
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    	byte[] image = stream.toByteArray();
    	
    	// Wrap the bytes in an input stream
    	return new ByteArrayInputStream(image);
	}
	
	/**
	 * Deletes the status whose numeric id is held in the tweet field, on the calling thread. On a
	 * TwitterException, the error goes to listener if it is set and otherwise to
	 * tweetListener.onError. A TwitterSearchResultItem is still built from the status, which is
	 * null after a failure.
	 */
	public TwitterSearchResultItem destroyStatus(){
		twitter4j.Status status = null;
	    try
	    {
	        Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
	                        
	                status = twitter.destroyStatus(Long.valueOf(tweet));
	        
	    }
	    catch (TwitterException e)
	    {
	    	if (listener != null)
	    		listener.handleException(e);
	    	else if (tweetListener != null){
	    		tweetListener.onError();
	    	}
	    }
	    
	    return new TwitterSearchResultItem(status);
	}
	
	@Override
    protected void onPreExecute() {
		// Only an AsyncTaskListener receives a start event.
		if (listener != null)
			listener.onTaskStart();
	}
	
	@Override
	protected Boolean doInBackground(
			Void... params) {
        return updateStatus();
	}	

	@Override
	protected void onPostExecute(final Boolean result) {
		if (listener != null)
			listener.onTaskComplete(result);
		else if (tweetListener != null){
			// Boolean.TRUE.equals treats a null result the same as false, so onError is called.
			if (Boolean.TRUE.equals(result))
				tweetListener.onSuccess();
			else
				tweetListener.onError();
		}
		
		super.onPostExecute(result);
	}
	
	public enum TweetAction{
        UpdateStatus, DestroyStatus
    }
}
