/*
 * Holds one screen layout and its components, built from JSON through Gson's @SerializedName keys,
 * and exposes them through the Screen and Component interfaces. TvZappScreen keeps an ordered list
 * of ZappUiComponent objects. The index-based accessors read this list, insert into it and remove
 * from it in place, so callers share and change it. Each ZappUiComponent carries a type, styles,
 * rules and a DataSource whose source or uiTag decides where its data comes from. clone and
 * createChild both use copy constructors, which give each component its own DataSource while
 * keeping the styles and rules objects shared.
 */
package com.calletro.genericapp.androidTv;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TvZappScreen implements Screen, Serializable {

    /**
     * isHomeScreen compares this value with the screen id, not with the screen name.
     */
    public static final String HOME_SCREEN_NAME = "home_screen";
    @SerializedName("id")
    public String screenId;

    @SerializedName("name")
    public String screenName;

    @SerializedName("type")
    public ZappScreenType screenType;

    @SerializedName("ui_components")
    public List<ZappUiComponent> uiComponents = new ArrayList<ZappUiComponent>();

    @SerializedName("styles")
    public Styles styles;

    @SerializedName("rules")
    public ComponentRules rules;

    public enum ZappScreenType implements Serializable {
        @SerializedName("general_content")
        GENERAL,
        @SerializedName("favorites")
        FAVORITES
    }

    public enum ZappComponentType {
        @SerializedName("list")
        LIST,
        @SerializedName("grid")
        GRID,
        @SerializedName("html_ticker")
        HTML_TICKER,
        @SerializedName("webview")
        WEB_VIEW,
        @SerializedName("hero")
        CAROUSEL,
        @SerializedName("tab_bar")
        TAB_BAR,
        @SerializedName("screen_picker")
        SCREEN_PICKER,
        @SerializedName("tab_bar")
        SECTION_PICKER,
        @SerializedName("detail_view")
        DETAIL_VIEW
    }

    public enum ItemAction {
        @SerializedName("INTERNAL")
        INTERNAL,
        @SerializedName("NEW_SCREEN")
        NEW_SCREEN,
        @SerializedName("BROWSER")
        BROWSER
    }

    public enum ComponentRepeatCount {
        @SerializedName("FIRST")
        FIRST,
        @SerializedName("LAST")
        LAST
    }

    public TvZappScreen() {
    }

    /**
     * Copies the id, name and rules reference, and builds a new ZappUiComponent for each component
     * so every copy has its own DataSource. The rules and styles objects inside the components
     * stay shared with the source screen. A null argument gives an empty screen with an empty
     * component list.
     */
    public TvZappScreen(TvZappScreen zappScreen) {
        if (zappScreen != null) {
            screenId = zappScreen.screenId;
            screenName = zappScreen.screenName;
            rules = zappScreen.rules;
            for (ZappUiComponent component : zappScreen.uiComponents) {
                ZappUiComponent investedComponent = new ZappUiComponent(component);
                uiComponents.add(investedComponent);
            }
        }
    }

    @Override
    public boolean isHomeScreen() {
        return HOME_SCREEN_NAME.equals(getId());
    }

    @Override
    public String getId() {
        return screenId;
    }

    @Override
    public String getType() {
        return null;
    }

    /**
     * The copy has its own component list, so adding or removing components on the clone does not
     * change this screen's list.
     */
    @Override
    public Screen clone() {
        return new TvZappScreen(this);
    }

    @Override
    public HashMap<String, Object> getScreenMap() {
        return null;
    }

    @Override
    public Serializable getDatasource() {
        return null;
    }

    @Override
    public Serializable getSerializable() {
        return this;
    }

    @Override
    public int countComponents() {
        // Returns 0 for a null list, so the index checks below treat a null list as empty.
        return uiComponents == null ? 0 : uiComponents.size();
    }

    @Override
    public boolean willHavePreview() {
        return Screen.super.willHavePreview();
    }

    @Override
    public boolean willHaveSideBar() {
        return Screen.super.willHaveSideBar();
    }

    @Override
    public boolean willUseLeanbackGrid() {
        // Returns true when exactly one component remains once a leading detail view is set aside.
        // [DETAIL_VIEW, GRID] gives 2 - 1 = 1, so true; [GRID] gives true; [GRID, LIST] gives
        // false. A lone DETAIL_VIEW is not subtracted because the count must exceed 1, so it also
        // gives true.
        int componentCount = countComponents();
        int numberOfComponentsWithoutSidebarAndPreview = componentCount;
        // A leading detail view does not count towards the grid decision
        if ((componentCount > 1) && uiComponents.get(0).type == ZappComponentType.DETAIL_VIEW) {
            numberOfComponentsWithoutSidebarAndPreview -= 1;
        }
        return (numberOfComponentsWithoutSidebarAndPreview) == 1;
    }

    @Override
    public Component getComponentWithIndex(int index) {
        // A negative index, an index at or past the end, or an empty list returns null instead of
        // throwing.
        if (countComponents() > 0 && index >= 0 && index < countComponents()) {
            return uiComponents.get(index);
        } else return null;
    }

    @Override
    public List<Component> getComponents() {
        List<Component> components = new ArrayList<>();
        for (ZappUiComponent component : uiComponents) {
            components.add((Component) component);
        }
        return components;
    }

    @Override
    public Component removeComponentAtIndex(int index) {
        // There is no bounds check here, so an index outside the list makes the list throw
        // IndexOutOfBoundsException.
        return uiComponents.remove(index);
    }

    @Override
    public void addComponentAtIndex(int index, Component component) {
        // Only ZappUiComponent instances are inserted; any other Component is ignored without an
        // error.
        if (component instanceof ZappUiComponent) {
            uiComponents.add(index, (ZappUiComponent) component);
        }
    }

    @Override
    public String getFamilyName() {
        return Screen.super.getFamilyName();
    }

    public static class Styles implements Serializable {

        @SerializedName("layout")
        public String layout;

        @SerializedName("cell_body_styles")
        public List<String> cellBodyStyles;

        @SerializedName("cell_styles")
        public List<String> cellStyles;

        @SerializedName("cell_body_component_type")
        public String cellBodyComponentType;

        @SerializedName("hide_tabs")
        public boolean hideTabs;

        @SerializedName("header")
        public ComponentHeader header;

        @SerializedName("family")
        public String family;
    }

    public static class ComponentStyleOverride implements Serializable {
        @SerializedName("font")
        public String font;

        @SerializedName("color")
        public String color;

        @SerializedName("font_size")
        public String fontSize;
    }

    public static class ComponentHeader implements Serializable {
        @SerializedName("visible")
        public boolean isVisible;

        @SerializedName("clickable")
        public boolean isClickable;

        @SerializedName("style")
        public String style;
    }

    public static class ComponentRules implements Serializable {

        @SerializedName("load_children")
        public boolean loadChildren;

        @SerializedName("columns_num")
        public int numOfColumns;

        @SerializedName("rows_num")
        public int numOfRows;

        @SerializedName("item_dispatch_action")
        public ItemAction onItemClickAction;

        @SerializedName("repeat_count")
        public int repeatCount;

        @SerializedName("repeat_pattern")
        public ComponentRepeatCount repeatPattern;

        @SerializedName("item_limit")
        public String itemsLimit;
    }

    /**
     * Says where a component's data comes from: a source id, a data source type, and a uiTag that
     * getDataSourceId can resolve when the source is empty.
     */
    public static class DataSource implements Serializable {
        @SerializedName("source")
        public String source;
        @SerializedName("type")
        public ZappScreen.ZappDataSourceType type;
        @SerializedName("ui_tag")
        public String uiTag;
    }

    /**
     * Its accessors read rules and styles directly, so those objects must be set before
     * getNumberOfColumns, getNumberOfRows, willLoadChildren, isHeaderVisible or getCardLayoutId is
     * called.
     */
    public static class ZappUiComponent implements Component, Serializable {

        @SerializedName("component_type")
        public ZappComponentType type;

        @SerializedName("styles")
        public Styles styles;

        @SerializedName("rules")
        public ComponentRules rules;

        @SerializedName("data")
        public DataSource dataSource = new DataSource();

        /**
         * Copies the DataSource fields one by one into the fresh DataSource made by the field
         * initializer, so the copy can change its source without touching the original. type,
         * rules and styles are copied by reference. Both the argument and its dataSource must be
         * non-null.
         */
        public ZappUiComponent(ZappUiComponent component) {
            dataSource.source = component.dataSource.source;
            dataSource.uiTag = component.dataSource.uiTag;
            dataSource.type = component.dataSource.type;

            this.type = component.type;
            this.rules = component.rules;
            this.styles = component.styles;
        }

        public ZappUiComponent() {

        }

        @Override
        public int getNumberOfColumns() {
            return rules.numOfColumns;
        }

        @Override
        public int getNumberOfRows() {
            return rules.numOfRows;
        }

        @Override
        public boolean willLoadChildren() {
            return rules.loadChildren;
        }

        @Override
        public boolean isHeaderVisible() {
            return styles.header.isVisible;
        }

        @Override
        public int getCardLayoutId() {
            // Resolves the first entry of styles.cellStyles through
            // OSUtil.getLayoutResourceIdentifier, so the list must hold at least one entry.
            return OSUtil.getLayoutResourceIdentifier(styles.cellStyles.get(0));
        }

        @Override
        public int getHeaderLayoutId() {
            // The header uses the same layout id as the card.
            return getCardLayoutId();
        }

        @Override
        public String getDataSourceId() {
            // When source or uiTag passes StringUtil.isNotEmpty, the result is the source if it is
            // set, and otherwise the value AppData.getProperty returns for uiTag. When both are
            // empty the result is null. For example, an empty source with uiTag "news" yields
            // AppData.getProperty("news").
            final boolean hasDataSourceId = StringUtil.isNotEmpty(dataSource.source);
            final boolean hasUiTag = StringUtil.isNotEmpty(dataSource.uiTag);
            if (hasDataSourceId || hasUiTag) {
                return attemptMappingTheUiTagToSourceId();
            }
            return null;
        }

        private String attemptMappingTheUiTagToSourceId() {
            return StringUtil.isNotEmpty(dataSource.source) ? dataSource.source : AppData.getProperty(dataSource.uiTag);
        }

        @Override
        public void setDataSourceId(String dataSource) {
            if (this.dataSource != null) {
                this.dataSource.source = dataSource;
            }
        }

        public boolean isDetailView() {
            return type == ZappComponentType.DETAIL_VIEW;
        }

        @Override
        public boolean isGrid() {
            return type == ZappComponentType.GRID;
        }

        @Override
        public boolean willGiveWay(String uiTag) {
            // First runs the interface's child-with-tagless-parent check; the tag comparison runs
            // only when that check is false.
            return isChildWithTaglessParent(uiTag) ? true : doesMatchTag(uiTag);
        }

        private boolean doesMatchTag(String uiTag) {
            // A null uiTag never matches, and case is ignored, so "News" matches "news".
            return dataSource.uiTag != null && dataSource.uiTag.equalsIgnoreCase(uiTag);
        }

        @Override
        public String getTag() {
            return dataSource.uiTag;
        }

        @Override
        public String getTargetScreenId() {
            return null;
        }

        @Override
        public boolean isPreview() {
            return Component.super.isPreview();
        }

        @Override
        public boolean isScreenPicker() {
            return Component.super.isScreenPicker();
        }

        @Override
        public String getFamilyName() {
            return Component.super.getFamilyName();
        }

        @Override
        public boolean isChildWithTaglessParent(String uiTag) {
            return Component.super.isChildWithTaglessParent(uiTag);
        }


        @Override
        public Component createChild() {
            // The copy constructor gave the child its own DataSource, so clearing source, uiTag
            // and type here leaves this component's data as it was. styles and rules stay shared
            // between parent and child.
            ZappUiComponent child = new ZappUiComponent(this);
            child.dataSource.source = null;
            child.dataSource.uiTag = null;
            child.dataSource.type = null;
            return child;
        }

        @Override
        public ZappScreen.ZappDataSourceType getDataSourceType() {
            return dataSource.type;
        }

        @Override
        public void setDataSourceType(ZappScreen.ZappDataSourceType dataSourceType) {
            dataSource.type = dataSourceType;
        }
    }
}
