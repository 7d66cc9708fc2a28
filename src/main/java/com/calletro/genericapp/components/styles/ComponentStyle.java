/*
 * Holds the display settings of one component: its layout name, cell layout, columns, divider,
 * padding, tab, click and background-label options, and an optional refresh style. Layout names
 * are kept as strings and are turned into resource ids only when a getter asks, through OSUtil.
 * getComponentLayoutId picks one of the per-type style tables by component type and looks the
 * layout name up in it. The copy constructor makes a field-by-field copy, so strings and enum
 * values are shared with the source.
 */
package com.calletro.genericapp.components.styles;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;

/**
 * The declarative descriptor of component styles
 */

public class ComponentStyle {

    /**
     * Plain layout name as set; it is returned unchanged and never resolved to a resource id in
     * this class.
     */
    private String mComponentLayout;
    /**
     * When set, this deprecated enum takes precedence over cellLayoutName in getCellLayoutName.
     */
    @Deprecated
    private CellLayout mCellLayout;
    private String cellLayoutName;
    private int numOfColumns;
    private int dividerHeight;
    private boolean mBottomPadding;
    private boolean mTopPadding;
    private String mDividerBackgroundImageKey;
    private boolean mHideTabs;
    private boolean mIsClickable;
    private String bannerType;
    private String backgroundLabelText;
    private String backgroundColor;
    private String backgroundLabelFont;
    private String backgroundLabelColor;
    private String backgroundFontSize;


    /**
     * Read back through showBottomPadding, not through a getter with a matching name.
     */
    public void setShowBottomPadding(boolean show) {
        mBottomPadding = show;
    }

    /**
     * Read back through showTopPadding.
     */
    public void setTopPadding(boolean show) {
        mTopPadding = show;
    }

    public int getNumOfColumns() {
        return numOfColumns;
    }

    public void setNumOfColumns(int numOfClumns) {
        this.numOfColumns = numOfClumns;
    }

    /**
     * Set only through setRefreshStyle and left null by both constructors.
     */
    private RefreshComponentStyle refreshStyle;

    public ComponentStyle() {

    }

    public String getComponentLayout() {
        return mComponentLayout;
    }

    public void setComponentLayout(String layoutName) {
        mComponentLayout = layoutName;
    }

    /**
     * Goes through getCellLayoutName, so a set deprecated CellLayout wins over the plain name.
     */
    public int getCellLayoutId() {
        return OSUtil.getLayoutResourceIdentifier(getCellLayoutName());
    }

    public void setCellLayoutName(String name) {
        this.cellLayoutName = name;
    }

    public String getCellLayoutName() {
        // The enum's stored layout name is returned in place of cellLayoutName whenever the
        // deprecated setCellStyle has been given a non-null value.
        if (mCellLayout != null)
            return mCellLayout.getLayoutName();
        return cellLayoutName;
    }

    public String getDividerBackgroundImageKey() {
        return mDividerBackgroundImageKey;
    }

    public void setDividerBackgroundImageKey(String dividerImageKey) {
        mDividerBackgroundImageKey = dividerImageKey;
    }

