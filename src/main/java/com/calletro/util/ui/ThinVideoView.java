/*
 * Wraps a VideoView with a media controller and a centered loading spinner, all built in code
 * rather than from a layout. Playback comes either from a stream URL fetched by APVodItemLoader or
 * from a path given directly. The spinner is hidden when playback starts or when loading fails.
 * The constructor casts its context to Activity, so the view must be created from one.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calletro.loader.json.APVodItemLoader;
import com.calletro.model.APVodItem;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class ThinVideoView extends RelativeLayout {

	VideoView mVideoView;
	MediaController mediaController;
	ProgressBar progressBar;
	Activity mContext;
	private Fragment fragment;

	public ThinVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity)context;

		mVideoView = new VideoView(context);
		mediaController = new MediaController(mContext);
		mVideoView.setMediaController(mediaController);
		
		// The spinner is 50 dp square and centered, and it is added after the video so it draws
		// above it.
		progressBar = new ProgressBar(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(OSUtil.convertDPToPixels(50), OSUtil.convertDPToPixels(50));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		progressBar.setVisibility(View.VISIBLE);
		
		addView(mVideoView);
		addView(progressBar);
		
		// The video's params are replaced after it is added, so it fills the layout and stays
		// centered.
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(params);
		
	}

	public void playItem(String id, String blogId, String playPath) {
		// The item is loaded asynchronously; playback starts only after the loader completes and
		// the spinner is hidden then. On a load error the spinner is hidden and nothing plays.
		new APVodItemLoader(new AsyncTaskListener() {

			@Override
			public void handleException(Exception e) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskComplete(Object result) {
				// The loader result is cast to APVodItem, and its stream URL is what gets played.
				startPlayback((APVodItem)result);
			}
			
			public void startPlayback(APVodItem item) {
				progressBar.setVisibility(View.GONE);
				mVideoView.setVideoURI(Uri.parse(item.getStream_url()));
				mVideoView.start();
			}
		},playPath, id, blogId).loadBean();
	}
	
	/**
	 * Forwards each completion to the given listener, which must be non-null because it is called
	 * directly.
	 */
	public void setVideoCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(mp);
			}
		});
	}
	
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Plays a path or URL directly without any loading step, so the spinner is hidden right away
	 * rather than when the video is ready.
	 */
	public void playItem(String playPath) {
		progressBar.setVisibility(View.GONE);
		mVideoView.setVideoURI(Uri.parse(playPath));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});
		mVideoView.start();
	}
	
	public VideoView getVideoView(){
		return mVideoView;
	}
	
	public MediaController getMediaController() {
		return mediaController;
	}
}
