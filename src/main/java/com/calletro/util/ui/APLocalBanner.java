/*
 * Shows a rotating image banner built from the children of a parent category. loadBanners turns
 * each child into an ImageHolder and starts an ImageLoader. onTaskComplete then caches the
 * drawables by image id, marks loading as done and, when runOnLoad is set, calls showBanners. That
 * makes the view visible and starts a Timer that swaps in the next image on the UI thread. The
 * holder list, the drawable cache and the loaded flag are static, so every instance shares them
 * and images load only once.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APCategory;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class APLocalBanner extends ImageSwitcher implements ViewSwitcher.ViewFactory, AsyncTaskListener<ImageHolder[]>{
    
    /**
     * Extension keys and values set on each holder: TYPE_KEY holds TYPE_CATEGORY or TYPE_LINK, and
     * LINK_URL_KEY is set only for links.
     */
    public static final String TYPE_KEY = "type";
    public static final String TYPE_CATEGORY = "category";
    public static final String TYPE_LINK = "link";
    public static final String LINK_URL_KEY = "link";

    /**
     * Counts constructed banners and seeds each one's position, so the first banner starts at
     * index 0 and the second at index 1, and so on.
     */
    static int instanceNum = 0;
    int position = 0;

    /**
     * Filled by onTaskComplete and read by showNextBanner, keyed by the holder's image id.
     */
    static HashMap<String, Drawable> imageId2Drawable = new HashMap<String, Drawable>();
    protected static ArrayList<ImageHolder> imageHolders;
    /**
     * Once true, later loadBanners calls skip building holders and loading, and reuse the cached
     * drawables.
     */
    static boolean addsLoaded = false;

    Timer timer;
    Context mContext;
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    int refreshRate;
    boolean isLandscape;
    boolean isXLargeScreen;
    /**
     * When true, both the post-load path and the already-loaded path call showBanners
     * automatically.
     */
    boolean runOnLoad = true;
    
    public interface OnClickCallback {
    	public void onClick(ImageHolder holder);
    }
    
    OnClickCallback clickCallback;
    /**
     * The banner starts GONE until showBanners runs. setFactory(this) makes the ImageSwitcher
     * build its child views through makeView. Clicks report the holder returned by
     * getCurrentImageHolder.
     */
    public APLocalBanner(Context context, int refreshRate, boolean isLandscape) {
        super(context);
        position = instanceNum++;
        mContext = context;
        this.refreshRate = refreshRate;
        this.isLandscape = isLandscape;
        isXLargeScreen = OSUtil.isXLargeScreen(context);
        setVisibility(View.GONE);
        setLayoutParams(params);
        setFactory(this);
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if(clickCallback!=null){
                	clickCallback.onClick(getCurrentImageHolder());
                }
			}
		});
    }

    protected  void prepareImageHolders(APCategory parentCategory) {
        // Replaces the shared list on every call, so a null parent leaves it empty and loadBanners
        // then starts no load.
        imageHolders = new ArrayList<ImageHolder>();
        if (parentCategory == null) {
            return;
        }
        List<APCategory> array = parentCategory.getChildren();
        if (array != null) {
            for (APCategory category : array) {
                // Picks the banner image variant that matches the orientation given to the
                // constructor.
                String urlKey = isLandscape ? "landscape_banner_iphone" : "portrait_banner_iphone";

                ImageHolder imageHolder = new ImageHolder(category.getName(), category.getId(), category.getImage_json(urlKey));

                // An empty link url marks the holder as a category; otherwise it is a link and the
                // url is stored under LINK_URL_KEY.
                if(StringUtil.isEmpty(category.getLink_url())){
                    imageHolder.setExtension(TYPE_KEY, TYPE_CATEGORY);
                } else {
                    imageHolder.setExtension(TYPE_KEY, TYPE_LINK);
                    imageHolder.setExtension(LINK_URL_KEY, category.getLink_url());
                }

                imageHolders.add(imageHolder);

            }
        }
    }

    public void loadBanners(APCategory parentCategory) {
        // The first call builds holders and loads images asynchronously, and the result arrives in
        // onTaskComplete.
        if (addsLoaded == false) {
            prepareImageHolders(parentCategory);
            if (imageHolders.size() > 0) {
                ImageHolder[] holderArray = new ImageHolder[imageHolders.size()];
                imageHolders.toArray(holderArray);
                ImageLoader loader = new ImageLoader(this, holderArray);
                loader.loadImages();
            }
        } else {
            if(runOnLoad){
                showBanners();
            }
        }
    }

    public void runRefreshTimer() {
        // Cancels any running timer first, so repeated calls do not stack several timers.
        stopRefreshTimer();
        timer = new Timer();
        // With no initial delay, the first image shows at once; after that a new image shows every
        // refreshRate milliseconds.
        timer.scheduleAtFixedRate(new RefreshTimerTask(), 0, refreshRate);
    }

    public void stopRefreshTimer() {
        if (timer != null) {
            timer.cancel();
        }

    }

    public void showNextBanner() {
        // Wraps the counter over the holders: with 3 holders, position 4 shows index 1, and
        // position then becomes 5.
        int currentPos = position % imageHolders.size();
        String siteCode = imageHolders.get(currentPos).getImageId();
        Drawable myDr = imageId2Drawable.get(siteCode);
        setImageDrawable(myDr);
        position += 1;
    }

    public ImageHolder getCurrentImageHolder () {
        int currentPos;
        // position already points at the next image, so the one on screen is position-1. For
        // example, position 5 with 3 holders gives 4 % 3 = 1. Before any image has shown, position
        // 0 falls back to index 0.
        currentPos = position == 0 ? 0 : position-1;
        currentPos = currentPos % imageHolders.size();
        return imageHolders.get(currentPos);
    }

    @Override
    public void handleException(Exception e) {
    }


    @Override
    public void onTaskStart() {

    }
    
    @Override
    public void onTaskComplete(ImageHolder[] results) {
        // A repeated image id overwrites the earlier drawable.
        for (ImageHolder imageHolder : results) {
            imageId2Drawable.put(imageHolder.getImageId(), imageHolder.getDrawable());
        }
        addsLoaded = true;

        if(runOnLoad){
            showBanners();
        }

    }

    /**
     * Timer tasks run off the UI thread, so the image swap is posted to the Activity. This
     * requires mContext to be an Activity.
     */
    private class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    showNextBanner();
                }
            });
        }
    }

    @Override
    public View makeView() {
        // Each child ImageView fills the switcher, and FIT_XY stretches the banner to the view
        // without keeping its aspect ratio.
        ImageView i = new ImageView(mContext);
        // Normaly its not advised to set the layout params in the code.
        // The values are going to be set by the size on the device.
        i.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        return i;
    }

    /**
     * Showing and hiding pair visibility with starting or stopping the refresh timer.
     */
    public void showBanners() {
        setVisibility(View.VISIBLE);
    	runRefreshTimer();
    }
    
    public void setClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}
    
    public void hideBanners(){
        setVisibility(View.GONE);
        stopRefreshTimer();
    }
}