    @Deprecated
    public void setCellStyle(CellLayout cellStyle) {
        mCellLayout = cellStyle;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBackgroundLabelText() {
        return backgroundLabelText;
    }

    public void setBackgroundLabelText(String backgroundLabelText) {
        this.backgroundLabelText = backgroundLabelText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundLabelFont() {
        return backgroundLabelFont;
    }

    public void setBackgroundLabelFont(String backgroundLabelFont) {
        this.backgroundLabelFont = backgroundLabelFont;
    }

    public String getBackgroundLabelColor() {
        return backgroundLabelColor;
    }

    public void setBackgroundLabelColor(String backgroundLabelColor) {
        this.backgroundLabelColor = backgroundLabelColor;
    }

    public String getBackgroundFontSize() {
        return backgroundFontSize;
    }

    public void setBackgroundFontSize(String backgroundFontSize) {
        this.backgroundFontSize = backgroundFontSize;
    }

    public RefreshComponentStyle getRefreshStyle() {
        return refreshStyle;
    }

    public void setRefreshStyle(RefreshComponentStyle refreshComponentStyle) {
        refreshStyle = refreshComponentStyle;
    }

    /**
     * Resolves the given name directly, with no per-type table lookup, unlike
     * getComponentLayoutId.
     */
    public int getComponentUiBuilderLayoutId(String layoutName){
        return OSUtil.getLayoutResourceIdentifier(layoutName);
    }

    /**
     * For example, CAROUSEL with "CAROUSEL_02" gives "component_carousel_02" from CarouselStyle
     * and then that layout's resource id. Any component type without a case keeps 0, a null
     * componentType throws at name(), and a layoutName missing from the chosen table passes null
     * to OSUtil.
     */
    public int getComponentLayoutId(ComponentMetaData.ComponentType componentType,String layoutName) {
        int mLayoutId = 0;
        APLogger.info("ComponentStyle", "componentType= " + componentType.name());
        switch (componentType) {
            case CAROUSEL:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(CarouselStyle.layouts.get(layoutName));
                break;
            case LIST:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(ListStyle.layouts.get(layoutName));
                break;
            case GRID:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(GridStyle.layouts.get(layoutName));
                break;
            case COMPOSITE_COMPONENT_LIST:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(CompositeComponentStyle.layouts.get(layoutName));
                break;
            // Dynamic lists share the composite table, so both types accept the same layout names.
            case DYNAMIC_COMPONENT_LIST:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(CompositeComponentStyle.layouts.get(layoutName));
                break;
            case SELECTOR:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(SelectorlStyle.layouts.get(layoutName));
                break;
            case TAB_SELECTOR:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(TabSelectorStyle.layouts.get(layoutName));
                break;
            case WEB_VIEW:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(WebViewStyle.layouts.get(layoutName));
                break;
            case IMAGE_VIEW:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(ImageViewStyle.layouts.get(layoutName));
                break;
            case TAB_SWIPE:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(TabSwipeStyle.layouts.get(layoutName));
                break;
            case DOUBLE_COLUMN:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(DoubleColumnStyle.layouts.get(layoutName));
                break;
            // Recycler views share the list table, so they accept the LIST layout names.
            case RECYCLER_VIEW:
                mLayoutId = OSUtil.getLayoutResourceIdentifier(ListStyle.layouts.get(layoutName));
                break;
        }

        return mLayoutId;

    }

    public boolean showTopPadding() {
        return mTopPadding;
    }

    public boolean showBottomPadding() {
        return mBottomPadding;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHight) {
        this.dividerHeight = dividerHight;
    }

    public boolean shouldHideTabs() {
        return mHideTabs;
    }

    public void setHideTabs(boolean mHideTabs) {
        this.mHideTabs = mHideTabs;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public void setIsClickable(boolean isClickable) {
        mIsClickable = isClickable;
    }

    /**
     * A null copy leaves every field at its default, like the no-argument constructor.
     */
    public ComponentStyle(ComponentStyle copy){
        if (copy != null) {
            mComponentLayout = copy.mComponentLayout;
            mCellLayout = copy.mCellLayout;
            cellLayoutName = copy.cellLayoutName;
            numOfColumns = copy.numOfColumns;
            dividerHeight = copy.dividerHeight;
            mBottomPadding = copy.mBottomPadding;
            mTopPadding = copy.mTopPadding;
            mDividerBackgroundImageKey = copy.mDividerBackgroundImageKey;
            mHideTabs = copy.mHideTabs;
            mIsClickable = copy.mIsClickable;
            bannerType = copy.bannerType;
            backgroundLabelText = copy.backgroundLabelText;
            backgroundColor = copy.backgroundColor;
            backgroundLabelFont = copy.backgroundLabelFont;
            backgroundLabelColor = copy.backgroundLabelColor;
            backgroundFontSize = copy.backgroundFontSize;
        }
    }

    /**
     * Each constant carries the layout resource name that getCellLayoutName returns when it is the
     * active cell style.
     */
    @Deprecated
    public enum CellLayout {

        FULL_IMAGE_01("wrapper_component_default_cell_full_image_01"),
        FULL_IMAGE_02("wrapper_component_default_cell_full_image_02"),
        FULL_IMAGE_03("wrapper_component_default_cell_full_image_03"),
        FULL_IMAGE_04("wrapper_component_default_cell_full_image_04"),
        RTL_01("wrapper_component_default_cell_rtl_01"),
        RTL_01_SIDE_DIVIDERS("wrapper_component_default_cell_rtl_01_side_dividers"),
        RTL_STUB01("wrapper_stubs_component_default_cell_rtl_01"),
        RTL_02("wrapper_component_default_cell_rtl_02"),
        RTL_03("wrapper_component_default_cell_rtl_03"),
        IMAGE_ONLY("wrapper_component_default_cell_image_only"),
        SMALL_IMAGE_01("wrapper_component_default_cell_small_image_01"),
        SMALL_IMAGE_02("wrapper_component_default_cell_small_image_02"),
        SMALL_IMAGE_03("wrapper_component_default_cell_small_image_03"),
        SMALL_IMAGE_04("wrapper_component_default_cell_small_image_04"),
        BANNER_01("banner_01"),
        SECTION_PICKER("component_section_picker"),
        TAB_01("component_tab_cell_01"),
        TAB_02("component_tab_cell_02"),
        TAB_03("component_tab_cell_03");

        String layoutName;

        CellLayout(String layoutName) {
            this.layoutName = layoutName;
        }

        public String getLayoutName() {
            return layoutName;
        }
    }
}
