package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.StringUtil;

/**
 * Describes one row or section of a screen: where its data comes from, how it is laid out, and how
 * it relates to parent and child components.
 */
public interface Component {

    String getDataSourceId();

    void setDataSourceId(String value);

    ZappScreen.ZappDataSourceType getDataSourceType();

    void setDataSourceType(ZappScreen.ZappDataSourceType value);

    /**
     * Indicates if the Component should be displayed as grid or any other type of layout
     *
     * @return boolean
     */
    boolean isGrid();

    /**
     * The default returns null, so callers must handle a missing family name.
     */
    default String getFamilyName() {
        return null;
    }

    /**
     * The number of columns for grid type views
     *
     * @return int
     */
    int getNumberOfColumns();

    /**
     * The number of rows for usage when we have a grid or recycle view as child that needs fixed size
     *
     * @return int
     */
    public int getNumberOfRows();

    default boolean isPreview() {
        return false;
    }

    boolean isDetailView();

    /**
     * Indicates if the Component should be displayed on the screen picker
     *
     * @return boolean
     */
    default boolean isScreenPicker() {
        return false;
    }

    /**
     * Indicates the type of the Component, in order to identify a potential parent, followup : try to identify all the child Components of a Parent Component
     *
     * @return String
     */
    String getTag();

    boolean isHeaderVisible();

    int getCardLayoutId();

    int getHeaderLayoutId();

    /**
     * Identifies if the Component will load data and if it will give away its children if any
     *
     * @return boolean
     */
    boolean willGiveWay(String parentTag);

    /**
     * @return true if the cards live inside the component and it has no children,
     */
    boolean willLoadChildren();

    /**
     * @return A new Component that inherits all necessary properties
     */
    Component createChild();

    /**
     * @return true if it is a child of a tag-less parent that will load data for it, puts the cards in itself, therefore it does not have Components
     */
    default boolean isChildWithTaglessParent(String parentTag) {
        // All three must hold: no parent tag, a data source id, and cards loaded inside the
        // component itself.
        return StringUtil.isEmpty(parentTag) && StringUtil.isNotEmpty(getDataSourceId()) && willLoadChildren();
    }

    String getTargetScreenId();
}
