/*
 * Shows one image cell for a component. The image holder either comes straight from the caller
 * through load(holder), or is built from the component's data source. In that second case, load()
 * starts an asynchronous category or atom-feed load, and FeedLoadListener turns the result into a
 * holder. Both paths end in populateImageCell. It inflates the cell, sizes and pads the container,
 * loads the scaled image and hides the progress bar. init must run first, since it finds the
 * container and progress bar that populateImageCell uses.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class ImageViewComponent extends ComponentLayout {

    private ViewGroup imageViewContainer;
    private ProgressBar progressBar;

    public ImageViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewComponent(Context context) {
        super(context);
    }

    /**
     * The parent init runs first so the component layout exists before its child views are looked
     * up.
     */
    @Override
    public void init(ComponentMetaData componentMetaData) {
        super.init(componentMetaData);
        imageViewContainer = (ViewGroup) findViewById(R.id.image_view_container);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    public void load(ImageLoader.ImageHolder imageHolder) {
        populateImageCell(imageHolder);
    }

    /**
     * Only CATEGORY and ATOM_FEED sources are fetched. Any other type starts nothing, and the
     * progress bar keeps its current state.
     */
    @Override
    public void load() {
        switch (getMetaData().getSourceType()) {
            case CATEGORY:
                loadCategory();
                break;
            case ATOM_FEED:
                loadAtomFeed();
                break;
            default:
                break;
        }
    }

    private void loadAtomFeed() {
        APAtomFeedLoader loader = new APAtomFeedLoader(new FeedLoadListener(), getMetaData().getDataSourceId());
        loader.loadBean();
    }

    /**
     * Category loading also needs the account and broadcaster ids, which are read from the app
     * properties.
     */
    private void loadCategory(){
        APCategoryLoader loader = new APCategoryLoader(new FeedLoadListener(), getMetaData().getDataSourceId(),
                AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
        loader.loadBean();
    }

    private void populateImageCell(ImageLoader.ImageHolder imageHolder) {
        LayoutInflater inflater = OSUtil.getLayoutInflater(getContext());
        // The cell layout is attached into the container. The returned view is therefore the
        // container itself, and each call adds one more cell to it.
        View cell = inflater.inflate(getMetaData().getComponentStyle().getCellLayoutId(), imageViewContainer, true);

        // The height is derived from the component aspect ratio after the cell data is bound.
        ComponentsUtil.populateCellData(imageHolder, null, cell, false, getMetaData(), getMetaData().getTargetScreen());
        ComponentsUtil.setComponentLayoutHeightSize(imageViewContainer, getMetaData().getAspectRatio());
        int leftEdgePadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding());
        // A nonzero combined top/bottom value overrides the separate ones. For example, 8 gives
        // 8dp top and bottom. With 0, top and bottom come from their own settings. Side padding is
        // used for both left and right.
        int topEdgePadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : getMetaData().getTopPadding());
        int bottomEdgePadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : getMetaData().getBottomPadding());
        // The container's layout params must be margin params for this cast. The margins are
        // changed in place, so requestLayout is needed to apply them.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageViewContainer.getLayoutParams();
        layoutParams.setMargins(leftEdgePadding, topEdgePadding, leftEdgePadding, bottomEdgePadding);
        imageViewContainer.requestLayout();

        // The image view id depends on the holder, so it is resolved per holder and searched
        // within the container.
        ImageView cellImageView = (ImageView) cell.findViewById(ComponentsUtil.getImageViewId(imageHolder));
        ComponentsUtil.loadScaledImage(getContext(), cellImageView, imageHolder, getMetaData().getCellPlaceholder());
        // Clears any click listener on the container itself, and the spinner is hidden once the
        // cell is shown.
        imageViewContainer.setOnClickListener(null);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Receives the result of the category or atom-feed loader started by load() and builds the
     * matching holder.
     */
    private class FeedLoadListener implements AsyncTaskListener {
        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(Object feed) {
            // For a result of any other type the holder stays null, and populateImageCell is still
            // called with it.
            ImageLoader.ImageHolder imageHolder = null;
            if (feed instanceof APCategory) {
                imageHolder = ImageHoldersUtil.createCategoryHolder((APCategory) feed, getMetaData(), "");
            } else if (feed instanceof APAtomFeed) {
                imageHolder = ImageHoldersUtil.createAtomEntryImageHolder(((APAtomFeed) feed), getMetaData());
            }
            populateImageCell(imageHolder);
        }

        @Override
        public void handleException(Exception exception) {
            // On failure only the spinner is hidden; no cell is inflated.
            progressBar.setVisibility(View.GONE);
        }
    }
}
