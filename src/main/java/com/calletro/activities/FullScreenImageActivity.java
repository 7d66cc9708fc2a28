/*
 * Shows one image full screen in a TouchImageView. showImage starts the activity with a URL.
 * onCreate wraps that URL in an ImageHolder and hands it to an ImageLoader. When the load
 * completes, the callback sets the drawable and hides the progress bar.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.APImageListener;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.TouchImageView;

public class FullScreenImageActivity extends APBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OSUtil.getLayoutResourceIdentifier("full_screen_image_activity"));
              
        // The URL is read from the "videoUrl" extra that showImage sets, but it is loaded as an
        // image, not played.
        String url = getIntent().getStringExtra("videoUrl");
        ImageHolder imageHolder = new ImageHolder(url);
        
        ImageLoader imageLoader = new ImageLoader(imageHolder, new APImageListener() {
			
			// Exceptions are ignored here, so a failed load leaves the progress bar showing.
			@Override
			public void handleException(Exception e) {}
			
			@Override
			public void onTaskStart() {}
			
			@Override
			public void onTaskComplete(ImageHolder[] object) {
				displayImage(object);	
			}
			
			// Only the first holder is used, because a single holder was passed to the loader.
			public void displayImage(ImageHolder[] imageHolders){			
				TouchImageView imageView = (TouchImageView) FullScreenImageActivity.this.findViewById(OSUtil.getResourceId("image"));
				imageView.setImageDrawable(imageHolders[0].getDrawable());
				FullScreenImageActivity.this.findViewById(OSUtil.getResourceId("progressBar")).setVisibility(View.GONE);
			}

			@Override
			public void onRequestSent(ImageHolder holder) {}
		});
        
        imageLoader.loadImages();
    }
    
    public static void showImage(Context context, String videoUrl){
		// A null or empty URL starts nothing, so onCreate never runs without a URL through this
		// path.
		if (!StringUtil.isEmpty(videoUrl)){
			Intent intent = new Intent(context, FullScreenImageActivity.class);
			intent.putExtra("videoUrl", videoUrl);
			context.startActivity(intent);
		}
	}

}
