// Stand-in for leanback-v17's OnItemViewClickedListener (not served here): told of a click on an item of a row or grid.
package android.support.v17.leanback.widget;

public interface OnItemViewClickedListener {
    void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row);
}
