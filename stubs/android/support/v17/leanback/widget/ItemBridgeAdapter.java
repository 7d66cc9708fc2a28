// Stand-in for leanback-v17's ItemBridgeAdapter (not served here): shows an ObjectAdapter in a RecyclerView through its presenters.
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {
    /** Focus scale for each FocusHighlight zoom factor (none, small, medium, large, xsmall). */
    private static final float[] ZOOM_SCALES = {1f, 1.075f, 1.1f, 1.15f, 1.05f};
    private final ObjectAdapter adapter;
    private final Presenter presenter;
    private final List<Presenter> viewTypes = new ArrayList<>();
    int zoomFactor;
    boolean shadowEnabled;
    OnItemViewClickedListener clickedListener;
    OnItemViewSelectedListener selectedListener;
    RowPresenter.ViewHolder rowViewHolder;
    Row row;
    private final ObjectAdapter.DataObserver observer = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    };

    /** With a null presenter, each item's presenter comes from the adapter. */
    public ItemBridgeAdapter(ObjectAdapter adapter, Presenter presenter) {
        this.adapter = adapter;
        this.presenter = presenter;
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        clickedListener = listener;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.registerObserver(observer);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.unregisterObserver(observer);
    }

    @Override
    public int getItemCount() {
        return adapter.size();
    }

    @Override
    public int getItemViewType(int position) {
        Presenter itemPresenter = presenter != null ? presenter : adapter.getPresenter(adapter.get(position));
        int type = viewTypes.indexOf(itemPresenter);
        if (type < 0) {
            viewTypes.add(itemPresenter);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Presenter itemPresenter = viewTypes.get(viewType);
        final ViewHolder holder = new ViewHolder(itemPresenter, itemPresenter.onCreateViewHolder(parent));
        if (itemPresenter instanceof RowPresenter) return holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null) clickedListener.onItemClicked(holder.holder, holder.item, rowViewHolder, row);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                float scale = hasFocus ? ZOOM_SCALES[zoomFactor] : 1f;
                v.setScaleX(scale);
                v.setScaleY(scale);
                if (shadowEnabled) v.setTranslationZ(hasFocus ? 8 * v.getResources().getDisplayMetrics().density : 0);
                // Selection is reported here when an item view gains focus; leanback reports it
                // when the grid's selected child changes.
                if (hasFocus && selectedListener != null) selectedListener.onItemSelected(holder.holder, holder.item, rowViewHolder, row);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.item = adapter.get(position);
        if (holder.presenter instanceof RowPresenter) {
            // Rows pass the listeners on to the items they show.
            RowPresenter.ViewHolder rowHolder = ((RowPresenter) holder.presenter).getRowViewHolder(holder.holder);
            rowHolder.clickedListener = clickedListener;
            rowHolder.selectedListener = selectedListener;
        }
        holder.presenter.onBindViewHolder(holder.holder, holder.item);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.presenter.onUnbindViewHolder(holder.holder);
        holder.item = null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Presenter presenter;
        final Presenter.ViewHolder holder;
        Object item;

        ViewHolder(Presenter presenter, Presenter.ViewHolder holder) {
            super(holder.view);
            this.presenter = presenter;
            this.holder = holder;
        }
    }
}
