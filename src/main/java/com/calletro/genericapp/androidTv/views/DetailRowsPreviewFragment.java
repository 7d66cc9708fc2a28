/*
 * Shows a details screen whose first component, when marked as preview, is drawn as a fixed header
 * above rows of cards. onCreateView reads the screen and feed from the arguments, asks the screens
 * manager to prepare the data and adds the header view. onComponentsUpdate then receives the
 * loaded rows and appends one row per grid component. Selecting a card rebinds the header to that
 * card and changes the background, and the URL is kept so onResume can restore it.
 */
package com.calletro.genericapp.androidTv.views;

import android.os.Bundle;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.helpers.RightToLeftConverter;
import com.calletro.genericapp.androidTv.helpers.SerializationHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.ItemFocusedHelper;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.PreviewPresenter;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Map;

public class DetailRowsPreviewFragment extends ZappDetailRowsFragment {
    private PreviewPresenter previewPresenter;
    /**
     * Last background URL set by a selection; while it is null, onResume falls back to the default
     * background.
     */
    private String restoredBgImage = null;
    private Screen zappScreen;
    private APAtomFeed feed;

    @Override
    public void onResume() {
        super.onResume();
        // Restores the background of the last selected card after returning to this screen.
        if (null != restoredBgImage) {
            picassoBackgroundManager.updateBackgroundWithDelay(restoredBgImage);
        } else {
            picassoBackgroundManager.updateBackgroundWithDelay();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnItemViewSelectedListener(new PreviewItemSelectedListener());
        picassoBackgroundManager.setBgOverlay(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // zappScreen must be set here, before setupPreviewView reads its component 0.
        zappScreen = new SerializationHelper().injectSerializable(getArguments().getString("zapp_screen"));
        feed = (APAtomFeed) getArguments().getSerializable("data_entry");
        TvScreensManager.getInstance().prepareScreenData(feed , this , getArguments().getString("target_screen"));
        // The superclass builds the view first, so the header container can be found in it.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup rowContainer = (ViewGroup) result.findViewById(OSUtil.getResourceId("rows_fragment_header_container"));
        setupPreviewView(rowContainer);
        // Runs after the header is added, so the right-to-left change also reaches the header.
        RightToLeftConverter.changeToRtlIfNeeded(result);
        return result;
    }

    private void setupPreviewView(ViewGroup rowContainer) {
        Component previewComponent = zappScreen.getComponentWithIndex(0);
        // Only a preview component 0 creates the presenter; otherwise previewPresenter stays null
        // and no header view is added.
        if (previewComponent.isPreview()) {
            previewPresenter = new PreviewPresenter(previewComponent.getHeaderLayoutId());
            detailViewHolder = previewPresenter.onCreateViewHolder(rowContainer);
            // Appended after any children the header container already has.
            rowContainer.addView(detailViewHolder.view, rowContainer.getChildCount());

        }
    }

    @Override
    public void onComponentsUpdate(Map<Component, CardRow> result) {

        for (Map.Entry<Component, CardRow> res : result.entrySet()) {
            // The preview component is already shown as the header, and non-grid components are
            // ignored; rows are added in the map's iteration order.
            if (res.getKey().isPreview()) {
                continue;
            }
            if (res.getKey().isGrid()) {
                Row row = createCardsRow(res);
                rowsAdapter.add(row);
            }
        }
    }


    private final class PreviewItemSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder viewHolder, Row row) {

            if (item != null) {
                // Every selected item is cast to Card, the item type these rows hold.
                Card card = (Card) item;
                String bgImageUrl = card.getComplementaryImageUrl();
                    // Falls back to the main image when the card has no complementary image.
                    if (StringUtil.isEmpty(bgImageUrl)){
                        bgImageUrl = card.getImageUrl();
                    }
                // Only a non-null URL is stored and applied; otherwise the current background
                // stays.
                if (bgImageUrl != null) {
                    restoredBgImage = bgImageUrl;
                    picassoBackgroundManager.updateBackgroundWithDelay(bgImageUrl);
                }
                // Binds the preview header only when it exists; when the first component is not a
                // preview, previewPresenter is null and the header is skipped.
                if (previewPresenter != null) {
                    previewPresenter.onBindViewHolder(detailViewHolder, item);
                }
            }
            ((ItemFocusedHelper)getActivity()).notifyItemFocused();
        }
    }
}
