// Stand-in for yqritc recyclerview-multiple-viewtypes-adapter (not served here): a RecyclerView adapter whose view types are served by data binders.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The binder that serves a view type. */
    public abstract <T extends DataBinder> T getDataBinder(int viewType);

    /** The position within its binder of an adapter position. */
    public abstract int getBinderPosition(int position);

    public abstract void notifyBinderDataSetChanged(DataBinder binder);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDataBinder(viewType).newViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getDataBinder(holder.getItemViewType()).bindViewHolder(holder, getBinderPosition(position));
    }
}
