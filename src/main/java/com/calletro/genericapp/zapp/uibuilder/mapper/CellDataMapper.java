/*
 * Copies per-screen-size layout values from a family cell definition onto component metadata.
 * decorateWithCellMetadata picks the cell's screen entry by the ScreenSizeHelper name, writes
 * paddings, spacing, aspect ratios, flags and the optional image key and background colour onto
 * the metadata it was given, and returns that same object. On tablets a LIST component becomes a
 * GRID whether or not a screen entry exists.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

public class CellDataMapper {

    private final ScreenSizeHelper screenSizeHelper;

    public CellDataMapper(ScreenSizeHelper screenSizeHelper) {
        this.screenSizeHelper = screenSizeHelper;
    }

    ComponentMetaData decorateWithCellMetadata(ComponentMetaData componentMetaData, FamilyEntity.Cell cell) {
        ComponentMetaData componentMetaDataCopy = new ComponentMetaData(componentMetaData);
        ComponentStyle componentStyle = componentMetaDataCopy.getComponentStyle();

        // Null means the cell defines nothing for this size; then only the tablet grid switch and
        // the tab reset below take effect.
        FamilyEntity.Screen screen = cell.getScreen(screenSizeHelper.getName());
        if (screen != null) {
            int sidePadding = screen.getSidePadding();
            int divider = screen.getDivider();
            int innerSpacing = screen.getInnerSpacing();
            int cellHeight = screen.getCellHeight();
            int cellWidth = screen.getCellWidth();

            componentMetaData.setSidePadding(sidePadding);
            componentStyle.setDividerHeight(divider);
            componentMetaData.setInnerSpacing(screen.getInnerSpacing());
            componentMetaData.setAspectRatio(screen.getAspectRatio());
            componentMetaData.setClipToPadding(screen.getClipToPadding());


            //If the cell definition as cell height, we calculate the aspect from it.
            componentMetaData.setCellAspectRatio(cellHeight != 0 ? calculateAspectCellRatio(cellHeight, cellWidth != 0 ? cellWidth : calculateCellWidth(sidePadding, screen.getColumnsFromCell(), innerSpacing)) : screen.getAspectCellRatio());
            if (screen.getImageJsonKey() != null) {
                componentMetaData.setImageJsonKey(screen.getImageJsonKey());
            }

            componentMetaData.setWebviewInternalSctoll(cell.isWebScrollable());
            componentMetaData.setAlwaysHighlighted(cell.isAlwaysHighlighted());
            componentMetaData.setUseImageBaseFallback(cell.useImageBaseFallback());

            componentMetaData.setBottomPadding(screen.getBottomPadding());
            componentMetaData.setLeftPadding(screen.getLeftPadding());
            componentMetaData.setRightPadding(screen.getRightPadding());
            componentMetaData.setTopPadding(screen.getPaddingTop());
            if (screen.getComponentBackgroundColorResId() != null) {
                componentMetaData.setBackgroundColor(screen.getComponentBackgroundColorResId());
            }
        }
        if ((componentMetaData.getComponentType() == ComponentMetaData.ComponentType.LIST) && screenSizeHelper.isTablet()) {
            componentMetaData.setComponentType(ComponentMetaData.ComponentType.GRID);
        }

        // Tabs are shown regardless of the cell definition; the flag goes on the style read from
        // the copy.
        componentStyle.setHideTabs(false);
        componentMetaDataCopy.setComponentStyle(componentStyle);

        return componentMetaData;
    }

    /**
     * Height over width: a cellHeight of 200 with a given cellWidth of 100 yields 2.0.
     */
    private float calculateAspectCellRatio(float cellHeight, float cellWidth) {
        return cellHeight / cellWidth;
    }

    // Fewer than one column is treated as a single column.
    private float calculateCellWidth(int sidePadding, int columnsFromCell, int innerSpacing) {
        int columns = columnsFromCell > 0 ? columnsFromCell : 1;
        // Screen widths are fixed at 1280 dp for tablets and 360 dp otherwise, not measured from
        // the device.
        int screenWidthInDp = screenSizeHelper.isTablet() ? 1280 : 360;
        // Width left after both side paddings and the gaps between columns, split evenly: on a
        // phone with padding 16, two columns and spacing 8 this gives (360 - 32 - 8) / 2 = 160, so
        // a cellHeight of 200 becomes ratio 1.25.
        return (float) (screenWidthInDp - (sidePadding * 2) - ((columns - 1) * innerSpacing)) / columns;
    }
}
