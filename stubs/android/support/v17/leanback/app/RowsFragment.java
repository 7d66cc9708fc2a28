// Stand-in for leanback-v17's RowsFragment (not served here): shows an adapter's rows in a vertical list, each through its row presenter.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RowsFragment extends Fragment {
    private ObjectAdapter adapter;
    private OnItemViewClickedListener clickedListener;
    private OnItemViewSelectedListener selectedListener;
    private int alignedTop;
    private VerticalGridView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_rows_fragment, container, false);
        list = (VerticalGridView) view.findViewById(R.id.container_list);
        list.setWindowAlignmentOffset(alignedTop);
        bind();
        return view;
    }

    @Override
    public void onDestroyView() {
        list.setAdapter(null);
        list = null;
        super.onDestroyView();
    }

    public final void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        bind();
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        clickedListener = listener;
        bind();
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        selectedListener = listener;
        bind();
    }

    public void setAlignment(int windowAlignOffsetFromTop) {
        alignedTop = windowAlignOffsetFromTop;
        if (list != null) list.setWindowAlignmentOffset(windowAlignOffsetFromTop);
    }

    /**
     * Each call here builds a fresh ItemBridgeAdapter once both the list and the adapter exist, so
     * changing a listener rebinds every row; leanback's RowsFragment instead passes new listeners
     * to the row holders it already has.
     */
    private void bind() {
        if (list == null || adapter == null) return;
        ItemBridgeAdapter bridge = new ItemBridgeAdapter(adapter, null);
        bridge.setOnItemViewClickedListener(clickedListener);
        bridge.setOnItemViewSelectedListener(selectedListener);
        list.setAdapter(bridge);
    }
}
