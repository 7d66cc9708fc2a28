/*
 * Plays a single video full screen and closes itself when playback ends. Callers start it through
 * one of the two launchActivity overloads, which put either an item id or a URI string into the
 * intent extras. onCreate reads those extras back and hands them to a ThinVideoView.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.ThinVideoView;

public class APThinPlayerActivity extends APBaseActivity {
	
	private ThinVideoView videoView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The layout is set before super.onCreate, so the content view already exists when the
    	// base class's onCreate runs.
    	setContentView(OSUtil.getLayoutResourceIdentifier("thin_videoview_layout"));
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        videoView = (ThinVideoView)findViewById(OSUtil.getResourceId("video_view"));
        
        String itemId = intent.getStringExtra("item_id");
        String uri = intent.getStringExtra("uri");
        
        // An item id takes precedence over a URI. If both extras are empty, nothing is played and
        // the activity stays open.
        if (!StringUtil.isEmpty(itemId)){
        	// Item playback is keyed by the stored "accountId" and "broadcasterId" properties
        	// together with the item id.
        	videoView.playItem(AppData.getProperty("accountId"), 
	        					AppData.getProperty("broadcasterId"), itemId);
        	// When the video finishes, the activity closes and returns the user to the previous
        	// screen.
        	videoView.setVideoCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					APThinPlayerActivity.this.finish();
				}
			});
        }
        else if (!StringUtil.isEmpty(uri)){
        	videoView.playItem(uri);
        	videoView.setVideoCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					APThinPlayerActivity.this.finish();
				}
			});
        }
    }
    
    
    @Override
    public void onStart()
    	{
    	super.onStart();
    	}
    
    @Override
    public void onStop()
    	{
    	super.onStop();
    	}
    
	/**
	 * Use to launch the activity with itemId.
	 * @param context
	 * @param itemId
	 */
	public static void launchActivity(Context context, String itemId){
		Intent intent = new Intent(context, APThinPlayerActivity.class);
		intent.putExtra("item_id", itemId);
		context.startActivity(intent);
	}
	
	/**
	 * Use to launch the activity with a uri.
	 * @param context
	 * @param uri
	 */
	public static void launchActivity(Context context, Uri uri){
		// The Uri is stored as a string under "uri", which onCreate reads back and passes to
		// playItem.
		Intent intent = new Intent(context, APThinPlayerActivity.class);
		intent.putExtra("uri", uri.toString());
		context.startActivity(intent);
	}
}
