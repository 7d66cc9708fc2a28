/*
 * Splits a flat holder list into fixed-width rows and shows each row as one list item with several
 * image views, loading the whole row with a single ImageLoader. The ViewsMapper supplies the item
 * layout name and, under the IMAGE key, the view ids of the image slots, whose count sets the row
 * width. getView stores its loader on the item view under a tag key, so a recycled view's earlier
 * load is cancelled before a new one starts. The inner listener writes the loaded drawables into
 * the captured views and into the row's holders.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagesArrayBaseAdapter extends BaseAdapter {
	
	protected Context mContext;
	protected List<ImageLoader.ImageHolder[]> mHolders; 
	protected LayoutInflater inflater;
	
	protected ViewsMapper mIdMapper;
	
	public  ImagesArrayBaseAdapter(Context context, List<ImageLoader.ImageHolder> holders, ViewsMapper idMapper)
	{
		mContext = context;

		mHolders = new ArrayList<ImageLoader.ImageHolder[]>();
		// Integer division drops a trailing partial row: with 7 holders and 3 image slots there
		// are 2 rows and the seventh holder is never shown.
		int numOfRows = holders.size() / idMapper.getImageViewCount();
		
		for (int i=0; i<numOfRows; i++)
		{
			ImageLoader.ImageHolder[] row = new ImageLoader.ImageHolder[idMapper.getImageViewCount()];
			
			for (int j=0; j<idMapper.getImageViewCount(); j++)
			{
				// Row i takes consecutive holders; with 3 slots, row 1 gets indexes 3, 4 and 5.
				row[j] = holders.get(i*idMapper.getImageViewCount() + j);
			}
			
			mHolders.add(i, row);
		}
		
		mIdMapper = idMapper;
		
		inflater = OSUtil.getLayoutInflater(context);
		
	}

	@Override
	public int getCount() {
		return mHolders.size();
	}

	@Override
	public Object getItem(int pos) {
		return mHolders.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// All rows report the same id, 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ImageLoader.ImageHolder[] holders = mHolders.get(pos);
		
		View view; 
		if (convertView == null)
		{
			int viewItemLayoutId  = OSUtil.getLayoutResourceIdentifier(mIdMapper.itemLayoutName);
			view = inflater.inflate(viewItemLayoutId, parent,false);
			
		}
		else 
		{
			view = convertView;
			// Cancel Image loading if we're recycling our convertView
			ImageLoader imageLoader = (ImageLoader)view.getTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"));
			if (imageLoader!=null)
			{
				imageLoader.cancel();
			}
			
			// Marks the view as recycled; nothing in this class reads the mark.
			view.setTag(OSUtil.getStringResourceIdentifier("converted_view_custom_tag"), "converted");
		}

		// Reset the image to avoid from setting images to the "wrong" image view
		String[] actualImageIds = new String[holders.length];
		ImageView[] actualImageViews = new ImageView[holders.length];

		for (int i=0; i<holders.length; i++)
		{
			ImageView imageView = (ImageView)view.findViewById(mIdMapper.mViewsId.get(ViewType.IMAGE.toString())[i]);
			// Cleared so the previous row's image is not shown while this row loads.
			imageView.setImageDrawable(null);

			actualImageIds[i] = holders[i].getImageId();
			actualImageViews[i] = (ImageView)view.findViewById(mIdMapper.mViewsId.get(ViewType.IMAGE.toString())[i]);

			actualImageViews[i].setTag(holders[i]);
		}

		
		// The listener keeps these arrays and pos, so results are applied to exactly these views
		// and this row.
		ImageLoader imageLoader = new ImageLoader(new ImageArrayListener(actualImageViews,actualImageIds,pos), holders);
		imageLoader.loadImages();
		
		view.setTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"), imageLoader);

		return view;
	}
	

	private class ImageArrayListener implements ImageLoader.APImageListener
	{
		private String[] imageIds;
		private ImageView[] views;
		
		private int position;
		
		
		public ImageArrayListener(ImageView[] views, String[] imageIds, int pos) {
			super();
			
			this.views = views;
			this.imageIds = imageIds;
			this.position = pos;
		}

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskComplete(ImageLoader.ImageHolder[] result) {

			showDrawables(result);
		}
		public void showDrawables(ImageLoader.ImageHolder[] holders2)
		{
			
			for (int i=0; i<views.length; i++)
			{
				// Missing results are skipped, leaving that view cleared.
				if (holders2[i]!=null)
				{
					views[i].setImageDrawable(holders2[i].getDrawable());
					// Also caches the drawable in the row's holder, found again through the
					// captured position.
					mHolders.get(position)[i].setDrawable(holders2[i].getDrawable());

				}
			}
			
		}

		@Override
		public void handleException(Exception exception) {
		}

		@Override
		public void onRequestSent(ImageLoader.ImageHolder args) {
		}
		
		
	}

	public enum ViewType
	{
		IMAGE, TITLE, SHARE_BUTTON, DESCRIPTION, DATE;
	}
	
	public static class ViewsMapper
	{
		public Map<String, int[]> mViewsId;
		public String itemLayoutName;
		private int mCount;
		
		public ViewsMapper(String itemLayoutName, Map<String, int[]> viewIdMap)
		{
			this.itemLayoutName = itemLayoutName;
			mViewsId = viewIdMap;
			
			// The map must contain an IMAGE entry; its array length fixes the number of image
			// slots per row.
			mCount = mViewsId.get(ViewType.IMAGE.toString()).length;
		}
		
		public int getImageViewCount()
		{
			return mCount;
		}

	}

	
}
