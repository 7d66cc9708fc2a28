/*
 * Gallery adapter that creates one ImageView per image id, shows an animated loading drawable in
 * it and starts an ImageLoader whose result comes back to this adapter. Views are cached in
 * imageId2Image by image id and handed back on later getView calls instead of using convertView,
 * so an image is loaded only once while it stays in the map. In cyclic mode the holders are copied
 * into a CyclicArrayList and getCount reports a very large count. onTaskComplete stops the
 * animation, switches the view to FIT_XY on a transparent background and sets the loaded drawable.
 */
package com.calletro.loader.image;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.calletro.util.MemoryUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.datastructure.CyclicArrayList;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyImageAdapter extends BaseAdapter implements AsyncTaskListener<ImageLoader.ImageHolder[]>{

	int mGalleryItemBackground;

	protected Activity mContext;
	protected ArrayList<ImageLoader.ImageHolder> mImageHolders;
	
	protected Gallery.LayoutParams containerLayoutParams;

    /**
     * Keyed by image id, so holders sharing an id share one view and one load.
     */
    protected HashMap<String,ImageView> imageId2Image = new HashMap<String,ImageView>();

	protected boolean cyclic = false;
	
	/**
	 * Applied only when a cached view is returned; new views use CENTER, and onTaskComplete sets
	 * FIT_XY directly rather than reading this field.
	 */
	protected ScaleType scaleType = ScaleType.FIT_XY;
    
    public LazyImageAdapter(Activity context,ArrayList<ImageLoader.ImageHolder> data)
	{
		mContext = context;
		mImageHolders = data;
		
		// Default item size of 431 by 198 pixels; setLayoutParams replaces it only for views
		// created afterwards.
		containerLayoutParams = new Gallery.LayoutParams(431, 198);	
	}
    
    public LazyImageAdapter(Activity context,ArrayList<ImageLoader.ImageHolder> data, boolean cyclic)
    {
    	mContext = context;
    	
		if (cyclic)
		{
			this.cyclic = true;
			// The holders are copied into a new list, so in cyclic mode the caller's list is not
			// the one the adapter reads.
			mImageHolders = new CyclicArrayList<ImageLoader.ImageHolder>();
			for (int i=0;i<data.size();i++)
			{
				mImageHolders.add(data.get(i));
			}
		}
		else
		{
			mImageHolders = data;
		}
		
		containerLayoutParams = new Gallery.LayoutParams(431, 198);	
    }

    public void setLayoutParams(Gallery.LayoutParams object)
    {
    	containerLayoutParams = object;
    }
    
    public int getCount() {
    	
    	// Same large fixed count as the pager adapter; with one holder or none the real size is
    	// reported.
    	int cnt = (cyclic && mImageHolders.size()>1) ? 1000000 : mImageHolders.size(); 
        return cnt;
    }

    public ImageLoader.ImageHolder getItem(int position) {
        // The position goes to the list unchanged, so in cyclic mode indexes up to 999999 reach
        // the CyclicArrayList.
        return mImageHolders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageLoader.ImageHolder holder = mImageHolders.get(position);
    	String imageId = holder.getImageId();
    	
    	ImageView image = null;
    	
        // convertView is never used; the view cached for this id is returned instead.
        if (imageId2Image.containsKey(imageId))
        {
        	image = imageId2Image.get(imageId);
        	image.setScaleType(scaleType );
        }
        else
        {
            image = new ImageView(mContext);
            image.setLayoutParams(containerLayoutParams);
            image.setTag(imageId);
            image.setScaleType(ScaleType.CENTER);
			int imageLoadingResId = OSUtil.getDrawableResourceIdentifier("image_loading");
			image.setImageResource(imageLoadingResId);
			// The image_loading resource must be an AnimationDrawable or this cast throws;
			// toggleLoadingAnimation makes the same cast.
			AnimationDrawable loadingDrawable = (AnimationDrawable)image.getDrawable();
			loadingDrawable.start();
            image.setScaleType(ScaleType.CENTER);
			toggleLoadingAnimation(image, true);            
            imageId2Image.put(imageId, image);
            loadImage(holder);
        }
        
        return image;
    }
    
	protected void loadImage(ImageLoader.ImageHolder holder) {
		new ImageLoader(this,holder).loadImages();
	}
	
	protected void loadImage(ImageLoader.ImageHolder holder,AsyncTaskListener<ImageLoader.ImageHolder[]> listener) {
		new ImageLoader(listener,holder).loadImages();
	}
	
	protected void toggleLoadingAnimation(final ImageView view, final boolean show)
	{
		// The drawable is read at call time, so this must run while the loading animation is still
		// the view's drawable; onTaskComplete therefore calls it before setImageDrawable.
		final AnimationDrawable animationDrawable = (AnimationDrawable)view.getDrawable();
		// Start and stop are posted through the Activity, which runs them at once on the UI thread
		// and queues them from any other thread.
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (show)
				{
					animationDrawable.start();
				}
				else
				{
					animationDrawable.stop();
				}
			};
		});    	
	}

	@Override
	public void onTaskStart() {
		
	}

	@Override
	public void onTaskComplete(ImageLoader.ImageHolder[] result) {
		// The view must already be registered by getView; loads started through the
		// listener-taking loadImage never reach here.
		String imageId = result[0].imageId;
		Drawable drawable = result[0].drawable;
		
		ImageView view = imageId2Image.get(imageId);
		toggleLoadingAnimation(view,false);
        view.setScaleType(ScaleType.FIT_XY);
        // Resolves the color resource to a color value for setBackgroundColor.
        view.setBackgroundColor(mContext.getResources().getColor(OSUtil.getColorResourceIdentifier("transparent")));
		view.setImageDrawable(drawable);
		
	}
	
	/**
	 * Releases the memory held by the imageId2Image map
	 */
	public void releaseMemory()
	{
		MemoryUtil.releaseImageViewMap(imageId2Image);
	}

	@Override
	public void handleException(Exception exception) {
		
	}
}
