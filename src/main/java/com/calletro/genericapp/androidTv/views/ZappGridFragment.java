/*
 * A leanback vertical grid fragment that shows the cards of one screen, with an optional detail
 * header above them. onCreate reads the screen and the data entry from its arguments and builds
 * the grid presenter and card adapter from the screen's component at index 1. It then either asks
 * TvScreensManager to prepare the screen, when the entry is a full APAtomFeed, or shows the entry
 * itself as a single card. A prepared screen flows through onScreenPrepared to
 * UiDataComponentsLoader and back into onComponentsUpdate, which fills an empty adapter or passes
 * later data to the family's refreshGrid. reload swaps in a new entry and runs the preparation
 * again along the refresh path.
 */
package com.calletro.genericapp.androidTv.views;

import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.app.VerticalGridFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.CardClickedListener;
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
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.models.parser.CardsParser;
import com.calletro.genericapp.androidTv.presenters.APDetailsPresenter;
import com.calletro.genericapp.androidTv.presenters.APVerticalGridPresenter;
import com.calletro.genericapp.androidTv.presenters.ImageCardViewPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZappGridFragment extends VerticalGridFragment implements BrowseFragment.MainFragmentAdapterProvider, ZappScreenTvManagerListener, ZappUiLoaderListener {
    static final String TAG = "ZappGridFragment";

    private BrowseFragment.MainFragmentAdapter mainFragmentAdapter = new BrowseFragment.MainFragmentAdapter<>(this);
    private ArrayObjectAdapter mAdapter;
    /**
     * May hold a plain APAtomEntry or an APAtomFeed; prepareScreen picks its path from the runtime
     * type.
     */
    APAtomEntry feed;
    Screen zappScreen;
    APDetailsPresenter detailsCardPresenter;
    Presenter.ViewHolder detailViewHolder;
    /**
     * Used when the component reports zero or a negative number of columns.
     */
    private final static int DEFAULT_COLUMNS = 3;
    private Family family;
    private APVerticalGridPresenter gridPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOnItemViewClickedListener(new CardClickedListener(getActivity()));
        // With no arguments, zappScreen stays null, yet onCreateView reads it, so the fragment
        // still needs arguments to build its view.
        if (getArguments()!= null){
            this.zappScreen = new SerializationHelper().injectSerializable(getArguments().getString(ZappTvActivity.ZAPP_SCREEN_KEY));
            // Must run before prepareScreen, because loadEntryWithoutUnpacking adds to mAdapter
            // and may use family and gridPresenter.
            setupAdapter();

            feed = (APAtomEntry) getArguments().getSerializable(ZappTvActivity.DATA_ENTRY_KEY);
            prepareScreen(false);
        }
        setOnItemViewSelectedListener(new GridItemSelectedListener());
    }

    private void prepareScreen(boolean isFromReload) {
        // A null entry leaves the grid empty.
        if (feed != null) {
            // in case of root atom feed
            if (feed instanceof APAtomFeed) {
                // Only a full feed goes through the manager, and its result returns in
                // onScreenPrepared.
                TvScreensManager.getInstance().prepareScreenData(feed, this, getArguments().getString(ZappTvActivity.TARGET_SCREEN_KEY));
            }
            else {
                loadEntryWithoutUnpacking(isFromReload);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addDetailView((ViewGroup) view.findViewById(R.id.header_container));
        RightToLeftConverter.changeToRtlIfNeeded(view);
        return view;
    }

    private void addDetailView(ViewGroup parent) {
        Component firstComp = zappScreen.getComponentWithIndex(0);
        // Unlike the rows fragment, the only condition here is that the first component is a
        // detail view; the header goes in at index 0, above the container's other children.
        if (firstComp.isDetailView()) {
            detailsCardPresenter = new APDetailsPresenter(firstComp.getHeaderLayoutId());
            detailViewHolder = detailsCardPresenter.onCreateViewHolder(parent);
            parent.addView(detailViewHolder.view, 0);
            detailsCardPresenter.onBindViewHolder(detailViewHolder, feed);
        }
    }

    /** Sets up the {@link APVerticalGridPresenter} and initializes the adapter. */
    protected void setupAdapter() {
        // needs screen already set
        if (zappScreen == null) return;
        this.family = FamilyFactory.createFamily(zappScreen.getFamilyName());
        gridPresenter = new APVerticalGridPresenter(family);
        // Component 1 configures the grid and its cards, while component 0 is the detail header. A
        // column count of 5 gives 5 columns; a count of 0 gives DEFAULT_COLUMNS, 3.
        Component component = zappScreen.getComponentWithIndex(1);
        gridPresenter.setNumberOfColumns(component.getNumberOfColumns()> 0 ? component.getNumberOfColumns() :  DEFAULT_COLUMNS);
        setGridPresenter(gridPresenter);
        mAdapter = new ArrayObjectAdapter(new ImageCardViewPresenter(getActivity(), zappScreen.getComponentWithIndex(1)));
        setAdapter(mAdapter);
    }

    @Override
    public BrowseFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onScreenPrepared(Screen screen) {
        this.zappScreen = screen;
        UiDataComponentsLoader componentsLoader = new UiDataComponentsLoader(this);
        componentsLoader.loadGenericSetData(screen);
    }

    /** Loading data wrapped inside card instead of actual children cards */
    private void loadEntryWithoutUnpacking(boolean isfromReload) {
        // Turns the entry itself into one card, using the screen id.
        Card card = new CardsParser(zappScreen.getId()).createBaseCard(feed);
        // The first load inserts the card at position 0, and a reload hands the one-card row to
        // the family so it decides how the grid changes.
        if (!isfromReload) {
            mAdapter.add(0, card);
        } else {
            family.refreshGrid(mAdapter, wrapCardInACardRow(card), gridPresenter);
        }
    }

    /** Wrap card inside card row in order to pass it to update
     *
     * @param card - card to be inserted inside list of cards
     * @return - card wrapped inside {@link CardRow}
     */
    private CardRow wrapCardInACardRow(Card card) {
        CardRow cardRow = new CardRow();
        List<Card> cards = new ArrayList<>(1);
        cards.add(card);
        cardRow.setCards(cards);
        return cardRow;
    }

    @Override
    public void onComponentsUpdate(Map<Component, CardRow> items) {
        // Null rows are skipped. With an empty adapter and two CardRows, the first inserts its
        // cards at position 0, and the second then finds size != 0 and goes through refreshGrid.
        for (CardRow cardRow : items.values()) {
            if (cardRow != null) {
                if (mAdapter.size() != 0  && family!= null) {
                    family.refreshGrid(mAdapter, cardRow, gridPresenter);
                }
                else {
                    mAdapter.addAll(0, cardRow.getCards());
                }
            }
        }
    }

    public void reload(APAtomEntry entry) {
        // Compares references, so passing the same object does nothing while an equal but distinct
        // entry reloads.
        if (this.feed != entry) {
            this.feed = entry;
            prepareScreen(true);
        }
    }



    /**
     * Selection only notifies the host, which must implement ItemFocusedHelper for the cast to
     * succeed.
     */
    private final class GridItemSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            ((ItemFocusedHelper)getActivity()).notifyItemFocused();

        }
    }
}
