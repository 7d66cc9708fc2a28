package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class extends SimpleAdapter and implements an asynchronous image loader. The image URL shown in the view with
 * ID urlId is loaded, cached and added to the view with ID imageViewId. The text of the view with ID itemId identifies
 * the list item. These views must be of type TextView.
 * <br>
 * Please note: equals and hashCode are not implemented. We assume that the item id text identifies
 * list items uniquely.
 * <p>
 * 
 */
public class ImageListAdapter extends SimpleAdapter implements AsyncTaskListener<ImageLoader.ImageHolder[]>{

    protected View.OnClickListener itemClickListener;
    protected View.OnClickListener imageClickListener;

    protected HashMap<Integer, View.OnClickListener> viewId2Listener;

    protected HashMap<String, Drawable> imageId2Image = new HashMap<String, Drawable>();

    protected HashMap<String, View> imageId2Row = new HashMap<String, View>();

    protected Context mContext;

    protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    protected Mapper idMapper;

    protected Typeface mTypeface;

    /**
     * Instantiates a new image list adapter.
     * 
     * @param context
     *            the context
     * @param data
     *            the data
     * @param resource
     *            the resource
     * @param from
     *            the from
     * @param to
     *            the to
     * @param idMapper
     *            the id mapper
     */
    public ImageListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to, Mapper idMapper) {
        super(context, data, resource, from, to);

        mContext = context;
        this.idMapper = idMapper;
    }

    /**
     * Sets the item click listener.
     * 
     * @param itemClickListener
     *            the new item click listener
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sets the on Image click listener. Here we want to listen for image clicks only.
     * 
     * @param imageClickListener
     *            the new on Image click listener
     */
    public void setOnImageClickListener(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Sets additional onClickListeners for views in the row layout.
     * 
     * @param viewId2Listener
     *            the new additional on click listeners
     */
    public void setAdditionalClickListeners(HashMap<Integer, View.OnClickListener> viewId2Listener) {
        this.viewId2Listener = viewId2Listener;
    }

    /**
     * Sets the typeface of the text views.
     * 
     * @param inTypeface
     *            typeface that will be used for the textviews
     */
    public void setTypeface(Typeface inTypeface) {
        this.mTypeface = inTypeface;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SimpleAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view may be a recycled one, so every listener, tag and image below is reset on
        // each call rather than assumed fresh.
        View retView = super.getView(position, convertView, parent);

        retView.setOnClickListener(itemClickListener);

        // We reuse the item_id_text field as id
        TextView viewItem = (TextView) retView.findViewById(idMapper.itemId);
        // The item id text is the key for both maps; two rows with the same id text share one
        // cache entry and the later row replaces the earlier one in imageId2Row.
        String imageViewSrc = (String) viewItem.getText();

        ImageView imageView = (ImageView) retView.findViewById(idMapper.imageViewId);
        imageView.setTag(imageViewSrc);

        if (imageClickListener != null) {
            imageView.setOnClickListener(imageClickListener);
        }

        // Recorded before the load starts so onTaskComplete can find the row currently showing
        // this id.
        imageId2Row.put(imageViewSrc, retView);
        if (!imageId2Image.containsKey(imageViewSrc)) {
            // Read the URL from the row
            TextView textView = (TextView) retView.findViewById(idMapper.urlId);
            String imageURL = (String) textView.getText();
            // A null entry marks a load as started, so later getView calls for the same id do not
            // start a second load and just show null until the result arrives.
            imageId2Image.put(imageViewSrc, null);

            // progressBarId -1 means no indicator, 0 means the animated "image_loading" drawable,
            // and any other value is the id of a progress bar view in the row.
            switch (idMapper.progressBarId) {
            case -1:
                // No progress indicator
                break;
            case 0:
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(OSUtil
                        .getDrawableResourceIdentifier("image_loading"));
                ((AnimationDrawable) imageView.getDrawable()).start();
                break;
            default:
                // The row contains a progress bar. It is hidden when the drawable is loaded
                imageView.setImageDrawable(null);
                retView.findViewById(idMapper.progressBarId).setVisibility(View.VISIBLE);
                break;
            }
            // Remember the drawable is null == no image loaded at this time.
            loadImage(new ImageLoader.ImageHolder("", imageViewSrc, imageURL));
        } else {
            // May pass null while a load is still pending; displayImageDrawable then keeps the
            // progress bar visible.
            displayImageDrawable(imageViewSrc, imageId2Image.get(imageViewSrc));
        }

        // Attach additional listeners, we use the tag for image id, to be able to use the main view
        if (viewId2Listener != null) {
            for (Integer viewId : viewId2Listener.keySet()) {
                View view = retView.findViewById(viewId);
                if (view != null) {
                    // The same id tag goes on these views so their listeners can tell which item
                    // was clicked.
                    view.setTag(imageViewSrc);
                    view.setOnClickListener(viewId2Listener.get(viewId));
                }
            }
        }
        
        if (mTypeface != null) {
            // Doing it recursively, so eventual wrappers will be 
            // also applied
            StringUtil.recursiveSetTextviewsTypeface((ViewGroup) retView, mTypeface);
        }
        // Set last so the row tag holds the item id for itemClickListener.
        retView.setTag(imageViewSrc);
        return retView;
    }

    /**
     * Loads the image for a URL.
     * 
     * @param imageHolder
     *            holds the parameters required to load an image
     */
    protected void loadImage(ImageLoader.ImageHolder imageHolder) {
        new ImageLoader(this, imageHolder).loadImages();
    }

    /*
     * (non-Javadoc)
     * @see com.calletro.util.asynctask.AsyncTaskListener#onTaskComplete(java.lang.Object)
     */
    @Override
    public void onTaskComplete(ImageLoader.ImageHolder[] result) {
        String item_id = result[0].getImageId();
        Drawable d = result[0].getDrawable();
        // Stores the result even when it is null, so a failed load stays marked and is not retried
        // by getView.
        imageId2Image.put(item_id, d);
        displayImageDrawable(item_id, d);
    }

    /**
     * Display image drawable for a row.
     * 
     * @param imageId
     *            the image id
     * @param d
     *            the drawable representing the image
     */
    private void displayImageDrawable(String imageId, Drawable d) {
        // Looks up whichever row was last bound to this id; if none was, or that row now shows
        // another id, nothing is drawn and the image waits in the cache for the next getView.
        View view = imageId2Row.get(imageId);
        Object shownId = view == null ? null : view.findViewById(idMapper.imageViewId).getTag();
        if (view != null && (imageId == null ? shownId == null : imageId.equals(shownId))) {
            ImageView imageView = (ImageView) view.findViewById(idMapper.imageViewId);

            imageView.setScaleType(scaleType);
            imageView.setImageDrawable(d);
            // Only a real view id is shown or hidden here; the 0 and -1 modes have no progress
            // view.
            if (idMapper.progressBarId > 0) {
                view.findViewById(idMapper.progressBarId).setVisibility(
                        d == null ? View.VISIBLE : View.GONE);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.calletro.util.asynctask.AsyncTaskListener#handleException(java.lang.Exception)
     */
    public void handleException(Exception ex) {
        // The failed id is not known here, so loads not yet completed are forgotten and started
        // again on the next getView.
        imageId2Image.values().removeAll(Collections.singleton(null));
    }

    /*
     * (non-Javadoc)
     * @see com.calletro.util.asynctask.AsyncTaskListener#onTaskStart()
     */
    public void onTaskStart() {

    }

    /**
     * Small utility class to map textView IDs to resource identifiers in the row layout.
     */
    public static class Mapper {
        /**
         * The TextView that reflects the item ID, will be used as a tag on the imageView
         */
        public int itemId;

        /**
         * The TextView that reflects the URL of the image
         */
        public int urlId;

        /**
         * The ImageView in which the image should be loaded.
         */
        public int imageViewId;

        /**
         * Instantiate a mapper with the bare minimum data specified; the loading animation is used.
         * 
         * @param item_id_textview
         *            the item_id_textview
         * @param image_view
         *            the image_view
         * @param imageurl_textview
         *            the imageurl_textview
         */
        public Mapper(int item_id_textview, int image_view, int imageurl_textview) {
            this(item_id_textview, image_view, imageurl_textview, 0);
        }

        /**
         * Instantiates a new mapper.
         * 
         * @param item_id_textview
         *            the item_id_textview
         * @param image_view
         *            the image_view
         * @param imageurl_textview
         *            the imageurl_textview
         * @param progressBar
         *            the progress bar
         */
        public Mapper(int item_id_textview, int image_view, int imageurl_textview, int progressBar) {
            itemId = item_id_textview;
            imageViewId = image_view;
            urlId = imageurl_textview;
            progressBarId = progressBar;
        }

        public int progressBarId;

    }
}
