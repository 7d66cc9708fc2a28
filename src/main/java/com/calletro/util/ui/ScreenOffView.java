/*
 * Shows an upcoming program image for a channel inside an inflated relative layout. The caller
 * sets the channel, then initView picks the next program's image URL, or the channel's default
 * image URL when there is no next program, and loads it asynchronously into the program_image
 * child. The progress bar child is hidden once the load finishes or fails.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.APImageListener;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APChannel;
import com.calletro.util.OSUtil;

public class ScreenOffView extends RelativeLayout {
	
	public static final float IMAGE_ASPECT_RATIO = 2.0f;
	
	private APChannel mChannel;

	private NextProgramHandler mHandler; 
	
	public ScreenOffView(Context context) {
		super(context);
	}

	public ScreenOffView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setChannel(APChannel channel) {
		mChannel = channel;
	}
	
	/**
	 * setChannel must have been called first, because loading reads the channel's id and default
	 * image URL.
	 */
	public void initView() {
		loadCurrentProgram();
	}

	private void loadCurrentProgram() {
		mHandler = new NextProgramHandler(mChannel.getId(), 1);
		final String defaultImageUrl = mChannel.getDefault_image_url();
		
		String programImageUrl = mHandler.getNextProgram() != null ? mHandler.getNextProgram().getOriginal_url() : defaultImageUrl;
		
		final ImageView programImage = (ImageView)findViewById(OSUtil.getResourceId("program_image"));
		programImage.setAlpha(77);
		
		ImageHolder imageHolder = new ImageHolder(programImageUrl);
		APImageListener imageListener = new APImageListener() {
			@Override
			public void onTaskStart() {	
			}
			
			@Override
			public void onTaskComplete(ImageHolder[] result) {
				ImageHolder[] resultList = result;
				showImage(resultList);
			}
			
			@Override
			public void onRequestSent(ImageHolder holder) {
				
			}
			
			// On failure only the spinner is hidden, and the image view keeps whatever it showed
			// before.
			@Override
			public void handleException(Exception e) {
				ScreenOffView.this.findViewById(OSUtil.getResourceId("program_image_progress_bar")).setVisibility(View.GONE);
			}
			
			// Only the first holder in the result is shown, since a single holder was requested.
			public void showImage(ImageHolder[] resultList) {
				ScreenOffView.this.findViewById(OSUtil.getResourceId("program_image_progress_bar")).setVisibility(View.GONE);
				programImage.setImageDrawable(resultList[0].getDrawable());
			}
		};
		new ImageLoader(imageHolder, imageListener).loadScaledImages(512, 198);
	}
}
