// Stand-in for leanback-v17's RowPresenter (not served here): makes a row's view, with its header above it, and binds the row.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class RowPresenter extends Presenter {
    private RowHeaderPresenter headerPresenter = new RowHeaderPresenter();
    private boolean selectEffectEnabled = true;

    public final void setHeaderPresenter(RowHeaderPresenter headerPresenter) {
        this.headerPresenter = headerPresenter;
    }

    /**
     * The flag is only stored, so rows are never dimmed here; leanback dims rows by their select
     * level when it is on.
     */
    public final void setSelectEffectEnabled(boolean applyDimOnSelect) {
        selectEffectEnabled = applyDimOnSelect;
    }

    protected abstract ViewHolder createRowViewHolder(ViewGroup parent);

    protected void initializeRowViewHolder(ViewHolder vh) {
    }

    /** The row view comes wrapped with its header view when there is a header presenter. */
    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = createRowViewHolder(parent);
        initializeRowViewHolder(vh);
        if (headerPresenter == null) return vh;
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        vh.headerPresenter = headerPresenter;
        vh.headerViewHolder = headerPresenter.onCreateViewHolder(container);
        container.addView(vh.headerViewHolder.view);
        container.addView(vh.view);
        return new ContainerViewHolder(container, vh);
    }

    public final ViewHolder getRowViewHolder(Presenter.ViewHolder holder) {
        return holder instanceof ContainerViewHolder ? ((ContainerViewHolder) holder).rowViewHolder : (ViewHolder) holder;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindRowViewHolder(getRowViewHolder(viewHolder), item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindRowViewHolder(getRowViewHolder(viewHolder));
    }

    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        vh.row = item instanceof Row ? (Row) item : null;
        if (vh.headerViewHolder != null) vh.headerPresenter.onBindViewHolder(vh.headerViewHolder, vh.row);
    }

    protected void onUnbindRowViewHolder(ViewHolder vh) {
        if (vh.headerViewHolder != null) vh.headerPresenter.onUnbindViewHolder(vh.headerViewHolder);
        vh.row = null;
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        Row row;
        RowHeaderPresenter headerPresenter;
        Presenter.ViewHolder headerViewHolder;
        OnItemViewClickedListener clickedListener;
        OnItemViewSelectedListener selectedListener;

        public ViewHolder(View view) {
            super(view);
        }
    }

    static class ContainerViewHolder extends Presenter.ViewHolder {
        final ViewHolder rowViewHolder;

        ContainerViewHolder(View view, ViewHolder rowViewHolder) {
            super(view);
            this.rowViewHolder = rowViewHolder;
        }
    }
}
