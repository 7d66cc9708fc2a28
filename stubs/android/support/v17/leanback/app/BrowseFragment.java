// Stand-in for leanback-v17's BrowseFragment (not served here): row headers on the left, the selected row's page fragment beside them.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class BrowseFragment extends Fragment {
    public static final int HEADERS_ENABLED = 1;
    public static final int HEADERS_DISABLED = 3;
    private final MainFragmentAdapterRegistry registry = new MainFragmentAdapterRegistry();
    private HeadersFragment headersFragment = new HeadersFragment();
    private ObjectAdapter adapter;
    private int headersState = HEADERS_ENABLED;
    private int brandColor;
    private Drawable badgeDrawable;
    private boolean scalingEnabled;
    private View headersDock;
    private ImageView badgeView;
    private Fragment mainFragment;
    private Object mainRow;
    private final Runnable showFirstRow = () -> {
        if (mainRow == null && adapter != null && adapter.size() > 0) showRow(adapter.get(0));
    };
    /** As in leanback, the first row's page is made once the headers lay out (after the host's setup). */
    private final ObjectAdapter.DataObserver observer = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            if (mainRow == null && headersDock != null) headersDock.post(showFirstRow);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_browse_fragment, container, false);
        headersDock = view.findViewById(R.id.browse_headers_dock);
        badgeView = (ImageView) view.findViewById(R.id.title_badge);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment restoredHeaders = fragmentManager.findFragmentById(R.id.browse_headers_dock);
        if (restoredHeaders instanceof HeadersFragment) {
            headersFragment = (HeadersFragment) restoredHeaders;
        } else {
            fragmentManager.beginTransaction().replace(R.id.browse_headers_dock, headersFragment).commit();
        }
        mainFragment = fragmentManager.findFragmentById(R.id.browse_container_dock);
        headersFragment.clickedListener = new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                showRow(item);
            }
        };
        headersFragment.selectedListener = new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                showRow(item);
            }
        };
        headersFragment.setAdapter(adapter);
        setBrandColor(brandColor);
        setBadgeDrawable(badgeDrawable);
        setHeadersState(headersState);
        if (mainFragment == null) observer.onChanged();
        return view;
    }

    @Override
    public void onDestroyView() {
        headersDock = null;
        badgeView = null;
        super.onDestroyView();
    }

    public void setAdapter(ObjectAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterObserver(observer);
        this.adapter = adapter;
        adapter.registerObserver(observer);
        headersFragment.setAdapter(adapter);
        mainRow = null;
        observer.onChanged();
    }

    public HeadersFragment getHeadersFragment() {
        return headersFragment;
    }

    public final MainFragmentAdapterRegistry getMainFragmentRegistry() {
        return registry;
    }

    /**
     * Every state other than HEADERS_ENABLED hides the dock here; leanback's HEADERS_HIDDEN (2)
     * starts the headers hidden but lets the user bring them back.
     */
    public void setHeadersState(int headersState) {
        this.headersState = headersState;
        if (headersDock != null) headersDock.setVisibility(headersState == HEADERS_ENABLED ? View.VISIBLE : View.GONE);
    }

    public int getHeadersState() {
        return headersState;
    }

    /** The brand color fills the headers' side. */
    public void setBrandColor(int color) {
        brandColor = color;
        if (headersDock != null) headersDock.setBackgroundColor(color);
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeDrawable = drawable;
        if (badgeView != null) badgeView.setImageDrawable(drawable);
    }

    public void enableMainFragmentScaling(boolean enable) {
        scalingEnabled = enable;
        if (mainFragment instanceof MainFragmentAdapterProvider) {
            ((MainFragmentAdapterProvider) mainFragment).getMainFragmentAdapter().setScalingEnabled(enable);
        }
    }

    /**
     * Shows the page of a row: the fragment its class's registered factory makes, or else all rows
     * in a RowsFragment. Does nothing before the view exists or when the row is already shown.
     */
    private void showRow(Object row) {
        if (headersDock == null || row == mainRow) return;
        mainRow = row;
        FragmentFactory factory = registry.factories.get(row.getClass());
        if (factory != null) {
            mainFragment = factory.createFragment(row);
        } else {
            RowsFragment rowsFragment = new RowsFragment();
            rowsFragment.setAdapter(adapter);
            mainFragment = rowsFragment;
        }
        enableMainFragmentScaling(scalingEnabled);
        getChildFragmentManager().beginTransaction().replace(R.id.browse_container_dock, mainFragment).commit();
    }

    public abstract static class FragmentFactory<T extends Fragment> {
        public abstract T createFragment(Object row);
    }

    public static final class MainFragmentAdapterRegistry {
        private final Map<Class, FragmentFactory> factories = new HashMap<>();

        public void registerFragment(Class rowClass, FragmentFactory factory) {
            factories.put(rowClass, factory);
        }
    }

    public interface MainFragmentAdapterProvider {
        MainFragmentAdapter getMainFragmentAdapter();
    }

    public static class MainFragmentAdapter<T extends Fragment> {
        private final T fragment;
        private boolean scalingEnabled;

        public MainFragmentAdapter(T fragment) {
            this.fragment = fragment;
        }

        public final T getFragment() {
            return fragment;
        }

        public void setScalingEnabled(boolean scalingEnabled) {
            this.scalingEnabled = scalingEnabled;
        }
    }

    public static class BrowseTransitionListener {
        public void onHeadersTransitionStart(boolean withHeaders) {
        }

        public void onHeadersTransitionStop(boolean withHeaders) {
        }
    }
}
