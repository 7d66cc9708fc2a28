/*
 * Loads one image holder's drawable into an ImageView. It stores its ImageLoader and itself on the
 * view under two tag keys, so a later load or clear on the same view cancels the earlier request
 * and shows the earlier loader's placeholder. An image fades in only when a request was sent for
 * it; otherwise it is set directly. An optional listener and an APImageView are told when loading
 * starts and ends.
 */
package com.calletro.genericapp.loaders;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calletro.genericapp.interfaces.OnCustomImageLoaderListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APImageView;
import com.calletro.util.ui.anim.AnimationsUtil;

public class CustomImageLoader {
	
	/**
	 * Keys for View.setTag(int, Object). They are used to find the loader currently attached to a
	 * view.
	 */
	private static final int IMAGE_LOADER_TAG = 82826666;
	private static final int CUSTOM_IMAGE_LOADER_TAG = 82826667;
	
    private ImageView imageView;
    private ImageHolder imageHolder;
    private OnCustomImageLoaderListener listener;
    /**
     * Zero means there is no placeholder, and the view is cleared to no drawable.
     */
    private int imagePlaceholder = 0;

    public CustomImageLoader(ImageView imageView, ImageHolder holder) {
        this (imageView, holder, null);
    }

    public CustomImageLoader(ImageView imageView, ImageHolder holder, OnCustomImageLoaderListener listener) {
        this (imageView, holder, listener, 0);
    }

    public CustomImageLoader(ImageView imageView, ImageHolder holder, OnCustomImageLoaderListener listener, String imagePlaceHolderName) {
        // An empty resource name maps to 0, which means no placeholder.
        this (imageView, holder, listener, StringUtil.isEmpty(imagePlaceHolderName) ? 0 : OSUtil.getDrawableResourceIdentifier(imagePlaceHolderName));
    }
    
    public CustomImageLoader(ImageView imageView, ImageHolder holder, OnCustomImageLoaderListener listener, int imagePlaceHolder) {
        super();
        this.imageView = imageView;
        this.imageHolder = holder;
        this.listener = listener;
        this.imagePlaceholder = imagePlaceHolder;
    }
    
    public void loadImage() {
    	// -1 for both dimensions fails the positive-size check below, so the image loads unscaled.
    	loadImage(-1, -1);
    }
    
    public void loadImage(int width, int height) {

    	// Cancels whichever loader this view already holds and resets the view to the previous
    	// CustomImageLoader's placeholder. On a view that was never loaded, both tags are null and
    	// nothing changes.
    	clear(imageView);
    	
    	ImageLoader loader = new ImageLoader(new ImageLoader.APImageListener() {
    		
    		// This is reset in onTaskStart and set in onRequestSent. Only images that needed a
    		// request fade in; any other delivery is set directly.
    		private boolean shouldAnimate;

			@Override
			public void onTaskStart() {
				shouldAnimate = false;
			}

			@Override
			public void onTaskComplete(ImageHolder[] resultArr) {
				// A null or empty result leaves the view unchanged and does not notify the
				// listener, but an APImageView is still told that loading ended.
				if (resultArr!= null && resultArr.length > 0) {
					Drawable drawable = resultArr[0].getDrawable();
					if (drawable != null) {
						if (shouldAnimate) {
							AnimationsUtil.startFadeInAnimation(imageView, drawable);
						} else {
							imageView.setImageDrawable(drawable);
						}
						
						if (listener != null) {
							listener.ImageLoaded();
						}
					}
			   }

				if (imageView instanceof APImageView) {
					((APImageView) imageView).didEndLoadingImage();
				}
			}
			
			@Override
			public void handleException(Exception e) {
				// On failure the view shows the placeholder, or no drawable if none was given.
				setImageToPlaceholder();
				
				if (imageView instanceof APImageView) {
					((APImageView) imageView).didEndLoadingImage();
				}
			}

			@Override
			public void onRequestSent(ImageHolder holder) {
				shouldAnimate = true;
				
				if (imageView instanceof APImageView) {
					((APImageView) imageView).didStartLoadingImage(imageHolder.getUrl());
				}
			}

		}, new ImageHolder[]{this.imageHolder});
    	
    	// The tags are set before loading starts, so a clear() call made during the load can find
    	// and cancel this loader.
    	imageView.setTag(IMAGE_LOADER_TAG, loader);
    	imageView.setTag(CUSTOM_IMAGE_LOADER_TAG, this);
    	
		// Scaling happens only when both sizes are positive. For example, (200, 0) loads the image
		// unscaled.
		if (width > 0 && height > 0) {
	    	loader.loadScaledImages(width, height);
		} else {
	    	loader.loadImages();
		}
	}

	/**
	 * Static so callers can reset a recycled view without holding its loader. It works only
	 * through the two tags set by loadImage.
	 */
	public static void clear(ImageView imageView) {
		
		ImageLoader imageLoader = (ImageLoader) imageView.getTag(IMAGE_LOADER_TAG);
		if (imageLoader != null) {
			imageLoader.cancel();
    	}

		imageView.clearAnimation();
    	
    	CustomImageLoader customImageLoader = (CustomImageLoader) imageView.getTag(CUSTOM_IMAGE_LOADER_TAG);
    	if (customImageLoader != null) {
    		customImageLoader.setImageToPlaceholder();
    	}
	}
	
	private void setImageToPlaceholder() {
		
    	if (imagePlaceholder != 0) {
    	   imageView.setImageResource(imagePlaceholder);
    	} else {
    	   imageView.setImageDrawable(null);
    	}
	}
}
