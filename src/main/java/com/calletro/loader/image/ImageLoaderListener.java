package com.calletro.loader.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.anim.AnimationsUtil;

/**
 * Applies a single loaded image to one view, unless the view has since been retagged for a
 * different image id.
 */
public class ImageLoaderListener implements ImageLoader.APImageListener {

	private ImageView mImageView;
	private String mImageId;
	private ImageLoader.ImageHolder mHolder;
	private Drawable mImageFallbackDrawable;
	private String mImageViewPlaceHolder;
	private int animationFlags=0;

	public ImageLoaderListener(ImageView imageView, String imageId, ImageLoader.ImageHolder holder, Drawable fallbackDrawable) {
		super();
		mImageView = imageView;
		mImageId = imageId;
		mHolder = holder;	
		mImageViewPlaceHolder=null;
		mImageFallbackDrawable=fallbackDrawable;
	}
	
	public ImageLoaderListener(ImageView imageView, String imageId, ImageLoader.ImageHolder holder, String fallbackResourceId) {
		super();
		mImageView = imageView;
		mImageId = imageId;
		mHolder = holder;
		mImageViewPlaceHolder=fallbackResourceId;
		mImageFallbackDrawable=null;
	}

	@Override
	public void onTaskStart() {
		
	}

	@Override
	public void onTaskComplete(ImageLoader.ImageHolder[] result) {


		// Set bitmap drawable only for cases when view holder were not replaced yet
		String tag = mImageView.getTag() != null ? (String)mImageView.getTag() : mImageId;
		
		if (tag.equals(mImageId)) {
			// Both the fade-in and the plain path set the first result's drawable; only result[0]
			// is used.
			if ((animationFlags & ImageBaseAdapter.fadeInAnimationFlag)==ImageBaseAdapter.fadeInAnimationFlag) {
				AnimationsUtil.startFadeInAnimation(mImageView, result[0].getDrawable()); 
			} else {
				mImageView.setImageDrawable(result[0].getDrawable());
			}
			// The drawable is cached on the holder given at construction, not on the result
			// holder.
			mHolder.setDrawable(result[0].getDrawable());	
		}

	}
	@Override
	public void handleException(Exception exception) {
		// As in onTaskComplete, a null tag is replaced by the image id, so an untagged view is
		// treated as not yet retagged.
		String tag = mImageView.getTag() != null ? (String) mImageView.getTag() : mImageId;
		// A named placeholder resource takes precedence; the fallback drawable is only tried when
		// no placeholder name was given.
		if ( !StringUtil.isEmpty(mImageViewPlaceHolder) && tag.equals(mImageId)){
			mImageView.setImageResource(OSUtil.getDrawableResourceIdentifier(mImageViewPlaceHolder));
		}
		else
		// Show fallback drawable only for cases when view holder were not replaced yet
		if (mImageFallbackDrawable!=null && tag.equals(mImageId)) {
			mImageView.setImageDrawable(mImageFallbackDrawable);
		}
	}

	@Override
	public void onRequestSent(ImageLoader.ImageHolder args) {
		
	}

	/**
	 * Sets animation flags to be handled in onTaskComplete
	 * @param animationFlags flags such as {@link ImageBaseAdapter#fadeInAnimationFlag}
	 */
	public void setAnimationFlags(int animationFlags) {
		this.animationFlags = animationFlags;
	}

}
