/*
 * A leanback rows fragment that reads a serialized Screen and a feed from its arguments, asks
 * TvScreensManager to prepare the target screen, and then fills its rows as data arrives. The data
 * comes back through a chain of callbacks: prepareScreenData leads to onScreenPrepared, which
 * stores the screen and starts UiDataComponentsLoader, and that leads to onComponentsUpdate, which
 * appends one row per grid component. rowsAdapter is only created in onActivityCreated, so
 * onComponentsUpdate must arrive after that. Selecting a row can shift the vertical alignment of
 * the first two rails, and it also tells the host activity that an item got focus.
 */
package com.calletro.genericapp.androidTv.views;

import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.app.RowsFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.CardClickedListener;
import com.calletro.genericapp.androidTv.PicassoBackgroundManager;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.genericapp.androidTv.family.FamilyFactory;
import com.calletro.genericapp.androidTv.helpers.RightToLeftConverter;
import com.calletro.genericapp.androidTv.helpers.SerializationHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.ItemFocusedHelper;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvManagerListener;
import com.calletro.genericapp.androidTv.interfaces.ZappUiLoaderListener;
import com.calletro.genericapp.androidTv.loaders.UiDataComponentsLoader;
import com.calletro.genericapp.androidTv.models.APListRow;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.APClassPresenterSelector;
import com.calletro.genericapp.androidTv.presenters.APDetailsPresenter;
import com.calletro.genericapp.androidTv.presenters.ImageCardViewPresenter;
import com.calletro.util.OSUtil;

import java.util.Map;

/**
 * Displays zapp detail UI rows.
 * It loads screen data according to the received {@link Screen}
 */
public class ZappDetailRowsFragment extends RowsFragment implements  BrowseFragment.MainFragmentAdapterProvider, ZappScreenTvManagerListener,ZappUiLoaderListener {
    private static final String WIDTH_SUFFIX = "_width";
    /**
     * Given to a hosting BrowseFragment through getMainFragmentAdapter; enableScaling switches its
     * scaling on or off.
     */
    private BrowseFragment.MainFragmentAdapter mMainFragmentAdapter = new BrowseFragment.MainFragmentAdapter<>(this);
    APDetailsPresenter detailsCardPresenter;
    PicassoBackgroundManager picassoBackgroundManager;
    ArrayObjectAdapter rowsAdapter;
    Presenter.ViewHolder detailViewHolder;
    private Screen zappScreen;
    private Family family;
    private APAtomFeed feed;
    /**
     * The default vertical alignment, read from a named dimension when the fragment is
     * constructed; it is restored whenever the first row is selected.
     */
    protected int marginTop = (int) OSUtil.getDimension("rows_fragment_margin_top");

    static final String TAG = "ZappDetailRowsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // getArguments() is used without a null check, so the fragment must be created with the
        // screen JSON, the feed and the target screen id under ZappTvActivity's keys, as
        // ZappTvActivity.onScreenPrepared supplies them.
        zappScreen = new SerializationHelper().injectSerializable(getArguments().getString(ZappTvActivity.ZAPP_SCREEN_KEY));
        feed = (APAtomFeed) getArguments().getSerializable(ZappTvActivity.DATA_ENTRY_KEY);
        // This fragment is the listener, so the prepared screen comes back through
        // onScreenPrepared.
        TvScreensManager.getInstance().prepareScreenData(feed, this,getArguments().getString(ZappTvActivity.TARGET_SCREEN_KEY));

        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupDetailView((ViewGroup) view.findViewById(OSUtil.getResourceId("rows_fragment_header_container")));
        RightToLeftConverter.changeToRtlIfNeeded(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        picassoBackgroundManager = new PicassoBackgroundManager(getActivity());
        setupAdapter();
        setupEventListeners();
        // The initial alignment equals the one used for row 0.
        setAlignment(marginTop);
        setOnItemViewSelectedListener(new RowSelectedListener());
    }
    @Override
    public void onViewCreated(View v,Bundle savedInstanceState){
        super.onViewCreated(v,savedInstanceState);
    }


