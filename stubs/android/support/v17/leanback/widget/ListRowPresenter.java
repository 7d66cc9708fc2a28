// Stand-in for leanback-v17's ListRowPresenter (not served here): shows a ListRow's items in a horizontal grid.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public class ListRowPresenter extends RowPresenter {
    private final int focusZoomFactor;
    private boolean shadowEnabled = true;

    public ListRowPresenter() {
        this(FocusHighlight.ZOOM_FACTOR_MEDIUM);
    }

    public ListRowPresenter(int focusZoomFactor) {
        this.focusZoomFactor = focusZoomFactor;
    }

    public final void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        HorizontalGridView gridView = new HorizontalGridView(parent.getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(gridView, gridView);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ListRow listRow = (ListRow) item;
        // A new bridge is made on every bind here; leanback's ListRowPresenter keeps one bridge
        // per view holder and only swaps its adapter.
        ItemBridgeAdapter bridge = new ItemBridgeAdapter(listRow.getAdapter(), null);
        bridge.zoomFactor = focusZoomFactor;
        bridge.shadowEnabled = shadowEnabled;
        bridge.clickedListener = holder.clickedListener;
        bridge.selectedListener = holder.selectedListener;
        bridge.rowViewHolder = holder;
        bridge.row = listRow;
        ((ViewHolder) holder).gridView.setAdapter(bridge);
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ((ViewHolder) holder).gridView.setAdapter(null);
        super.onUnbindRowViewHolder(holder);
    }

    public static class ViewHolder extends RowPresenter.ViewHolder {
        final HorizontalGridView gridView;

        public ViewHolder(View rootView, HorizontalGridView gridView) {
            super(rootView);
            this.gridView = gridView;
        }

        public final HorizontalGridView getGridView() {
            return gridView;
        }
    }
}
