/*
 * Builds a show or category screen with a promoted header (a carousel or a single image) above a
 * tab selector. The selector is either a sticky selector or a swipe-tab layout, chosen by the
 * selector metadata's component type. onCreate decodes the selector and child-component templates
 * from JSON arguments. onCreateView either defers loading to the base fragment (show screens) or
 * starts a TabFragmentLoader, then inflates the layout and prepares the promoted view and
 * selector. onShowContentLoaded turns the loaded category's subcategories into child components of
 * the shared selector metadata and loads the promoted view, and onSubCategoryLoaded initializes
 * and loads whichever selector is in use.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.TabSelectorStyle;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.components.views.CarouselLayout;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.components.views.ImageViewComponent;
import com.calletro.genericapp.components.views.StickySelectorLayout;
import com.calletro.genericapp.components.views.TabSwipeLayout;
import com.calletro.genericapp.loaders.TabFragmentLoader;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.util.Collections;

public class TabSelectorFragment extends ShowBaseFragment {
    private ViewGroup showsView;
    private StickySelectorLayout mStickySelectorView;
    private TabSwipeLayout mTabSwipeView;
    /**
     * Only one of these is assigned, by initPromotedView, depending on which promoted branch runs.
     */
    private ComponentLayout mCarouselView, mImageView;
    /**
     * Kept so onSubCategoryLoaded can attach it as the sticky selector's header on show screens.
     */
    ViewGroup promotedContainer;
    private boolean mIsShowScreen = false;
    private boolean mIsDynamic = false;
    /**
     * Apart from the selector metadata, these are templates: each tab built in onShowContentLoaded
     * is a copy of one of them, so the templates themselves stay unchanged.
     */
    private ComponentMetaData mSelectorMetaData, mCarouselMetaData, mImageComponentMetaData,
            mCategoryMetaData, mLinkCategoryMetadata, mAtomCategoryMetadata;
    private String categoryDataSourceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSelectorMetaData = SerializationUtils.fromJson(args.getString("metadata_json_key"), ComponentMetaData.class);
            mCarouselMetaData = SerializationUtils.fromJson(args.getString("show_smartphone_carousel_promoted_metadata"), ComponentMetaData.class);
            mImageComponentMetaData = SerializationUtils.fromJson(args.getString("show_smartphone_image_promoted_metadata"), ComponentMetaData.class);
            mCategoryMetaData = SerializationUtils.fromJson(args.getString("show_smartphone_selector_category_child_metadata_key"), ComponentMetaData.class);
            mLinkCategoryMetadata = SerializationUtils.fromJson(args.getString("show_smartphone_selector_link_chiled_metadata_key"), ComponentMetaData.class);
            mAtomCategoryMetadata = SerializationUtils.fromJson(args.getString("show_smartphone_selector_atom_chiled_metadata_key"), ComponentMetaData.class);
            // A screen counts as a show screen when either a show id or an external show id
            // argument is non-empty.
            mIsShowScreen = StringUtil.isNotEmpty(args.getString("showId")) || StringUtil.isNotEmpty(args.getString("showExternalId"));
            // A dynamic selector takes its data source id from an app property in
            // initSelectorListLayout instead of from the show id.
            mIsDynamic = mSelectorMetaData.getComponentStyle().getComponentLayout().equals(TabSelectorStyle.LayoutType.TAB_SELECTOR_STICKY_DYNAMIC_HORIZONTAL.name());
            categoryDataSourceId = args.getString("category_data_source_id");
        }

        // The parental lock is checked once on creation, using the selector's analytics screen
        // name.
        if (mSelectorMetaData.isValidationLockEnabled()) {
            parentLockController.openParentLockIfNeeded(getActivity(), this, mSelectorMetaData.getAnalyticsScreenName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's onCreateView runs for its loading work, but its returned view is not
        // used; this fragment inflates its own layout below.
        if (mIsShowScreen) {
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // The loader appends its tabs to the selector metadata, so a recreated view starts
            // again from the metadata in the arguments.
            mSelectorMetaData = SerializationUtils.fromJson(getArguments().getString("metadata_json_key"), ComponentMetaData.class);
            TabFragmentLoader tabFragmentLoader = new TabFragmentLoader(this, categoryDataSourceId);
            tabFragmentLoader.load(mSelectorMetaData, mCategoryMetaData);
        }
        // Inflated before the two init calls, since both look up child views inside showsView.
        showsView = (ViewGroup) inflater.inflate(R.layout.show_fragment_components_smartphone_layout, container, false);
        initPromotedView();
        initSelectorListLayout();
        return showsView;
    }

    private void initPromotedView() {
        // The carousel wins only when an app property keyed by the show id is non-empty; that
        // property value becomes the carousel's collection id. Otherwise the image component is
        // used, with the show id itself as its category source.
        if (mCarouselMetaData != null && !StringUtil.isEmpty(AppData.getProperty(mShowId))) {
            mCarouselMetaData.setShowId(mShowId);
            mCarouselMetaData.setDataSourceId(AppData.getProperty(mShowId));
            mCarouselMetaData.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
            mCarouselView = (CarouselLayout) showsView.findViewById(R.id.carousel_component);
            mCarouselView.init(mCarouselMetaData);
            mCarouselView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops parent views from stealing horizontal swipes from the carousel;
                    // returning false still lets the carousel handle the event itself.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            mCarouselView.setFragmentContainer(this);
        } else if (mImageComponentMetaData != null) {
            mImageComponentMetaData.setShowId(mShowId);
            mImageComponentMetaData.setDataSourceId(mShowId);
            mImageComponentMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
            mImageView = (ImageViewComponent) showsView.findViewById(R.id.image_component);
            mImageView.init(mImageComponentMetaData);
            mImageView.setFragmentContainer(this);
        }
    }

    private void initSelectorListLayout() {
        mTabSwipeView = (TabSwipeLayout) showsView.findViewById(R.id.tab_swipe_component);
        mStickySelectorView = (StickySelectorLayout) showsView.findViewById(R.id.sticky_selector_component);
        // Dynamic selectors keep their source type and read the source id from the app property
        // named by the data source UI tag. Static ones read the show's category, and a sticky
        // selector also gets the show name and the show color paired with white.
        if (mIsDynamic) {
            mSelectorMetaData.setDataSourceId(AppData.getProperty(mSelectorMetaData.getDataSourceUiTag()));
        } else {
            mSelectorMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
            mSelectorMetaData.setDataSourceId(mShowId);
            if (!isTabSwipe()) {
                mStickySelectorView.setParentName(mShowName);
                mStickySelectorView.setColors(mShowColor, "FFFFFF");
            }
        }
    }

    @Override
    public void onShowContentLoaded(APCategory category) {
        // For sticky selectors, one child component is added per subcategory. Each copies the
        // link, atom or plain category template, and the subcategory name becomes its title.
        // The list is cleared first, so repeated calls do not append the same tabs again.
        if (!isTabSwipe()) {
            // Cleared first so repeated calls rebuild the tabs instead of appending duplicates.
            if (mSelectorMetaData.getComponents() != null) {
                mSelectorMetaData.getComponents().clear();
            }
            if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                ComponentMetaData categoryMetaData;
                // For example, children [link L, atom A, plain P] yield three tabs: a
                // link-template copy with category id L, an atom-template copy reading A's link
                // URL as an ATOM_FEED, and a plain-template copy with category id P, each titled
                // with its child's name.
                for (APCategory subCategory : category.getChildren()) {
                    if (subCategory.isLink()) {
                        categoryMetaData = new ComponentMetaData(mLinkCategoryMetadata);
                        categoryMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                        categoryMetaData.setDataSourceId(subCategory.getId());
                    } else if(subCategory.isAtomCategory()) {
                        categoryMetaData = new ComponentMetaData(mAtomCategoryMetadata);
                        categoryMetaData.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
                        categoryMetaData.setDataSourceId(subCategory.getLink_url());
                    } else {
                        categoryMetaData= new ComponentMetaData(mCategoryMetaData);
                        categoryMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                        categoryMetaData.setDataSourceId(subCategory.getId());
                    }
                    categoryMetaData.setTitle(subCategory.getName());
                    mSelectorMetaData.addComponent(categoryMetaData);
                }
                // Reversed after all tabs are added, so children A, B, C become tabs C, B, A.
                if (mSelectorMetaData.isRTL()) {
                    Collections.reverse(mSelectorMetaData.getComponents());
                }
            } else {
                ComponentMetaData categoryMetaData = new ComponentMetaData(mCategoryMetaData);
                categoryMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                categoryMetaData.setDataSourceId(category.getId());
                categoryMetaData.setTitle(category.getName());
                mSelectorMetaData.addComponent(categoryMetaData);
            }
        }

        promotedContainer = (ViewGroup) showsView.findViewById(R.id.promoted_container);
        // Matches initPromotedView: mCarouselView is set only when the carousel branch ran.
        if (mCarouselMetaData != null && mCarouselView != null) {
            ComponentsUtil.setComponentLayoutHeightSize(promotedContainer, mCarouselView.getMetaData().getAspectRatio());
            mCarouselView.load();
        } else if (mImageComponentMetaData != null) {
            ComponentsUtil.setComponentLayoutHeightSize(promotedContainer, mImageView.getMetaData().getAspectRatio());
            ImageLoader.ImageHolder imageHolder = ImageHoldersUtil.createCategoryHolder(category, mImageComponentMetaData, "");
            ((ImageViewComponent) mImageView).load(imageHolder);
            // Show name and description are written into the promoted container, here looked up by
            // resource name.
            populateShowInfo(mShowName, mShowDescription, showsView.findViewById(OSUtil.getResourceId("promoted_container")));
        }
        super.onShowContentLoaded(category);
    }

    @Override
    public void onSubCategoryLoaded(APCategory childCategory) {
        // Sticky selectors use the tabs built in onShowContentLoaded; swipe tabs load from the
        // metadata's data source.
        if (!isTabSwipe()) {
            mStickySelectorView.setVisibility(View.VISIBLE);
            mStickySelectorView.init(mSelectorMetaData);
            if (mIsShowScreen) {
                // promotedContainer is assigned in onShowContentLoaded and becomes the selector's
                // scrolling header here.
                mStickySelectorView.addHeader(promotedContainer);
            }
            mStickySelectorView.load();
        } else {
            mTabSwipeView.setVisibility(View.VISIBLE);
            mTabSwipeView.setFragmentContainer(this);
            // When no data source id was set earlier, the swipe tabs fall back to the loaded
            // child's parent category id.
            if (StringUtil.isEmpty(mSelectorMetaData.getDataSourceId())) {
                mSelectorMetaData.setDataSourceId(childCategory.getParent_id());
            }
            mTabSwipeView.init(mSelectorMetaData);
            if (mIsShowScreen) {
                mTabSwipeView.setScreenName("show");
            }
            mTabSwipeView.load();
        }
    }



    private boolean isTabSwipe() {
        return ComponentMetaData.ComponentType.TAB_SWIPE.equals(mSelectorMetaData.getComponentType());
    }
}
