package com.calletro.genericapp.components.utils;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class ComponentMetaDataHelper {

    /**
     * The method checks if root component will have only one sub component and it's should be loaded directly
     *
     * @param rootMetaData the root meta data
     * @return true if component should load directly (no root and it's sub component)
     */
    public boolean willLoadSingleChildComponentDirectly(ComponentMetaData rootMetaData, boolean applyTemplateToRootSubView) {
        // Checks getComponents() for null before calling size(), as the helper below does.
        return rootMetaData.getComponents() != null && rootMetaData.getComponents().size() == 1 && (applyTemplateToRootSubView || hasSinglePickerComponentWithNoDataSource(rootMetaData));
    }

    /**
     * True only for a root with its own data source whose single child is a section picker without
     * a data source, so the picker can take the root's data.
     */
    private boolean hasSinglePickerComponentWithNoDataSource(ComponentMetaData rootMetaData) {
        return rootMetaData.getComponents() != null && rootMetaData.getComponents().size() == 1
                && rootMetaData.getDataSourceId() != null
                && rootMetaData.getComponents().get(0).getDataSourceId() == null
                && ComponentMetaData.ComponentType.SECTION_PICKER.equals(rootMetaData.getComponents().get(0).getComponentType());
    }
}
