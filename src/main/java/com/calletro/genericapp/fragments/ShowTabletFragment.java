/*
 * Tablet show screen. onCreate parses the composite, section-template and promoted component
 * metadata from JSON arguments. onCreateView inflates an RTL or LTR layout and initializes the
 * promoted image, promoted carousel and composite content views. Subclasses create the section
 * adapter and call setClick when a section is chosen; setClick turns the chosen category into one
 * component description and loads it into the composite view. populatePromotedData shows either a
 * carousel or an image, depending on whether AppData has a property keyed by the show id.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.components.views.CompositeComponentListLayout;
import com.calletro.genericapp.components.views.ImageViewComponent;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowTabletFragment extends ShowBaseFragment {

    /**
     * Read before super.onCreate and used later both for the screen layout and for every
     * CategoryAdapter the subclasses create.
     */
    protected boolean isRtl;
    protected ListView mShowSectionsList;
    protected View mSectionsChooser;

    /**
     * Stays null until a subclass builds it; highlightSection relies on it being set.
     */
    protected CategoryAdapter adapter;
    protected ComponentMetaData mCompositeMetaData;
    protected CompositeComponentListLayout mCompositeView;
    protected View mSectionsChooserContainer;
    protected ComponentLayout imageComponentView;
    protected ComponentLayout carouselComponentView;
    protected View showsView;

    protected ComponentMetaData mPromotedImageMetadata;
    protected ComponentMetaData mPromotedCarouselMetadata;

    /**
     * These three templates, for a plain, link or atom category, are the starting point for each
     * section loaded by setClick.
     */
    protected ComponentMetaData mCategoryMetaData;
    protected ComponentMetaData mLinkCategoryMetaData;
    protected ComponentMetaData mAtomMetaData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        isRtl = AppData.isRTL();
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, every metadata field stays null, and initShowScreenMetaData then
        // skips both promoted components.
        if (args != null) {
            mCompositeMetaData = SerializationUtils.fromJson(args.getString("metadata_json_key"), ComponentMetaData.class);
            mCategoryMetaData = SerializationUtils.fromJson(args.getString("show_smartphone_selector_category_child_metadata_key"), ComponentMetaData.class);
            mLinkCategoryMetaData = SerializationUtils.fromJson(args.getString("show_smartphone_selector_link_chiled_metadata_key"), ComponentMetaData.class);
            mAtomMetaData = SerializationUtils.fromJson(args.getString("show_smartphone_selector_atom_chiled_metadata_key"), ComponentMetaData.class);
            mPromotedImageMetadata = SerializationUtils.fromJson(args.getString("show_smartphone_image_promoted_metadata"), ComponentMetaData.class);
            mPromotedCarouselMetadata = SerializationUtils.fromJson(args.getString("show_smartphone_carousel_promoted_metadata"), ComponentMetaData.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call reads the arguments and starts loading; its return value, null by default,
        // is discarded in favour of showsView.
        super.onCreateView(inflater, container, savedInstanceState);
        showsView = inflater.inflate(isRtl ? R.layout.show_screen_layout_rtl : R.layout.show_screen_layout, container, false);
        // Views are looked up by resource name through OSUtil.getResourceId, so both layouts must
        // define the same names.
        mCompositeView = (CompositeComponentListLayout) showsView.findViewById(OSUtil.getResourceId("show_content_composite"));

        imageComponentView = (ComponentLayout) showsView.findViewById(OSUtil.getResourceId("show_promoted_image_component"));
        carouselComponentView = (ComponentLayout) showsView.findViewById(OSUtil.getResourceId("show_promoted_carousel_component"));

        mSectionsChooserContainer = showsView.findViewById(OSUtil.getResourceId("section_chooser_container"));
        mSectionsChooser = showsView.findViewById(OSUtil.getResourceId("show_section_chooser"));
        mShowSectionsList = (ListView) showsView.findViewById(OSUtil.getResourceId("show_sections_list"));


        // Called without null checks, so both promoted component views must exist in each layout.
        imageComponentView.setFragmentContainer(this);
        carouselComponentView.setFragmentContainer(this);
        initShowScreenMetaData();
        return showsView;
    }


    private void initShowScreenMetaData() {
        // A promoted component is initialized only when both its view and its metadata are
        // present.
        if (null == imageComponentView || mPromotedImageMetadata == null) {
            //do nothing
        } else {
            imageComponentView.init(mPromotedImageMetadata);
        }

        if (null == carouselComponentView || mPromotedCarouselMetadata == null) {
            //do nothing
        } else {
            carouselComponentView.init(mPromotedCarouselMetadata);
        }

        if (null != mCompositeView) {
            // The composite view is initialized whenever it exists, even if its metadata argument
            // was absent.
            mCompositeView.init(mCompositeMetaData);
        }
    }

    protected void setClick(APCategory selectedCategory) {
        HashMap<String, String> metaData = new HashMap<>();
        metaData.put("Show Name", mShowName);
        metaData.put("Newly Selected Section Name", selectedCategory.getName());
        ComponentMetaData component;
        // Link is tested before atom, so a category that reports both is loaded as a linked
        // category by id.
        if (selectedCategory.isLink()) {
            component = new ComponentMetaData(mLinkCategoryMetaData);
            component.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
            component.setDataSourceId(selectedCategory.getId());
        } else if (selectedCategory.isAtomCategory()) {
            component = new ComponentMetaData(mAtomMetaData);
            component.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
            // Atom sections use the category's link URL as the data source rather than its id,
            // with the ATOM_FEED source type.
            component.setDataSourceId(selectedCategory.getLink_url());
        } else {
            component = new ComponentMetaData(mCategoryMetaData);
            component.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
            component.setDataSourceId(selectedCategory.getId());
        }
        component.setTitle(selectedCategory.getName());

        List<ComponentMetaData> componentMetaDataList = new ArrayList<ComponentMetaData>();
        componentMetaDataList.add(component);
        // The composite view always gets a one-element list holding only the chosen section.
        mCompositeView.load(componentMetaDataList);
    }

    @Override
    public void onShowContentLoaded(APCategory showCategory) {
        super.onShowContentLoaded(showCategory);
    }

    protected void populatePromotedData(APCategory showCategory) {
        // A non-empty property under the show id switches to the carousel. For example, a property
        // value "c12" becomes the carousel's COLLECTION source id and the image component is
        // hidden.
        if (!StringUtil.isEmpty(AppData.getProperty(mShowId))) {
            if (ComponentMetaData.ComponentType.CAROUSEL == mPromotedCarouselMetadata.getComponentType()) {
                imageComponentView.setVisibility(View.GONE);
                mPromotedCarouselMetadata.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
                mPromotedCarouselMetadata.setDataSourceId(AppData.getProperty(mShowId));
                (carouselComponentView).load();
            }
        } else {
            // If the metadata's component type does not match in either branch, nothing is loaded
            // and neither promoted view is hidden.
            if (ComponentMetaData.ComponentType.IMAGE_VIEW == mPromotedImageMetadata.getComponentType()) {
                carouselComponentView.setVisibility(View.GONE);
                mPromotedImageMetadata.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                mPromotedImageMetadata.setDataSourceId(mShowId);

                ImageLoader.ImageHolder imageHolder = ImageHoldersUtil.createCategoryHolder(showCategory, mPromotedImageMetadata, "");
                ((ImageViewComponent) (imageComponentView)).load(imageHolder);
                // Uses mShowDescription, which the base onShowContentLoaded sets, so subclasses
                // call super before this method.
                populateShowInfo(mShowName, mShowDescription, showsView.findViewById(OSUtil.getResourceId("promoted_container")));
            }
        }


    }

    /**
     * Expects a subclass to have set adapter first; the selected row is repainted by
     * notifyDataSetChanged.
     */
    public void highlightSection(int selectedPosition) {
        ShowBaseFragment.CategoryAdapter adapter = this.adapter;
        adapter.setSelectedPosition(selectedPosition);
        this.adapter.notifyDataSetChanged();
    }


}
