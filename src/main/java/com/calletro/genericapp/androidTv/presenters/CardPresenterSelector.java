/*
 * Picks a row presenter for card rows and caches one presenter per row type, so rows of the same
 * type share it. Any item that is not a CardRow throws a RuntimeException.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.PresenterSelector;

import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.util.OSUtil;

import java.util.HashMap;

public class CardPresenterSelector extends PresenterSelector {
    private final Context mContext;
    /**
     * Keyed by the CardRow type and filled on the first request for each type.
     */
    private final HashMap<Integer, Presenter> presenters = new HashMap<>();

    public CardPresenterSelector(Context context) {
        mContext = context;
    }

    @Override
    public Presenter getPresenter(Object cardRoI) {
        if(!(cardRoI instanceof CardRow)){
            throw new RuntimeException(String.format("The PresenterSelector only supports data items of type '%s'", Card.class.getName()));
        }

        CardRow cardRow = (CardRow)cardRoI ;
        Presenter presenter = presenters.get(cardRow.getType());

        if(presenter == null) {
            OSUtil.getStylableResourceIdentifier("GridCardTheme");
            // On a cache miss, a plain APListRowPresenter with no family is created.
            presenter = new APListRowPresenter();
        }

        // Stores the presenter on every call. On a cache hit this rewrites the same entry.
        presenters.put(cardRow.getType(), presenter);
        return presenter;
    }
}
