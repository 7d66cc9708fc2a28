/*
 * Binds expandable-list group and child rows through the standard simple adapter, then loads each
 * row's image asynchronously. For every bound row it reads an image id and a URL back from text
 * views named by the mapper and records the id against that row. It then either shows the cached
 * drawable or puts up a loading indicator and starts a one-holder image load, passing this adapter
 * as the loader's listener. onTaskComplete caches and paints the result, and handleException drops
 * unfinished entries. All image state lives in two maps keyed by image id.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.ImageListAdapter.Mapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageExpandableListAdapter extends SimpleExpandableListAdapter implements AsyncTaskListener<ImageHolder[]> {

	protected Context mContext;
	/**
	 * Drawable per image id. A key present with a null value marks a load that has started but not
	 * finished, so getView does not start it again.
	 */
	protected HashMap<String, Drawable> imageId2Image;
	/**
	 * Keeps the row most recently bound for each image id. A finished image is painted into
	 * whichever row is stored here when it arrives.
	 */
	protected HashMap<String, View> imageId2Row;
	protected Mapper idMapper;
	protected View.OnClickListener itemClickListener;
	protected View.OnClickListener imageClickListener;
	protected ScaleType scaleType = ScaleType.FIT_XY;
	/**
	 * Optional extra views, keyed by view id. Each gets the row's image id as its tag and the
	 * mapped listener; set through setAdditionalClickListeners.
	 */
	protected HashMap<Integer, View.OnClickListener> viewId2Listener;
	protected List<? extends Map<String, ?>> _groupData;
	protected List<? extends List<? extends Map<String, ?>>> _childData;

	public ImageExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
	    String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
	    String[] childFrom, int[] childTo, Mapper imageListMapper) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		imageId2Image = new HashMap<String, Drawable>();
		imageId2Row = new HashMap<String, View>();
		this.mContext = context;
		idMapper = imageListMapper;
		_groupData = groupData;
		_childData = childData;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	    ViewGroup parent) {

		// The parent fills the row's text views from the data maps first, which getView needs
		// because it reads the id and URL back out of those views.
		return getView(super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent));
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		return getView(super.getGroupView(groupPosition, isExpanded, convertView, parent));
	}

	public View getView(View row) {
		// The id must already be in the row's text view. The tag set just below lets an image
		// click listener recover the id from the view it receives.
		String imageId = (String) ((TextView) row.findViewById(idMapper.itemId)).getText();
		ImageView iv = (ImageView) row.findViewById(idMapper.imageViewId);
		iv.setTag(imageId);
		if (imageClickListener != null)
			iv.setOnClickListener(imageClickListener);

		imageId2Row.put(imageId, row);

		if (!imageId2Image.containsKey(imageId)) {
			String url = (String) ((TextView) row.findViewById(idMapper.urlId)).getText();
			// Reserving the id before loading means a rebind during the load takes the cached
			// branch instead of starting a second load. Such a rebind shows a null drawable until
			// the result arrives.
			imageId2Image.put(imageId, null);
			// A progressBarId of 0 means the layout has no progress bar. In that case the image
			// view itself shows a centred loading animation, which must be an AnimationDrawable
			// for the cast to work.
			if (idMapper.progressBarId == 0) {
				iv.setScaleType(ScaleType.CENTER);
				iv.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));
				((AnimationDrawable) iv.getDrawable()).start();
			}
			else {
				iv.setImageDrawable(null);
				row.findViewById(idMapper.progressBarId).setVisibility(View.VISIBLE);
			}
			// The holder carries only the id and the URL; its name is left empty.
			loadImage(new ImageHolder("", imageId, url));
		}
		else {
			displayImageDrawable(imageId, imageId2Image.get(imageId));
		}

		// Handle additional click listeners - tag row view if another view will trigger the click listener
		if (viewId2Listener != null) {
			for (Integer vid : viewId2Listener.keySet()) {
				View tmpv = row.findViewById(vid);
				if (tmpv != null) {
					tmpv.setTag(imageId);
					tmpv.setOnClickListener(viewId2Listener.get(vid));
				}
			}
		}
		// The whole row is tagged too, so a listener on the row can read the image id.
		row.setTag(imageId);

		return row;
	}

	private void displayImageDrawable(String imageId, Drawable drawable) {
		View row = imageId2Row.get(imageId);
		if (row != null) {
			ImageView iv = (ImageView) row.findViewById(idMapper.imageViewId);
			iv.setScaleType(scaleType);
			iv.setImageDrawable(drawable);
			// With a progress bar present, it stays visible while the drawable is null and is
			// hidden once a drawable is set.
			if (idMapper.progressBarId > 0) {
				boolean noDrawable = (drawable == null);
				row.findViewById(idMapper.progressBarId).setVisibility(noDrawable ? View.VISIBLE : View.GONE);
			}

		}
	}

	protected void loadImage(ImageHolder imageHolder) {
		new ImageLoader(this, imageHolder).loadImages();
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onTaskComplete(ImageHolder[] result) {
		// Only the first holder is read, which matches loadImage always starting with exactly one
		// holder.
		String imageId = result[0].getImageId();
		Drawable image = result[0].getDrawable();
		imageId2Image.put(imageId, image);
		displayImageDrawable(imageId, image);
		// Refreshes the list so that rebound rows take the new drawable from the cache.
		notifyDataSetChanged();
	}

	@Override
	public void handleException(Exception e) {
		// The failed id is not known here, so loads not yet completed are forgotten and started
		// again on the next bind.
		Iterator<Map.Entry<String, Drawable>> it = imageId2Image.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue() == null)
				it.remove();
		}
	}

	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnImageClickListener(View.OnClickListener listener) {
		this.imageClickListener = listener;
	}

	/**
	 * Additional views which could act as a trigger the items click. note: views add with this method should contain the
	 * image identifier, since click listener will be provided with the cell image's view !!!
	 * @param viewId2Listener
	 *            - mapping between view id, and a click listener.
	 */
	public void setAdditionalClickListeners(HashMap<Integer, View.OnClickListener> viewId2Listener) {
		this.viewId2Listener = viewId2Listener;
	}

	public List<? extends Map<String, ?>> get_groupData() {
		return _groupData;
	}

	public void set_groupData(List<? extends Map<String, ?>> _groupData) {
		this._groupData = _groupData;
	}

	public List<? extends List<? extends Map<String, ?>>> get_childData() {
		return _childData;
	}

	public void set_childData(List<? extends List<? extends Map<String, ?>>> _childData) {
		this._childData = _childData;
	}

}
