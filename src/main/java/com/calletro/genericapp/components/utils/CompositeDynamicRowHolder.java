/*
 * Row holder for a dynamic list row that keeps the row's cells, the row's position relative to its
 * component and a view type offset. The superclass row size is taken from the number of cells
 * passed in.
 */
package com.calletro.genericapp.components.utils;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.DynamicComponentListLayout;

import java.util.ArrayList;

public class CompositeDynamicRowHolder extends CompositeRowHolder {

    int relativePosition = 0;
    int viewTypeOffset = 0;
    DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder> cells;
    int rowViewType;

    public CompositeDynamicRowHolder(ComponentMetaData metaData, DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder> cells, int relativePosition, int viewTypeOffset) {
        super(cells.size(), metaData);
        this.relativePosition = relativePosition;
        this.cells = cells;
        this.viewTypeOffset = viewTypeOffset;
    }

    public ArrayList<DynamicComponentListLayout.CellHolder> getCells() {
        return cells;
    }

    public int getRelativePosition() {
        return relativePosition;
    }

    /**
     * Adds the offset to the view type stored on the cell list, e.g. a stored type 2 with an
     * offset of 10 gives 12.
     */
    public int getRowViewType() {
        return cells.getRowViewType() + viewTypeOffset;
    }

    public int getViewTypeOffset() {
        return viewTypeOffset;
    }


}
