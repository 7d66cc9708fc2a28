/*
 * Base for a ViewPager adapter whose pages show images loaded in the background, optionally as an
 * endless and right-to-left sequence. Subclasses build page views in instantiateItem and call
 * setImage, which records the view under the holder's image id and starts an ImageLoader with this
 * adapter as its listener. onTaskComplete later finds that view by the result's image id and sets
 * the drawable. In cyclic mode getCount reports a fixed large count, and getFirstItemPosition and
 * translateCyclicPosition map pager positions back to holder indexes.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.datastructure.CyclicArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ImagePagerAdapter extends PagerAdapter implements ImageLoader.APImageListener {

	/**
	 * Page count reported in cyclic mode in place of the real size, so the pager can be scrolled
	 * far in both directions.
	 */
	protected final static int CYCLIC_SIZE = 1000000; 
	protected Context context; 

	private boolean _isCyclic;
	private boolean _isRTL; // RTL=Right To Left
	protected ArrayList<ImageLoader.ImageHolder> holders; 
	
	/**
	 * One view per image id: a later setImage for the same id replaces the entry, so only the most
	 * recently registered view receives that image.
	 */
	protected HashMap<String, ImageView> imageId2Image;
	
	protected LayoutInflater inflater;
	
	protected HashMap<Integer, View.OnClickListener> viewId2Listener;

	protected View.OnClickListener itemClickListener;
	protected View.OnClickListener imageClickListener;
	
	/**
	 * Target size for scaled loading; setImage scales only when both are positive, so the default
	 * 0,0 loads images unscaled.
	 */
	protected int mImageWidth;
	protected int mImageHeight;

	protected Drawable placeHolder;	
	
	public ImagePagerAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders) {
		this(context,holders,false);		
	}

	public ImagePagerAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, int width, int height) {
		this(context,holders,false,width,height);		
	}

	public ImagePagerAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, boolean cyclic) {
		this (context,holders,cyclic,0,0);
	}
	
	
	/**
	 * @param isRTL - pager is on Right To Left mode
	 */
	public ImagePagerAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, boolean cyclic,boolean isRTL) {
		this(context,holders,cyclic,0,0);
		_isRTL=isRTL;
	}

	
	
	public ImagePagerAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, boolean cyclic, int imageWidth, int imageHeight) 
	{
		this._isCyclic = cyclic;
		
		if (_isCyclic) {
			// Only the cyclic mode wraps the list; otherwise the caller's list is kept as is, so
			// setHolders clears and refills the caller's own list.
			this.holders = new CyclicArrayList<ImageLoader.ImageHolder>(holders);
		} else {
			this.holders = holders;
		}
		this.context = context;
		
		this.inflater = OSUtil.getLayoutInflater(context);
		
		imageId2Image = new HashMap<String, ImageView>(holders.size());
		
		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;
		
	}

	@Override
	public void startUpdate(ViewGroup container) {
		
	}


	protected void loadImage(ImageLoader.ImageHolder holder) {
		// With this adapter as listener the result goes to onTaskComplete, which needs the
		// holder's image id already registered in imageId2Image, as setImage does before calling
		// here.
		new ImageLoader(this,new ImageLoader.ImageHolder[]{holder}).loadImages();
	}
	
	protected void loadImage(ImageLoader.ImageHolder holder,AsyncTaskListener<ImageLoader.ImageHolder[]> listener) {
		// Results go to the given listener, not to this adapter, so imageId2Image is neither
		// needed nor updated.
		new ImageLoader(listener,holder).loadImages();
	}	
	
	protected void loadScaledImage(ImageLoader.ImageHolder holder, int width, int height) {		
		new ImageLoader(this,new ImageLoader.ImageHolder[]{holder}).loadScaledImages(width, height);
	}
	
	@Override
	public abstract Object instantiateItem(ViewGroup container, int position);
	
	public ImageLoader.ImageHolder getItem(int position) {
		return holders.get(position);
	}
	
	public void setHolders(List<ImageLoader.ImageHolder> holders) {
		// The list object is kept and refilled, so in cyclic mode the CyclicArrayList created in
		// the constructor stays in use.
		this.holders.clear();
		this.holders.addAll(holders);
	}


	@Override
	/**
	 * If we are cyclic return a number which will cause the pager to get into Infinite scroll mode
	 * @return CYCLIC_SIZE when cyclic with more than one item, else the number of items
	 */
	public int getCount() {
		int cnt = (_isCyclic && (holders.size()>1)) ? CYCLIC_SIZE :holders.size();	
		return cnt;
	}
	
	/**
	 * The 0 item based on if we're RTL/Cyclic mode 
	 */
	public int getFirstItemPosition()
	{
		 if (_isCyclic && (holders.size()>1))
		 {
			 // Starts near the middle at a multiple of the size so the first page maps to index 0.
			 // Example with 3 holders: 500000/3 is 166666, times 3 gives 499998, and 499998 % 3 is
			 // 0; in RTL mode it returns 499997, which maps to index 2, the last holder.
			 return ((CYCLIC_SIZE/2)/holders.size()* holders.size()- (_isRTL ? 1 : 0));
		 }

		 // Reached when not cyclic or with at most one holder; RTL starts on the last holder, and
		 // an empty list in RTL mode gives -1.
		 return _isRTL ? holders.size()-1 : 0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem; isViewFromObject matches pages by
		// that same view.
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public void handleException(Exception exception) {
		System.out.println(exception.toString());		
	}

	@Override
	public void onTaskComplete(ImageLoader.ImageHolder[] result) {
		String imageId = result[0].getImageId();
		Drawable drawable = result[0].getDrawable();
		
		// Two pages with the same image id share one entry, so only the view registered last is
		// updated.
		ImageView view = imageId2Image.get(imageId);
		view.setImageDrawable(drawable);
		
	}

	
	/**
	 * Load an image, width the size specified when initializing the object
	 * If not specified, load without scaling
	 */
	public void setImage(ImageLoader.ImageHolder holder,ImageView view) {
		String imageId = holder.getImageId();
		// Registration comes before the load starts, so the entry already exists when
		// onTaskComplete runs.
		imageId2Image.put(imageId, view);
		
		// Check if specified width and height to load images to
		if (mImageWidth > 0 && mImageHeight > 0) {
			loadScaledImage(holder,mImageWidth,mImageHeight);
		} else {
			loadImage(holder);
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Makes the pager recreate every item when the data set changes
		return PagerAdapter.POSITION_NONE; 
	}	
	
	public void finishUpdate(ViewGroup container) {}
	
	/**
	 * Translate a position in the cyclic list to its location within the items holder
	 */
	public int translateCyclicPosition(int position)
	{
		// Example with 3 holders: position 499999 gives index 1. The list must not be empty, since
		// modulo by zero throws ArithmeticException.
		return position % holders.size();
	}
	/**
	 * The number of cyclic list items
	 */
	public int getCyclicCount()
	{
		// The real holder count, even while getCount reports CYCLIC_SIZE.
		return holders.size();
	}

	public void setOnItemClickListener(View.OnClickListener listener)
	{
		itemClickListener = listener;
	}
	
	public void setOnImageClickListener(View.OnClickListener listener)
	{
		imageClickListener = listener;
	}
	
	public Drawable getPlaceHolder() {
		return placeHolder;
	}

	public void setPlaceHolder(Drawable placeHolder) {
		this.placeHolder = placeHolder;
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}
	@Override
	public void onTaskStart() {
		
	}

	@Override
	public void onRequestSent(ImageLoader.ImageHolder args) {
		
	}	

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}	

	
}
