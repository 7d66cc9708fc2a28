/*
 * Provides the base view for app components: it inflates a layout chosen by the component's
 * metadata and sizes it. It also hooks the view into a fragment or activity lifecycle. init
 * decides between inflating and reusing a recycled view, and the inflation path stores the
 * metadata before inflateComponentLayout reads its aspect ratio. Subclasses get shared helpers for
 * trimming or padding holder lists, showing the empty text and building broadcaster or favorites
 * holders. Observer registration runs on attach and is undone on detach.
 */
package com.calletro.genericapp.components.views;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ComponentLayout extends RelativeLayout implements LifecycleObserver {

    private ComponentMetaData mMetaData;

    /**
     * Expected to be set by subclasses after inflation, since every use checks it for null.
     */
    CustomTextView emptyText;

    ImageView backgroudView;

    /**
     * Ensures the height sizing in onLayout runs only on the first layout pass.
     */
    boolean flag = true;

    /**
     * A weak reference, so this view does not keep the fragment alive. get() returns null once the
     * fragment is collected.
     */
    private WeakReference<Fragment> fragmentContainer;

    AsyncTaskListener componentDataLoadedListener;

    public ComponentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentLayout(Context context) {
        super(context);
    }

    public abstract void load();


    public void init(ComponentMetaData metaData) {
        // The direction follows the app-wide RTL setting, not the metadata.
        setLayoutDirection(AppData.isRTL() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        // The default shouldInflateLayout returns true, so the recycled path runs only when a
        // subclass overrides it.
        if (shouldInflateLayout(metaData)) handleInflateVIew(metaData);
        else handleRecycledVIew(metaData);
    }

    /**
     * Inflates the layout chosen by the component style. Subclasses may override this
     * to replace the inflating flow with their own.
     * @param metaData component meta data
     */
    protected void handleInflateVIew(ComponentMetaData metaData){
        // The metadata must be stored first, because inflateComponentLayout reads the aspect ratio
        // from mMetaData.
        setMetaData(metaData);
        ComponentMetaData.ComponentType componentType = getMetaData().getComponentType();
        String layout = getMetaData().getComponentStyle().getComponentLayout();

        int componentLayoutId;
        // UI-builder layouts are looked up by layout name alone, and the others by component type
        // and layout name.
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            componentLayoutId = getMetaData().getComponentStyle().getComponentUiBuilderLayoutId(layout);
        }else {
            componentLayoutId = getMetaData().getComponentStyle().getComponentLayoutId(componentType, layout);
        }

        inflateComponentLayout(componentLayoutId);
    }

    /**
     * Inflates the given layout into this view and applies the aspect ratio of the
     * meta data to its height.
     * @param rootViewId root View Id
     *
     */
    protected void inflateComponentLayout(int rootViewId){
        inflateComponentLayout(rootViewId, true);
    }

    protected View inflateComponentLayout(int rootViewId, boolean attachToRoot) {
        View rootView = LayoutInflater.from(getContext()).inflate(rootViewId, this, attachToRoot);
        ComponentsUtil.setComponentLayoutHeightSize(rootView, mMetaData.getAspectRatio());
        return rootView;
    }

    protected void handleRecycledVIew(ComponentMetaData metaData){

    }

    protected boolean shouldInflateLayout(ComponentMetaData metaData){
        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (flag) {
            ComponentsUtil.setComponentLayoutHeightSize(this);
            flag = false;
        }
        super.onLayout(changed, l, t, r, b);
    }

    public ComponentMetaData getComponentMetaData() {
        return getMetaData();
    }

    public ComponentMetaData getMetaData() {
        return mMetaData;
    }

    public void setMetaData(ComponentMetaData metaData) {
        this.mMetaData = metaData;
    }

    /**
     * A non-positive wantedItemsNum means no limit. Each removal at index wantedItemsNum shifts
     * the tail down: for example, with 7 holders and a limit of 5, two removals leave the first 5.
     */
    public static void removeExtraItems(List<ImageLoader.ImageHolder> holders, int wantedItemsNum) {
        if (wantedItemsNum > 0 && holders.size() > wantedItemsNum) {
            int extraItems = holders.size() - wantedItemsNum;
            for (int i = 0; i < extraItems; i++) {
                holders.remove(wantedItemsNum);
            }
        }
    }

    protected void displayEmptyTextView(boolean visible) {
        if (emptyText != null) {
            if (visible) {
                emptyText.setVisibility(View.VISIBLE);
                // Without an empty-text key, the view is shown with whatever text it already
                // holds.
                if (getMetaData().getEmptyText() != null) {
                    emptyText.setText(StringUtil.getTextFromKey(getMetaData().getEmptyText()));
                }
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    protected ArrayList<ImageLoader.ImageHolder> getBroadcastersHolders(ComponentMetaData componentMetaData) {
        ComponentsUtil.setComponentBackgroundColor(getContext(), componentMetaData, null, backgroudView);
        return ImageHoldersUtil.createBroadcasterImageHolders(AppData.getAPAccount().getBroadcasters());
    }

    protected ArrayList<ImageLoader.ImageHolder> getFavoritesHolders(ComponentMetaData componentMetadata) {
        ComponentsUtil.setComponentBackgroundColor(getContext(), componentMetadata, null, backgroudView);
        ArrayList<ImageLoader.ImageHolder> favoritesHolders = FavoritesClientUtil.getFavorites();
        for (ImageLoader.ImageHolder holder : favoritesHolders) {
            // A URL chosen by the metadata replaces each favorite's own image URL. A null result
            // leaves the URL unchanged.
            String forcedImageUrl = ComponentsUtil.getImageUrlFromMetadata(holder, componentMetadata);

            if (forcedImageUrl != null) {
                holder.setUrl(forcedImageUrl);
            }
        }
        return favoritesHolders;
    }

    public void setFragmentContainer(Fragment fragment) {
        this.fragmentContainer = new WeakReference<>(fragment);
    }

    public Fragment getFragmentContainer() {
        // Requires setFragmentContainer to have been called first, since the reference field
        // starts as null.
        return this.fragmentContainer.get();
    }

    public void setComponentDataLoadedListener(AsyncTaskListener componentDataLoadedListener) {
        this.componentDataLoadedListener = componentDataLoadedListener;
    }

    public AsyncTaskListener getComponentDataLoadedListener() {
        return componentDataLoadedListener;
    }

    /**
     * Pads the holders list with empty cells of type {@link GenericAppConstants.CellItemType#NONE}
     * until its size is a multiple of wantedItemsNum.
     */
    protected void addExtraCells(List<ImageLoader.ImageHolder> holders, int wantedItemsNum) {
        int extraItems;

        // wantedItemsNum must be non-zero, because it is used as a modulus. For example, with 7
        // holders and 3 per row, 7 % 3 = 1, so 2 empty cells are added to make 9.
        if (holders.size() % wantedItemsNum == 0) {
            extraItems = 0;
        } else {
            extraItems = wantedItemsNum - holders.size() % wantedItemsNum;
        }

        for (int i = 0; i < extraItems; i++) {
            ImageLoader.ImageHolder emptyHolder = new ImageLoader.ImageHolder(null);
            emptyHolder.setExtension("cell type", GenericAppConstants.CellItemType.NONE.toString());
            holders.add(emptyHolder);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The fragment's lifecycle is preferred. Otherwise the context is used when it is itself a
        // lifecycle owner, such as an activity.
        if (fragmentContainer != null && getFragmentContainer() != null) {
            getFragmentContainer().getLifecycle().addObserver(this);
        } else if(getContext() instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) getContext();
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This mirrors onAttachedToWindow so the observer is removed from the same owner it was
        // added to.
        if (fragmentContainer != null && getFragmentContainer() != null) {
            getFragmentContainer().getLifecycle().removeObserver(this);
        } else if(getContext() instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) getContext();
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

}
