/*
 * Maps an adapter row position to one entry in a list of per-row layout descriptors, so that rows
 * past the end of the list reuse a trailing window of entries. Callers fill the list through
 * addRowMetaData or setRowsMetaData and then ask for a row's layout resource id, aspect ratio,
 * cell count or view type. Every per-row lookup goes through getRowMetaDataIndex, and the view
 * type is that same index, so rows sharing an entry also share a view type.
 */
package com.calletro.genericapp.components.model;

import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicRowsMetaData {

    private List<DynamicRowMetaData> rowsMetaData;
    /**
     * Size of the trailing window of entries that rows past the end repeat through; the default 1
     * repeats only the last entry. It must be at least 1 once any row reaches the list size,
     * because zero makes the modulo in getRowMetaDataIndex throw ArithmeticException.
     */
    private int reapetIndex = 1;
    private int divWidth;

    public int getRowLayout(int row) {
        // Resolves the entry's layout name to a resource id through OSUtil.
        int resourceIdentifier = OSUtil.getLayoutResourceIdentifier(getRowMetaData(row).layout);
        return resourceIdentifier;
    }

    public DynamicRowMetaData getRowMetaData(int row) {
        return rowsMetaData.get(getRowMetaDataIndex(row));
    }

    public float getRowAspectRatio(int row) {
        return rowsMetaData.get(getRowMetaDataIndex(row)).aspectRatio;
    }

    public int getRowCellNum(int row) {
        return rowsMetaData.get(getRowMetaDataIndex(row)).cellCount;
    }

    public int getRowViewType(int row) {
        return getRowMetaDataIndex(row);
    }

    /**
     * Rows below the list size map to themselves; the list must hold at least one entry, since
     * with an empty list row 0 gives a negative index.
     */
    public int getRowMetaDataIndex(int row) {
        int numberOfDifferentViewTypes = rowsMetaData.size();
        int metaDataIndex = row;
        // Rows past the end cycle through the last reapetIndex entries
        if (row >= numberOfDifferentViewTypes) {
            // With 5 entries and reapetIndex 2, row 7 gives 5 - 2 + (2 % 2) = 3 and row 8 gives 3
            // + 1 = 4, so rows alternate between entries 3 and 4.
            metaDataIndex = numberOfDifferentViewTypes - reapetIndex + (row - numberOfDifferentViewTypes) % reapetIndex;
        }
        APLogger.debug("DynamicRowsMetaData", "getRowLayoutTypeIndex" + metaDataIndex);
        return metaDataIndex;
    }

    public void addRowMetaData(DynamicRowMetaData dynamicRowMetaData) {
        // Creates the list on first add, so metadata can be built one entry at a time without
        // calling setRowsMetaData first.
        if (rowsMetaData == null)
            rowsMetaData = new ArrayList<>();
        rowsMetaData.add(dynamicRowMetaData);
    }

    public List<DynamicRowMetaData> getRowsMetaData() {
        return rowsMetaData;
    }

    public void setRowsMetaData(List<DynamicRowMetaData> rowsMetaData) {
        this.rowsMetaData = rowsMetaData;
    }

    public int getReapetIndex() {
        return reapetIndex;
    }

    public void setReapetIndex(int reapetIndex) {
        this.reapetIndex = reapetIndex;
    }

    public int getDivWidth() {
        return divWidth;
    }

    public void setDivWidth(int divWidth) {
        this.divWidth = divWidth;
    }

    public static class DynamicRowMetaData {
        public String layout;
        public float aspectRatio = 1f;
        public int cellCount = 1;
        /**
         * May be null when the constructor receives null; both getters below handle that case.
         */
        private List<String> cellsImageKey;

        public DynamicRowMetaData(String layout, float aspectRatio, int cellCount, List<String> cellImagesKeys) {
            this.layout = layout;
            this.aspectRatio = aspectRatio;
            this.cellCount = cellCount;
            cellsImageKey = cellImagesKeys;
        }

        public List<String> getCellImagesKeys() {
            // Creates and keeps an empty list so that callers can add keys to the returned list.
            if (cellsImageKey == null)
                cellsImageKey = new ArrayList<>();
            return cellsImageKey;
        }

        public String getCellImagesKeys(int position) {
            // Returns an empty string when there are no keys or when the position is at or past
            // the key count.
            return cellsImageKey != null && position < cellsImageKey.size() ? cellsImageKey.get(position) : "";
        }
    }
}
