/*
 * Shows holders two per Gallery column: each item is a vertical LinearLayout holding the images at
 * indexes 2k and 2k+1, with an empty ImageView filling the gap when the count is odd. getCount
 * multiplies the column count by MULTIPLIER and getView reduces the position modulo that count, so
 * the gallery repeats endlessly. Columns are cached by column index and images by image id, and
 * loading reuses the parent's loadImage and onTaskComplete path. A touch on an image records
 * whether it is the upper or lower one, and getItemId returns that record.
 */
package com.calletro.loader.image;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TwoRowImageAdapter extends LazyImageAdapter {	

    private static final int MULTIPLIER = 1000000;
	
	/**
	 * Keyed by the column index as a string, so every repeat of a column shares one layout.
	 */
	protected HashMap<String, ViewGroup> tag2TableView = new HashMap<String,ViewGroup>();
	
	OnTouchListener onTouchListener;
	
    private static final long UPPER_IMAGE = 0;
	private static final long BOTTOM_IMAGE = 1;
	/**
	 * Last touched row, shared by all columns, so getItemId returns the same value for every
	 * position.
	 */
	private long imageLocation = UPPER_IMAGE;
	
	/**
	 * Image and column sizes in pixels; the column width allows for the 10-pixel side padding.
	 */
	LayoutParams itemLayoutParams =  new LayoutParams(160, 100);
	Gallery.LayoutParams containerLayoutParam =  new Gallery.LayoutParams(190, LayoutParams.WRAP_CONTENT);
	
	
	public TwoRowImageAdapter(Activity context,
			ArrayList<ImageHolder> imageHolders) {
		super(context, imageHolders);		
	}

    @Override
    public long getItemId(int pos) {
        return imageLocation;
    }
	
	@Override
	public int getCount() {	  		
		// Example: 5 holders make 3 columns and a count of 3,000,000; with no holders the count is
		// 0.
		return actualItemSize() * MULTIPLIER;
	}
	
	private int actualItemSize()
	{
		int size = mImageHolders.size();
		// Rounds up, so an odd count gets a final column with one image.
		if (size % 2 == 0)
		{
			return size/2;
		}
		else
		{
			return size/2 +1;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{      
		
		// Example with 3 columns: position 7 gives column 1, which holds holders 2 and 3.
		int itemPosition= position % actualItemSize();
		
    	String tag = itemPosition + "";
    	
    	LinearLayout tableLayout = null;
        if (tag2TableView.containsKey(tag))
        {
        	tableLayout = (LinearLayout)tag2TableView.get(tag);
        }
        else
        {
        	tableLayout = new LinearLayout(mContext);
        	tableLayout.setOrientation(LinearLayout.VERTICAL);
        	tableLayout.setLayoutParams(containerLayoutParam);
        	tableLayout.setPadding(10, 5, 10, 5);
        	
        	int index =itemPosition *2;
        	
        	ImageView imageView =getImage(index);
        	ImageView imageView2 = getImage(index+1);
        	
        	tableLayout.addView(imageView);
        	tableLayout.addView(imageView2);        	

        	tag2TableView.put(tag, tableLayout);
        }
		
		return tableLayout;
	}
	
    private ImageView getImage(int position)
    {
    	ImageView image = null;
    	
        // Fails only for the lower slot of the last column when the holder count is odd.
        if (position< mImageHolders.size())
        {        	        	
	        ImageHolder holder = mImageHolders.get(position);
	    	String imageId = holder.getImageId();
	    	
	        
	        if (imageId2Image.containsKey(imageId))
	        {
	        	image = imageId2Image.get(imageId);
	        }
	        else
	        {
	        	// Even indexes sit in the upper slot (0) and odd in the lower (1), matching
	        	// UPPER_IMAGE and BOTTOM_IMAGE.
	        	final int column = position%2;
	
	        	image = new ImageView(mContext);
	        	// Tagged with the holder itself, where LazyImageAdapter tags with the image id.
	        	image.setTag(holder);
	            image.setLayoutParams(itemLayoutParams);
	            
	            image.setScaleType(ScaleType.CENTER);
				int imageLoadingResId = OSUtil.getDrawableResourceIdentifier("image_loading");
				image.setImageResource(imageLoadingResId);
				image.setFocusable(false);
				image.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(final View v, MotionEvent event) {
				    	imageLocation = column;
			    		
			    		// Returning false leaves the event unconsumed, so the gallery's normal
			    		// touch and click handling still runs.
			    		return false;
					}
				});
	
				toggleLoadingAnimation(image, true);
	            image.setPadding(5, 5, 5, 5);
	            imageId2Image.put(imageId, image);
	            loadImage(holder);
	        }
        }
        else
        {
        	// Blank filler with the same size, keeping the column's layout even; it is built once
        	// since the column is cached.
        	image = new ImageView(mContext);
            image.setLayoutParams(itemLayoutParams);
        	
        }
        
        return image;
    }
    
	public void setOnTouchListener(OnTouchListener listener)
	{
		onTouchListener = listener;
	}
	
}
