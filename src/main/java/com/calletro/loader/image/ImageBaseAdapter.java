/*
 * A BaseAdapter whose getView either inflates a row from the Mapper's layout name or reuses a
 * recycled row after cancelling the ImageLoader stored on it. It then fills the row's image view.
 * A holder that already has a drawable is shown at once; otherwise an ImageLoader is started and
 * tagged onto the row so the next reuse can cancel it. Image size and animation flags are
 * protected fields that subclasses set before rows are built.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

import java.util.List;

/**
 * List adapter of image holders: each row is the mapper's layout, whose image view shows the
 * holder's image, loaded (scaled to mImageWidth x mImageHeight when set) on demand.
 */
public class ImageBaseAdapter extends BaseAdapter {

	/**
	 * Bit for animationFlags, which are passed on to each row's ImageLoaderListener.
	 */
	public static final int fadeInAnimationFlag = 1;

	protected Context mContext;
	protected List<ImageLoader.ImageHolder> mImageHolders;
	protected Mapper mIdMapper;
	protected int animationFlags = 0;
	/**
	 * Scaled loading needs both width and height above zero; otherwise images load at full size.
	 */
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageBaseAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders, Mapper mapper) {
		mContext = context;
		mImageHolders = imageHolders;
		mIdMapper = mapper;
	}

	public List<ImageLoader.ImageHolder> getImageHolders() {
		return mImageHolders;
	}

	public void setImageHolders(List<ImageLoader.ImageHolder> imageHolders) {
		mImageHolders = imageHolders;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return mImageHolders == null ? 0 : mImageHolders.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageHolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Whether the row was recycled from an earlier position.
	 */
	protected boolean isConverted(View view) {
		// getView sets this tag only on reused rows, so a freshly inflated row reads false until
		// it is recycled once.
		return view.getTag(OSUtil.getStringResourceIdentifier("converted_view_custom_tag")) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageLoader.ImageHolder holder = mImageHolders.get(position);
		View view = convertView;
		if (view == null) {
			// The layout is looked up by name at runtime through OSUtil.
			view = LayoutInflater.from(mContext).inflate(OSUtil.getLayoutResourceIdentifier(mIdMapper.itemLayoutName), parent, false);
		} else {
			ImageLoader loader = (ImageLoader) view.getTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"));
			// Stops the download started for the row's previous position so its result cannot
			// arrive on this row.
			if (loader != null) loader.cancel();
			view.setTag(OSUtil.getStringResourceIdentifier("converted_view_custom_tag"), "converted");
		}

		// An id of 0 or less means the row has no image view, and the row is returned without
		// loading anything.
		ImageView imageView = mIdMapper.imageViewId > 0 ? (ImageView) view.findViewById(mIdMapper.imageViewId) : null;
		if (imageView != null) {
			if (holder.getDrawable() != null) {
				imageView.setImageDrawable(holder.getDrawable());
			} else {
				// Clears the previous position's image so it is not shown while the new one loads.
				imageView.setImageDrawable(null);
				// The tag lets the listener skip the image if the row is reused meanwhile.
				imageView.setTag(holder.getImageId());
				ImageLoaderListener listener = new ImageLoaderListener(imageView, holder.getImageId(), holder, (android.graphics.drawable.Drawable) null);
				listener.setAnimationFlags(animationFlags);
				ImageLoader loader = new ImageLoader(holder, listener);
				if (mImageWidth > 0 && mImageHeight > 0) {
					loader.loadScaledImages(mImageWidth, mImageHeight);
				} else {
					loader.loadImages();
				}
				// Stored on the row so the next reuse of this view can cancel it.
				view.setTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"), loader);
			}
		}
		return view;
	}

	/**
	 * Which layout (by name) a row uses and the id of its image view.
	 */
	public static class Mapper {
		public String itemLayoutName;
		public int imageViewId;

		public Mapper(String itemLayoutName, int imageViewId) {
			this.itemLayoutName = itemLayoutName;
			this.imageViewId = imageViewId;
		}
	}
}
