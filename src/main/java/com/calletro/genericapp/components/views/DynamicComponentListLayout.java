/*
 * Shows component holders grouped into rows whose layout comes from the metadata's dynamic row
 * settings, in either the vertical list or the horizontal list, whichever view exists. load first
 * makes sure there is at least one component, then the parent class loads. setAdapter hides the
 * progress bar, turns each component's holders into CellHolder pairs, groups them into rows
 * through DynamicListComponentUtil and installs a RowAdapter. The adapter reads holdersByRow on
 * every call, and refreshData rebuilds that list.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.CompositeRowHolder;
import com.calletro.genericapp.components.utils.DynamicListComponentUtil;
import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DynamicComponentListLayout extends CompositeComponentListLayout {

    private ProgressBar progressBar;
    /**
     * Rows built by updateDataSource; each entry is one row of cells, and each cell keeps the
     * metadata of the component it came from.
     */
    List<DynamicListComponentUtil.CellHolderList<CellHolder>> holdersByRow = new ArrayList<>();

    final int LOOP_RANGE = 1;

    /**
     * Pairs an image holder with its component's metadata, so cells from different components can
     * share one row.
     */
    public static class CellHolder {
        public ComponentMetaData metaData;
        public ImageLoader.ImageHolder holder;

        public CellHolder(ComponentMetaData metaData, ImageLoader.ImageHolder holder) {
            this.metaData = metaData;
            this.holder = holder;
        }
    }

    @Override
    public void load() {

        // Without components, the list itself is added as a single generic component
        if (getMetaData().getComponents().size() == 0) {
            ComponentMetaData metaData = new ComponentMetaData(getMetaData());
            metaData.setComponentType(ComponentMetaData.ComponentType.GENERIC_COMPONENT);
            getMetaData().addComponent(metaData);
        }
        // The parent load runs only after the fallback component is added, so it always sees at
        // least one component.
        super.load();
    }

    public DynamicComponentListLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public DynamicComponentListLayout(Context context) {
        super(context);
    }

    /**
     * Vertical mode uses this class's row-based adapter; otherwise the parent's setAdapter is
     * used.
     */
    public List<CompositeRowHolder> setAdapter(boolean isOrientationModeVertical) {
        if (isOrientationModeVertical) {
            return setAdapter();
        } else {
            return super.setAdapter();
        }
    }

    @Override
    public List<CompositeRowHolder> setAdapter() {

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        updateDataSource();

        if (isVertical()) {
            list.setAdapter(new RowAdapter());
        } else {
            horizontalList.setAdapter(new RowAdapter());
            // In RTL the horizontal list is positioned at its last item. Because getView reverses
            // the row index, that item shows the first row.
            if (getMetaData().isRTL()) {
                horizontalList.setSelection(horizontalList.getAdapter().getCount() - 1);
            }
        }

        return null;
    }

    private void updateDataSource() {
        List<CellHolder> cellHolderList = new ArrayList<>();

        for (ComponentMetaData metaData : componentsHolders.keySet()) {
            List<CellHolder> holders = DynamicListComponentUtil.getCellHoldersForComponent(metaData, componentsHolders.get(metaData));

            // A component with no cells whose empty type is FORCE_DISPLAY_EMPTY_TEXT (compared by
            // name, ignoring case) shows the empty text. Any other empty component simply adds no
            // cells.
            if (holders.isEmpty() && metaData.getEmptyComponentType().toString().equalsIgnoreCase(ComponentMetaData.EmptyComponentType.FORCE_DISPLAY_EMPTY_TEXT.toString())) {
                displayEmptyTextView(true);
            } else {
                cellHolderList.addAll(holders);
            }
        }

        DynamicListComponentUtil.OrderHoldersByRowData dynamicLayoutData = new DynamicListComponentUtil.OrderHoldersByRowData();
        DynamicListComponentUtil.processComponentHolders(getMetaData(), cellHolderList, dynamicLayoutData);

        holdersByRow = dynamicLayoutData.holdersByRow;
    }

    protected boolean isVertical() {
        return list != null;
    }

    private class RowAdapter extends RefreshableListLayoutAdapter {

        int dividerWidth = getMetaData().getDynamicRowsMetaData().getDivWidth();
        int columnWidth = 0, columnHeight = 0;

        @Override
        public int getCount() {
            return holdersByRow.size();
        }

        @Override
        public ArrayList<CellHolder> getItem(int position) {
            return holdersByRow.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the index of the row metadata used at this position, and the type
            // count is the number of row metadata entries, so a ListView only reuses a convertView
            // between rows built from the same metadata.
            return getMetaData().getDynamicRowsMetaData().getRowMetaDataIndex(position);
        }

        @Override
        public int getViewTypeCount() {
            return getMetaData().getDynamicRowsMetaData().getRowsMetaData().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final boolean rtl = getMetaData().isRTL();

            final int count = getCount();
            // In RTL rows are read in reverse, so with 4 rows, position 0 shows row 3. The
            // unreversed position is still passed to getAdapterView.
            final int newPosition = rtl ? count - position - 1 : position;

            final ArrayList<CellHolder> row = getItem(newPosition);
            return DynamicListComponentUtil.getAdapterView(position, convertView, parent, getMetaData(), row, isVertical(), count);
        }

        @Override
        public void refreshData(ComponentMetaData metaData) {
            DynamicComponentListLayout.this.updateDataSource();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
