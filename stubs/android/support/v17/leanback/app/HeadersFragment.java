// Stand-in for leanback-v17's HeadersFragment (not served here): the browse screen's list of row headers.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.RowHeaderPresenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HeadersFragment extends Fragment {
    private ObjectAdapter adapter;
    private VerticalGridView list;
    OnItemViewClickedListener clickedListener;
    OnItemViewSelectedListener selectedListener;

    public final ObjectAdapter getAdapter() {
        return adapter;
    }

    void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a bare VerticalGridView in code, whereas leanback's HeadersFragment inflates its
        // own layout and takes the grid from it.
        list = new VerticalGridView(inflater.getContext());
        bind();
        return list;
    }

    @Override
    public void onDestroyView() {
        list.setAdapter(null);
        list = null;
        super.onDestroyView();
    }

    private void bind() {
        if (list == null || adapter == null) return;
        ItemBridgeAdapter bridge = new ItemBridgeAdapter(adapter, new RowHeaderPresenter());
        bridge.setOnItemViewClickedListener(clickedListener);
        bridge.setOnItemViewSelectedListener(selectedListener);
        list.setAdapter(bridge);
    }
}
