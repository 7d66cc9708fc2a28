/*
 * An ImageView that fetches its own bitmap through an ImageLoader and forwards loader events to a
 * caller's listener. Each setImageUrl call cancels the loader left from an earlier call, then
 * starts a scaled or unscaled load. A wrapper listener forgets the loader when it finishes or
 * fails, and detaching from the window cancels a load still in progress.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class APNetworkImageView extends ImageView {

	private ImageLoader _imageLoader;

	public APNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public APNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public APNetworkImageView(Context context) {
		super(context);
	}

    public void setImageUrl(ImageLoader.ImageHolder holder, ImageLoader.APImageListener listener , int width , int height) {
        loadImage(holder, listener, width, height);
    }

	public void setImageUrl(ImageLoader.ImageHolder holder, ImageLoader.APImageListener listener) {
		loadImage(holder, listener, 0, 0);
	}

	private void loadImage(ImageLoader.ImageHolder holder, final ImageLoader.APImageListener listener , int width , int height)  {
		// A new request replaces the previous one; the old loader is cancelled before its
		// reference is overwritten.
		if(_imageLoader != null) {
			_imageLoader.cancel();
		}

		final ImageLoader.APImageListener imageListener = new ImageLoader.APImageListener() {
			@Override
			public void onTaskComplete(ImageLoader.ImageHolder[] data) {
				deliverHolders(data);
			}

			public void deliverHolders(ImageLoader.ImageHolder[] holders) {
				// Clearing the reference marks the load as done, so a later detach neither cancels
				// it nor wipes the shown image.
				_imageLoader = null;
				listener.onTaskComplete(holders);
			}

			@Override
			public void onRequestSent(ImageLoader.ImageHolder requestedHolder) {
				listener.onRequestSent(requestedHolder);
			}

			@Override
			public void handleException(Exception e) {
				_imageLoader = null;
				listener.handleException(e);
			}

			@Override
			public void onTaskStart() {

			}
		};

		_imageLoader = new ImageLoader(holder, imageListener);

        if (shouldLoadScaledImages(width, height)) {
            _imageLoader.loadScaledImages(width, height);
        } else {
            _imageLoader.loadImages();
        }
	}

    private boolean shouldLoadScaledImages(int width, int height) {
        // Both sizes must be non-zero; the two-argument setImageUrl passes 0, 0 and so loads
        // unscaled.
        return width != 0 && height != 0;
    }

	@Override
	protected void onDetachedFromWindow() {

		if(_imageLoader != null) {
			_imageLoader.cancel();
			
			// Only an unfinished load clears the bitmap; a completed one leaves its image in
			// place.
			setImageBitmap(null);
			_imageLoader = null;
		}

		super.onDetachedFromWindow();
	}
}
