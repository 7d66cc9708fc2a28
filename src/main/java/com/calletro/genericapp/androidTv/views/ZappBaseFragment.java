/*
 * Shows a screen's cards as a four-column vertical grid. onCreateView reads the screen from the
 * arguments, starts loading its generic data, sets up the grid presenter and adapter, and routes
 * clicks to a CardClickedListener. Loaded rows arrive through onComponentsUpdate and are inserted
 * into the adapter.
 */
package com.calletro.genericapp.androidTv.views;

import android.os.Bundle;
import android.support.v17.leanback.app.VerticalGridFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.CardClickedListener;
import com.calletro.genericapp.androidTv.TvZappScreen;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappUiLoaderListener;
import com.calletro.genericapp.androidTv.loaders.UiDataComponentsLoader;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.ImageCardViewPresenter;

import java.util.Map;

public class ZappBaseFragment extends VerticalGridFragment implements ZappUiLoaderListener {

    static final String TAG = "ZappBaseFragment";
    private static final int COLUMNS = 4;
    private static final int ZOOM_FACTOR = 2;
    private ArrayObjectAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TvZappScreen screen = (TvZappScreen) getArguments().getSerializable("zapp_screen");
        // Loading starts before setupAdapter, while onComponentsUpdate writes into mAdapter, so
        // results must arrive after the adapter exists.
        loadData(screen);
        setupAdapter(screen);
        setOnItemViewClickedListener(new CardClickedListener(getActivity()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void loadData(Screen screen) {
        if (screen != null) {
            UiDataComponentsLoader loader = new UiDataComponentsLoader(this);
            loader.loadGenericSetData(screen);
        }
    }

    protected void setupAdapter(Screen screen) {
        // A null screen leaves the grid with no presenter or adapter; loadData skips the load in
        // that case too.
        if (screen == null) {
            return;
        }
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(ZOOM_FACTOR);
        gridPresenter.setNumberOfColumns(COLUMNS);
        setGridPresenter(gridPresenter);
        // The card presenter for every card is configured from component 0 of the screen.
        mAdapter = new ArrayObjectAdapter(new ImageCardViewPresenter(getActivity(), screen.getComponentWithIndex(0)));
        setAdapter(mAdapter);
    }

    @Override
    public void onComponentsUpdate(Map<Component, CardRow> result) {

        for (CardRow row : result.values()) {
            // Each row's cards go in at position 0, ahead of earlier ones; with rows A then B, B's
            // cards appear first.
            mAdapter.addAll(0, row.getCards());
        }
    }
}
