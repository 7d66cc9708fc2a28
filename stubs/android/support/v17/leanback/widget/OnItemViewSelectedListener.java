// Stand-in for leanback-v17's OnItemViewSelectedListener (not served here): told when an item of a row or grid takes focus.
package android.support.v17.leanback.widget;

public interface OnItemViewSelectedListener {
    void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row);
}
