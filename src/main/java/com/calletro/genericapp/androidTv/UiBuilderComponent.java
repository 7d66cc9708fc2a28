/*
 * Adapts a ZappScreen.ZappUiComponent to the Component interface and resolves layout ids through a
 * StyleMapper, keyed by style name and style family. The owning screen sets the family and the
 * load-children flag after construction. Until then the family is "FAMILY_1" and willLoadChildren
 * is false. The data source getters and setters work directly on the wrapped component's
 * dataSource, so anyone else holding that component sees the changes.
 */
package com.calletro.genericapp.androidTv;

import com.calletro.genericapp.androidTv.helpers.StyleMapper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.serialization.SerializationUtils;

public class UiBuilderComponent implements Component {

    private ZappScreen.ZappUiComponent component;
    private StyleMapper styleMapper = new StyleMapper();
    private static final int DEFAULT_NUMBER_OF_COLUMNS = 1;
    private boolean willLoadChildren = false;
    private String family = "FAMILY_1";

    public UiBuilderComponent(ZappScreen.ZappUiComponent component) {
        this.component = component;
    }

    void resetDataSource() {
        if (component.dataSource != null) {
            component.dataSource.source = null;
            component.dataSource.setDataSourceType(null);
        }
    }

    ZappScreen.ZappUiComponent getZappComponent() {
        return component;
    }

    @Override
    public int getNumberOfColumns() {
        // Without rules the column count is DEFAULT_NUMBER_OF_COLUMNS (1); otherwise
        // mapNumberOfColumns decides.
        return component.rules != null ? mapNumberOfColumns() : DEFAULT_NUMBER_OF_COLUMNS;
    }

    // The item limit takes precedence; falls back to the configured column count when it is not a number
    private int mapNumberOfColumns() {
        int numberOfColumns;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both fall back. itemsLimit "4" gives 4, while null or "abc" gives
            // numOfColumns.
            numberOfColumns = Integer.parseInt(component.rules.itemsLimit);
        } catch (NumberFormatException e) {
            numberOfColumns = component.rules.numOfColumns;
        }
        return numberOfColumns;
    }

    public void setLoadChildren(boolean willLoadChildren) {
        this.willLoadChildren = willLoadChildren;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    @Override
    public boolean willLoadChildren() {
        return willLoadChildren;
    }

    @Override
    public int getNumberOfRows() {
        return 0;
    }

    @Override
    public boolean isHeaderVisible() {
        // Headers are shown by default: a missing styles or header object yields true.
        return component.styles == null
                || component.styles.header == null ? true : component.styles.header.isVisible;
    }

    @Override
    public int getCardLayoutId() {
        // An empty cellStyles list passes null to the mapper. styles and cellStyles themselves
        // must be non-null.
        String cellStyleName = component.styles.cellStyles.size() > 0 ? component.styles.cellStyles.get(0) : null;
        return styleMapper.mapStyle(cellStyleName, family);
    }

    @Override
    public int getHeaderLayoutId() {

        String headerStyleName = getHeaderStyleName();

        return styleMapper.mapStyle(headerStyleName, family);
    }

    private String getHeaderStyleName() {
        // A missing styles or header object, or a null header style, becomes an empty string, so
        // mapStyle and hasStyle always receive a non-null name.
        String headerStyleName = component.styles != null && component.styles.header != null
                ? component.styles.header.style : null;

        if (headerStyleName == null) {
            headerStyleName = "";
        }
        return headerStyleName;
    }

    @Override
    public String getDataSourceId() {
        return component.dataSource != null ? component.dataSource.source : null;
    }

    @Override
    public void setDataSourceId(String dataSource) {
        if (component.dataSource != null) {
            component.dataSource.source = dataSource;
        }
    }

    @Override
    public Component createChild() {
        // The JSON round trip gives the child a component tree that is independent of this one, so
        // resetDataSource clears only the child's source and type.
        UiBuilderComponent child = new UiBuilderComponent(deepCopy(component));
        child.resetDataSource();
        return child;
    }

    private ZappScreen.ZappUiComponent deepCopy(ZappScreen.ZappUiComponent component) {
        return SerializationUtils.fromJson(SerializationUtils.toJson(component), ZappScreen.ZappUiComponent.class);
    }

    @Override
    public ZappScreen.ZappDataSourceType getDataSourceType() {
        return component.dataSource != null ? component.dataSource.getDataSourceType() : null;
    }

    @Override
    public void setDataSourceType(ZappScreen.ZappDataSourceType dataSourceType) {
        if (component.dataSource != null) {
            // Stores the enum's name, so a null argument throws NullPointerException at name().
            component.dataSource.setDataSourceType(dataSourceType.name());
        }
    }

    @Override
    public boolean isDetailView() {
        // Counts as a detail view when the header style is known for the current family and the
        // header is visible.
        return styleMapper.hasStyle(family, getHeaderStyleName()) && isHeaderVisible();
    }

    @Override
    public boolean isGrid() {
        return true;
    }

    @Override
    public boolean isPreview() {
        return component.type == ZappScreen.ZappComponentType.PREVIEW;
    }

    @Override
    public boolean isScreenPicker() {
        return component.type == ZappScreen.ZappComponentType.SCREEN_PICKER;
    }

    @Override
    public boolean willGiveWay(String uiTag) {
        if (isChildWithTaglessParent(uiTag)) {
            return true;
        }
        return doesMatchTag(uiTag);
    }

    private boolean doesMatchTag(String uiTag) {
        // Compares the data source id, which getTag also returns, with the given tag, ignoring
        // case; a null id never matches.
        return getDataSourceId() != null && getDataSourceId().equalsIgnoreCase(uiTag);
    }

    @Override
    public String getTag() {
        return getDataSourceId();
    }

    @Override
    public String getTargetScreenId() {
        return component.dataSource != null ? component.dataSource.targetScreen : null;
    }

    @Override
    public String getFamilyName() {
        return family;
    }

    @Override
    public boolean isChildWithTaglessParent(String uiTag) {
        return Component.super.isChildWithTaglessParent(uiTag);
    }
}
