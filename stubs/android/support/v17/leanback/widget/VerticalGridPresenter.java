// Stand-in for leanback-v17's VerticalGridPresenter (not served here): shows an ObjectAdapter's items in a vertical grid.
package android.support.v17.leanback.widget;

import android.view.ViewGroup;

public class VerticalGridPresenter extends Presenter {
    private final int focusZoomFactor;
    /**
     * Columns default to 1 here, so the view holder is always made; leanback's
     * VerticalGridPresenter throws IllegalStateException if the count was never set.
     */
    private int numColumns = 1;
    private boolean shadowEnabled = true;
    private OnItemViewClickedListener clickedListener;
    private OnItemViewSelectedListener selectedListener;

    public VerticalGridPresenter(int focusZoomFactor) {
        this(focusZoomFactor, true);
    }

    /** Unfocused items are not dimmed here, whatever useFocusDimmer says. */
    public VerticalGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        this.focusZoomFactor = focusZoomFactor;
    }

    public void setNumberOfColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public final void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        clickedListener = listener;
    }

    public final void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        VerticalGridView gridView = new VerticalGridView(parent.getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setNumColumns(numColumns);
        ViewHolder vh = new ViewHolder(gridView);
        initializeGridViewHolder(vh);
        return vh;
    }

    protected void initializeGridViewHolder(ViewHolder vh) {
    }

    /** The item is the ObjectAdapter whose items fill the grid. */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ItemBridgeAdapter bridge = new ItemBridgeAdapter((ObjectAdapter) item, null);
        bridge.zoomFactor = focusZoomFactor;
        bridge.shadowEnabled = shadowEnabled;
        bridge.clickedListener = clickedListener;
        bridge.selectedListener = selectedListener;
        ((ViewHolder) viewHolder).gridView.setAdapter(bridge);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((ViewHolder) viewHolder).gridView.setAdapter(null);
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        final VerticalGridView gridView;

        public ViewHolder(VerticalGridView gridView) {
            super(gridView);
            this.gridView = gridView;
        }

        public VerticalGridView getGridView() {
            return gridView;
        }
    }
}
