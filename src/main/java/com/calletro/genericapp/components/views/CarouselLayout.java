/*
 * Shows a component's image holders in a carousel, optionally after expanding them from remote
 * data. In composite mode, onHoldersDataLoaded starts one asynchronous collection or category load
 * per holder, and each result or failure goes through checkIfLoadingFinished. When the count of
 * finished loads equals the holder count, the list is rebuilt from the map and passed to the
 * private onHoldersDataLoaded. That method builds the pager wrapper through createCarousel and
 * applies RTL, margins, the indicator and the start index. The attach and detach callbacks then
 * restart or stop the auto-scroll timer of the carousel already built.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.views.pager.AutoScrollPagerWrapper;
import com.calletro.genericapp.views.pager.Carousel;
import com.calletro.genericapp.views.pager.VelocityPagerWrapper;
import com.calletro.genericapp.views.pager.VerticalPagerWrapper;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;
import com.calletro.views.CustomPagerIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarouselLayout extends StandAloneComponentLayout {

	private static final String TAG = "CarouselLayout";
	/**
	 * Keys are holder image ids in the holders' original order, and values are the expanded holder
	 * lists. A null value means that load has not finished or has failed.
	 */
	private Map<String, List<ImageLoader.ImageHolder>> map;
	/**
	 * Number of asynchronous loads that have either finished or failed. It is reset to zero each
	 * time a composite load starts.
	 */
	private int counter;
	/**
	 * Stays null until data has loaded, so the window callbacks must check it.
	 */
	private Carousel mCarouselImpl;

    public CarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselLayout(Context context) {
        super(context);
    }

	@Override
	protected void onHoldersDataLoaded() {
		if (getMetaData().isCompositeCarousel()) {
			// Putting each id in the map with a null value first reserves its position. Re-putting
			// an existing key keeps its place in a LinkedHashMap, so when a bean's id matches the
			// holder's image id, the results keep the holder order whatever order the loads finish
			// in.
			map = new LinkedHashMap<>();
			counter = 0;
			for (ImageLoader.ImageHolder imageHolder : holders) {
				map.put(imageHolder.getImageId(), null);
				String type = imageHolder.getExtension("cell type");
				if (type.equalsIgnoreCase("collection")) {
					new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"),
							imageHolder.getImageId(), new AsyncTaskListener<APCollection>() {
								@Override
								public void onTaskStart() {
								}

								@Override
								public void onTaskComplete(APCollection bean) {
									map.put(bean.getId(), ImageHoldersUtil.createCollectionImageHolders(filterWrongPrograms(bean, getMetaData().getShowId()), getMetaData(), ""));
									checkIfLoadingFinished();
								}

								@Override
								public void handleException(Exception e) {
									// A failure still counts toward completion, so one failed load
									// does not block the others. That entry stays null and is
									// skipped when the list is rebuilt.
									APLogger.warn(TAG, "Collection load failed: " + e);
									checkIfLoadingFinished();
								}
							}

					).loadBean();

				} else if (type.equalsIgnoreCase("category")
						|| type.equalsIgnoreCase("tlc")
						|| type.equalsIgnoreCase("subcategory")
						|| type.equalsIgnoreCase("show")) {
					new APCategoryLoader(new AsyncTaskListener<APCategory>() {
						@Override
						public void onTaskStart() {
						}

						@Override
						public void onTaskComplete(APCategory bean) {
							map.put(bean.getId(), ImageHoldersUtil.createCategoryImageHolders(bean, getMetaData(), ""));
							checkIfLoadingFinished();
						}

						@Override
						public void handleException(Exception e) {
							APLogger.warn(TAG, "Category load failed: " + e);
							checkIfLoadingFinished();
						}
					}, imageHolder.getImageId(), AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
				}
			}

		} else {
			// Outside composite mode, the holders already loaded are shown as they are.
			onHoldersDataLoaded(holders);
		}

	}

	@Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> holders) {
        onHoldersDataLoaded(holders);
    }

	private void checkIfLoadingFinished() {
		counter++;
		// Only when every started load has reported does the list get replaced. For example, with
		// 3 holders, the third callback brings counter to 3 and triggers the rebuild.
		if (counter == holders.size()){
			holders.clear();
			// The map is iterated in insertion order, so the concatenated lists follow the
			// original holder sequence.
			for (List<ImageLoader.ImageHolder> imageHolderList : map.values()){
				if (imageHolderList != null) {
					holders.addAll(imageHolderList);
				}
			}
			onHoldersDataLoaded(holders);
		}
	}

	private void onHoldersDataLoaded(ArrayList<ImageLoader.ImageHolder> holders) {

		// Looked up here because displayEmptyTextView does nothing while emptyText is null.
		emptyText = (CustomTextView) findViewById(R.id.empty_text);

		// An empty list shows the empty text, but the carousel is still created below.
		if (holders == null || holders.size() == 0) {
			displayEmptyTextView(true);
		} else {

			removeExtraItems(holders, getMetaData().getMaxItemsNum());
		}

		ProgressBar loadingImage = (ProgressBar) findViewById(R.id.loading_image);
		if (loadingImage != null) {
			loadingImage.setVisibility(View.GONE);
		}

		APLogger.debug(".", "onHoldersDataLoaded");

		if (getMetaData().isRTL()) {
			// The reversal must run before createCarousel, which builds its pages from the holders
			// field.
			Collections.reverse(holders);
		}

        mCarouselImpl = createCarousel();

        if (getMetaData().isCarouselStartSctollingAuto()) {
            mCarouselImpl.startScrollTimer();
        }

        mCarouselImpl.setRTL(getMetaData().isRTL());
        mCarouselImpl.setStopScrollTimerOnTouch();

        // A non-zero getSidePadding overrides both the left and right paddings, and a non-zero
        // getTopBottonPadding overrides top and bottom. For example, sidePadding 8 with
        // leftPadding 4 gives a left margin of 8 dp in pixels.
        int leftMarginVal = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() :
                        getMetaData().getLeftPadding()),
                rightMarginVal = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() :
                        getMetaData().getRightPadding()),
                topMarginVal = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : getMetaData().getTopPadding()),
                bottomMarginVal = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : getMetaData().getBottomPadding());

        MarginLayoutParams lp = (MarginLayoutParams) mCarouselImpl.getLayoutParams();
        lp.setMargins(leftMarginVal, topMarginVal, rightMarginVal, bottomMarginVal);

        mCarouselImpl.requestLayout();

        if (mCarouselImpl.hasIndicator()) {
            final CustomPagerIndicator indicatorView = (CustomPagerIndicator) findViewById(R.id.indicator);
            if (indicatorView != null) {
                indicatorView.setViewPager(mCarouselImpl.getIndicatablePager(), getMetaData().isRTL());

                MarginLayoutParams flp = (MarginLayoutParams) indicatorView.getLayoutParams();
                // The indicator gets the same margins as the carousel so the two stay aligned.
                flp.setMargins(leftMarginVal, topMarginVal, rightMarginVal, bottomMarginVal);

                indicatorView.requestLayout();
            }
        }

        // A default index of -1 or less leaves the carousel at its initial item.
        if(getMetaData().getDefaultIndex() > -1) {
            mCarouselImpl.setCurrentItem(getMetaData().getDefaultIndex());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        APLogger.debug(TAG, "onAttachedToWindow");
        // Restarts auto-scrolling on reattach, because onDetachedFromWindow stops the timer.
        if (getMetaData() != null && getMetaData().isCarouselStartSctollingAuto() && mCarouselImpl != null)
            mCarouselImpl.startScrollTimer();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        APLogger.debug(TAG, "onDetachedFromWindow");
        if (mCarouselImpl != null)
            mCarouselImpl.stopScrollTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Picks the wrapper by which pager id the inflated layout contains. The ids are checked in
     * this order: pager, pager_single_page, pager_multi_page, vertical_pager, and the first match
     * wins. It returns null when none is present.
     */
    public Carousel createCarousel() {
        Carousel carouselImpl = null;
        View pager = findViewById(R.id.pager);

        // Old carousel styling components
        if (pager != null) {
            APLogger.warn(TAG, "Using old carousel styling components");
            carouselImpl = new AutoScrollPagerWrapper().init(this.getContext(), this.holders, this.getMetaData(), pager);

        } else {
            pager = findViewById(R.id.pager_single_page);
            if (pager != null) {
                carouselImpl = new AutoScrollPagerWrapper().init(this.getContext(), this.holders, this.getMetaData(), pager);

            } else {
                pager = findViewById(R.id.pager_multi_page);
                if (pager != null) {
                    carouselImpl = new VelocityPagerWrapper().init(this.getContext(), this.holders, this.getMetaData(), pager);

                } else {
                    pager = findViewById(R.id.vertical_pager);
                    if (pager != null) {
                        carouselImpl = new VerticalPagerWrapper().init(this.getContext(), this.holders, this.getMetaData(), pager);
                    }
                }
            }
        }

        return carouselImpl;
    }

}
