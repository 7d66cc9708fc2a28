/*
 * Downloads and decodes each holder's URL in turn on AsyncTask's thread pool and puts the result
 * on the holder itself as a BitmapDrawable, so holders are changed in place. A cache shared by the
 * whole process, keyed by URL plus requested size, lets later loads skip the download. Callbacks
 * reach the listener on the main thread through onProgressUpdate and onPostExecute. Each
 * loadScaledImages call starts a new task, and only the latest one is kept for cancel().
 */
package com.calletro.loader.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.commonsio.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the images of its holders (by URL) in the background, optionally scaled down to a size,
 * into each holder's drawable. The listener gets onTaskStart, onRequestSent per download, then
 * onTaskComplete with the holders (null where an image failed), or handleException when none
 * loaded. Decoded bitmaps are kept in a memory cache by URL and size. cancel() drops the callbacks.
 */
public class ImageLoader {

    /**
     * Capacity is an eighth of the heap limit in bytes, and each entry costs its bitmap's byte
     * count, e.g. a 256 MB heap allows 32 MB of bitmaps. The min keeps the int cast from
     * overflowing.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final AsyncTaskListener<ImageHolder[]> listener;
    private final ImageHolder[] holders;
    private LoadTask task;
    /**
     * Volatile because cancel sets it on the caller's thread and the callbacks read it; it
     * silences callbacks that are already queued.
     */
    private volatile boolean cancelled;

    public ImageLoader(AsyncTaskListener<ImageHolder[]> listener, ImageHolder... holders) {
        this.listener = listener;
        this.holders = holders;
    }

    public ImageLoader(ImageHolder holder, AsyncTaskListener<ImageHolder[]> listener) {
        this(listener, holder);
    }

    public void loadImages() {
        loadScaledImages(0, 0);
    }

    /**
     * Loads the images, each decoded at the smallest power-of-two reduction that still covers
     * width x height (0 x 0: full size).
     */
    public void loadScaledImages(int width, int height) {
        // onTaskStart runs synchronously on the caller's thread, before any background work.
        listener.onTaskStart();
        task = new LoadTask(width, height);
        // The shared thread pool lets several loaders run in parallel instead of queueing on
        // AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        cancelled = true;
        // cancel(true) may interrupt a download in progress; the flag covers callbacks the task
        // has already posted.
        if (task != null) task.cancel(true);
    }

    private class LoadTask extends AsyncTask<Void, ImageHolder, ImageHolder[]> {
        private final int width;
        private final int height;
        /**
         * Only the last failure is kept, and it is reported only when no image loaded at all.
         */
        private Exception error;

        LoadTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected ImageHolder[] doInBackground(Void... params) {
            ImageHolder[] result = new ImageHolder[holders.length];
            boolean any = false;
            // Stops early once cancelled, leaving the remaining result slots null.
            for (int i = 0; i < holders.length && !isCancelled(); i++) {
                ImageHolder holder = holders[i];
                try {
                    // A missing or empty URL fails only this slot, like a download error.
                    if (holder == null || holder.getUrl() == null || holder.getUrl().isEmpty()) {
                        throw new IOException("no image url");
                    }
                    // The requested size is part of the key, so one URL loaded at 0x0 and at
                    // 200x200 is cached as two entries.
                    String key = holder.getUrl() + "#" + width + "x" + height;
                    Bitmap bitmap = CACHE.get(key);
                    if (bitmap == null) {
                        // Reported only before a real download, so cache hits produce no
                        // onRequestSent.
                        publishProgress(holder);
                        bitmap = decode(download(holder.getUrl()), width, height);
                        if (bitmap == null) throw new IOException("cannot decode " + holder.getUrl());
                        CACHE.put(key, bitmap);
                    }
                    holder.setDrawable(new BitmapDrawable(Resources.getSystem(), bitmap));
                    result[i] = holder;
                    any = true;
                } catch (Exception e) {
                    error = e;
                }
            }
            // Returning null makes onPostExecute report the error. Partial success returns the
            // array with null in the failed slots, and an empty holder list counts as success with
            // an empty array.
            return any || holders.length == 0 ? result : null;
        }

        @Override
        protected void onProgressUpdate(ImageHolder... values) {
            // Only listeners that also implement APImageListener hear about downloads.
            if (!cancelled && listener instanceof APImageListener) ((APImageListener) listener).onRequestSent(values[0]);
        }

        @Override
        protected void onPostExecute(ImageHolder[] result) {
            // A cancelled loader reports nothing, neither a result nor an error.
            if (cancelled) return;
            if (result == null) {
                listener.handleException(error);
            } else {
                listener.onTaskComplete(result);
            }
        }
    }

    private static byte[] download(String url) throws IOException {
        // The whole response is read into memory, and the stream is closed even when copying
        // fails.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IOUtils.copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            // The first pass reads only the dimensions into options, without pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        // With no target size the options are left empty and the full image is decoded;
        // BitmapFactory returns null for data it cannot decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Told when an image download starts, besides the task callbacks.
     */
    public interface APImageListener extends AsyncTaskListener<ImageHolder[]> {
        void onRequestSent(ImageHolder holder);
    }

    /**
     * One image to show: its URL, id and title, the loaded drawable (not serialized), string
     * extensions the cells read, and model objects it stands for.
     */
    public static class ImageHolder implements Serializable {

        String imageId;
        String url;
        String title;
        /**
         * Transient, so a deserialized holder has no drawable and must be loaded again.
         */
        transient Drawable drawable;
        private String category;
        private int position;
        /**
         * Both maps start empty, so the lookups below never meet a null map on a newly built
         * holder.
         */
        private Map<String, String> extensions = new HashMap<>();
        private Map<String, Serializable> serializables = new HashMap<>();
        public List<ImageHolder> children;

        public ImageHolder() {
        }

        /**
         * The URL is also the id.
         */
        public ImageHolder(String url) {
            // The title stays null in this form.
            this(null, url, url);
        }

        public ImageHolder(String title, String imageId, String url) {
            this.title = title;
            this.imageId = imageId;
            this.url = url;
        }

        public String getImageId() {
            return imageId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getExtension(String key) {
            return extensions.get(key);
        }

        public String getExtension(String key, String defaultValue) {
            String value = extensions.get(key);
            // A key stored with a null value also yields the default.
            return value == null ? defaultValue : value;
        }

        public void setExtension(String key, String value) {
            extensions.put(key, value);
        }

        public Serializable getSerializable(String key) {
            return serializables.get(key);
        }

        /**
         * The class name is not kept: the app's Gson writes each Serializable with its class.
         */
        public void setSerializable(String key, Serializable value, String className) {
            // Replaces any earlier value stored under the same key.
            serializables.put(key, value);
        }
    }
}
