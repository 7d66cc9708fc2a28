// Stand-in for leanback-v17's RowHeaderPresenter (not served here): shows a row's header title, hidden when the row has none.
package android.support.v17.leanback.widget;

import android.support.v17.leanback.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RowHeaderPresenter extends Presenter {
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_row_header, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem = item instanceof Row ? ((Row) item).getHeaderItem() : null;
        // A row without a header is hidden with GONE here; by default, leanback's
        // RowHeaderPresenter keeps the view and only clears its text.
        viewHolder.view.setVisibility(headerItem == null ? View.GONE : View.VISIBLE);
        TextView title = (TextView) viewHolder.view.findViewById(R.id.row_header);
        if (title != null) title.setText(headerItem == null ? null : headerItem.getName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        TextView title = (TextView) viewHolder.view.findViewById(R.id.row_header);
        if (title != null) title.setText(null);
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
