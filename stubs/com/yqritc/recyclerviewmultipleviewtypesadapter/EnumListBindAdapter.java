// Stand-in for yqritc recyclerview-multiple-viewtypes-adapter (not served here): binders listed in the order of an enum's values; the rows of each binder follow those of the one before.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class EnumListBindAdapter<E extends Enum<E>> extends DataBindAdapter {
    private final List<DataBinder> binders = new ArrayList<>();

    public void addAllBinder(DataBinder... dataSet) {
        binders.addAll(Arrays.asList(dataSet));
    }

    @SuppressWarnings("unchecked")
    public <T extends DataBinder> T getDataBinder(E e) {
        return (T) binders.get(e.ordinal());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends DataBinder> T getDataBinder(int viewType) {
        return (T) binders.get(viewType);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binders) count += binder.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (int type = 0; type < binders.size(); type++) {
            position -= binders.get(type).getItemCount();
            if (position < 0) return type;
        }
        throw new IllegalArgumentException("No binder for position");
    }

    @Override
    public int getBinderPosition(int position) {
        for (DataBinder binder : binders) {
            if (position < binder.getItemCount()) return position;
            position -= binder.getItemCount();
        }
        return position;
    }

    @Override
    public void notifyBinderDataSetChanged(DataBinder binder) {
        notifyDataSetChanged();
    }
}