    private void setupDetailView(ViewGroup parent) {
        Component firstComp = zappScreen.getComponentWithIndex(0);
        // The detail header is added only when all three conditions hold: the family supports
        // detail views on rails screens, the first component is a detail view, and that component
        // loads children. The header is appended after the container's existing children.
        if (getFamily(zappScreen).doesSupportDetailViewOnRailsScreen() && firstComp.isDetailView() && firstComp.willLoadChildren()) {
            detailsCardPresenter = new APDetailsPresenter(firstComp.getHeaderLayoutId());
            detailViewHolder = detailsCardPresenter.onCreateViewHolder(parent);
            parent.addView(detailViewHolder.view, parent.getChildCount());
            detailsCardPresenter.onBindViewHolder(detailViewHolder, feed);
        }
    }


    private Family getFamily(Screen zappScreen) {
        // Built lazily, once, from the family name of the first screen passed in; later calls
        // reuse it even after onScreenPrepared has replaced zappScreen.
        if (this.family == null){
                this.family = FamilyFactory.createFamily(zappScreen.getFamilyName());
        }
        return this.family;
    }

    // ListRow adapter
    private void setupAdapter() {

        APClassPresenterSelector ps = new APClassPresenterSelector(getActivity(),getFamily(zappScreen));
        rowsAdapter = new ArrayObjectAdapter(ps);
        setAdapter(rowsAdapter);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new CardClickedListener(getActivity()));

    }

    /**
     * Builds one row per component, with one card per Card of the CardRow, using a presenter
     * configured by that component.
     */
    Row createCardsRow(Map.Entry<Component, CardRow> entry) {
        ImageCardViewPresenter presenter = new ImageCardViewPresenter(getActivity(),entry.getKey());
        ArrayObjectAdapter cardsAdapter = new ArrayObjectAdapter(presenter);
        for (Card card : entry.getValue().getCards()) {
            cardsAdapter.add(card);
        }

        APListRow row = new APListRow(cardsAdapter, entry.getValue().getEntry());
        // Any positive row count gives exactly two rows, e.g. 3 becomes 2, while 0 keeps the row's
        // default.
        if (entry.getKey().getNumberOfRows() > 0){
            row.setNumRows(2);
        }

        // The row gets a header only when the component shows headers, it holds at least one card
        // and its entry is non-null; otherwise it has none.
        if (entry.getKey().isHeaderVisible() && entry.getValue().getCards().size() > 0) {
            APAtomEntry entry1 = entry.getValue().getEntry();
            if (entry1 != null) {
                HeaderItem headerItem = new HeaderItem(entry1.getTitle());
                row.setHeaderItem(headerItem);
            }
        }
        return row;
    }

    @Override
    public BrowseFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }

    @Override
    public void onScreenPrepared(Screen screen) {
        zappScreen = screen;
        UiDataComponentsLoader componentsLoader = new UiDataComponentsLoader(this);
        componentsLoader.loadGenericSetData(screen);
    }

    public void enableScaling(boolean enable) {
        mMainFragmentAdapter.setScalingEnabled(enable);
    }

    @Override
    public void onScreenRootDataLoaded(APAtomFeed feed) {
        this.feed = feed;
    }

    @Override
    public void onComponentsUpdate(Map<Component, CardRow> items) {

        // Only grid components become rows, appended in the map's iteration order; rows from
        // earlier calls are kept, not cleared.
        for (Map.Entry<Component, CardRow> entry : items.entrySet()) {
            if (entry.getKey().isGrid()) {
                Row row = createCardsRow(entry);
                rowsAdapter.add(row);
            }
        }
    }

    private final class RowSelectedListener implements OnItemViewSelectedListener {
        private int rowIndex = 0;
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // indexOf gives -1 for a row not in rowsAdapter, and -1 also passes the rowIndex <= 1
            // test below.
            rowIndex = rowsAdapter.indexOf(row);
            adjustRailAlignmentIfNeeded();
            ((ItemFocusedHelper)getActivity()).notifyItemFocused();
        }

        private void adjustRailAlignmentIfNeeded(){
            // Only rows 0 and 1 change the alignment: row 0 restores marginTop and row 1 takes the
            // family's shifted value, while rows from 2 on keep whatever was set last. The family
            // field read here was just filled by getFamily.
            if (getFamily(zappScreen).willRailsShiftVerticalAlignment() && rowIndex <= 1){
                setAlignment( (rowIndex == 0) ? marginTop : family.getShiftedRailAlignment());
            }
        }

    }

}
