/*
 * Supplies images for the playlist notification: a fixed icon resource, a large image that falls
 * back to the notification icon bitmap, and remote-view artwork. updateImages starts two Glide
 * bitmap loads, one for the item's thumbnail URL and one for its artwork URL, each into its own
 * reusable target. Each target stores its bitmap when the load arrives and sets it to null when
 * the load is cleared, so the getters return whatever has arrived so far.
 */
package com.calletro.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calletro.player.audio.data.MediaItem;
import com.calletro.util.OSUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class NotificationBitmapLoader implements com.devbrackets.android.playlistcore.components.image.ImageProvider<MediaItem> {
    /**
     * Decoded once, in the constructor, from the drawable named notification_icon; returned while
     * no thumbnail is loaded.
     */
    private Bitmap defaultBitmap = null;
    private Bitmap thumbnailBitmap = null;
    private Bitmap artworkBitmap = null;
    private RequestManager glideRequestManager = null;

    /**
     * Both targets are reused for every item, so each new load into a target replaces that
     * target's previous request.
     */
    private ThumbnailTarget thumbnailTarget = new ThumbnailTarget();
    private ArtworkTarget artworkTarget = new ArtworkTarget();

    public NotificationBitmapLoader(Context context) {
        // The application context keeps the request manager independent of the caller's lifecycle.
        this.glideRequestManager =Glide.with(context.getApplicationContext());
        this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), OSUtil.getDrawableResourceIdentifier("notification_icon"));
    }

    @Override
    public int getNotificationIconRes() {
        return OSUtil.getDrawableResourceIdentifier("notification_icon");
    }

    @Override
    public Bitmap getLargeNotificationImage() {
        return (thumbnailBitmap != null) ? thumbnailBitmap : defaultBitmap;
    }

    @Override
    public Bitmap getRemoteViewArtwork() {
        // Null until artwork arrives; unlike the large image, there is no fallback.
        return artworkBitmap;
    }

    @Override
    public void updateImages(MediaItem item) {
        // The loads finish asynchronously; starting them clears the old bitmaps, so the getters
        // return the default icon and no artwork until the targets receive the new bitmaps.
        glideRequestManager
                .asBitmap()
                .load(item.getThumbnailUrl())
                .into(thumbnailTarget);
        glideRequestManager
                .asBitmap()
                .load(item.getArtworkUrl())
                .into(artworkTarget);
    }



    /**
     * The raw SimpleTarget receives an Object, and the cast to Bitmap holds because the load is
     * requested with asBitmap.
     */
    private class ThumbnailTarget extends com.bumptech.glide.request.target.SimpleTarget {
        @Override
        public void onResourceReady(Object bitmap, com.bumptech.glide.request.transition.Transition transition) {
            onThumbnailLoaded((Bitmap) bitmap, transition);
        }

        public void onThumbnailLoaded(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
            thumbnailBitmap = resource;
        }

        @Override
        public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            // Drops the reference once Glide clears the load, so the getter falls back to the
            // default icon.
            thumbnailBitmap = null;
        }
    }

    private class ArtworkTarget extends com.bumptech.glide.request.target.SimpleTarget {
        @Override
        public void onResourceReady(Object bitmap, com.bumptech.glide.request.transition.Transition transition) {
            onArtworkLoaded((Bitmap) bitmap, transition);
        }

        public void onArtworkLoaded(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
            artworkBitmap = resource;
        }

        @Override
        public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            // Drops the artwork once Glide clears the load, so the getter returns null again.
            artworkBitmap = null;
        }
    }
}
