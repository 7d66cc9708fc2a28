// Stand-in for leanback-v17's VerticalGridFragment (not served here): shows an adapter's items through a VerticalGridPresenter.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VerticalGridFragment extends Fragment {
    private VerticalGridPresenter gridPresenter;
    private VerticalGridPresenter.ViewHolder gridViewHolder;
    private ObjectAdapter adapter;
    private OnItemViewClickedListener clickedListener;
    private OnItemViewSelectedListener selectedListener;

    public void setGridPresenter(VerticalGridPresenter gridPresenter) {
        this.gridPresenter = gridPresenter;
        gridPresenter.setOnItemViewClickedListener(clickedListener);
        gridPresenter.setOnItemViewSelectedListener(selectedListener);
    }

    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        if (gridViewHolder != null) gridPresenter.onBindViewHolder(gridViewHolder, adapter);
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        clickedListener = listener;
        if (gridPresenter != null) gridPresenter.setOnItemViewClickedListener(listener);
    }

    /**
     * The selected listener reaches the presenter as given here; leanback's VerticalGridFragment
     * wraps it to track the selected position and to show or hide its title.
     */
    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        selectedListener = listener;
        if (gridPresenter != null) gridPresenter.setOnItemViewSelectedListener(listener);
    }

    /** The grid joins the view only once a grid presenter is set; its items follow the adapter. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_vertical_grid_fragment, container, false);
        ViewGroup dock = (ViewGroup) view.findViewById(R.id.browse_grid_dock);
        if (gridPresenter != null) {
            gridViewHolder = gridPresenter.onCreateViewHolder(dock);
            dock.addView(gridViewHolder.view);
            if (adapter != null) gridPresenter.onBindViewHolder(gridViewHolder, adapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (gridViewHolder != null) gridPresenter.onUnbindViewHolder(gridViewHolder);
        gridViewHolder = null;
        super.onDestroyView();
    }
}
