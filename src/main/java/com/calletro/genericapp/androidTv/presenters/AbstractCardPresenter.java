/*
 * Base card presenter that makes the leanback create, bind and unbind hooks final and forwards
 * each of them to a typed hook. Subclasses supply the card view and bind a Card to it. Items must
 * be Card objects and views must be of the subclass's card type, because both are cast without a
 * check.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.models.Card;

public abstract class AbstractCardPresenter<T extends BaseCardView> extends Presenter {

    private static final String TAG = "AbstractCardPresenter";
    /**
     * The context given at construction. Subclasses may pass a themed wrapper.
     */
    private final Context mContext;

    public AbstractCardPresenter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        T cardView = onCreateView();

        return new ViewHolder(cardView);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // An item that is not a Card fails here with a ClassCastException.
        onBindViewHolder((Card) item, (T) viewHolder.view);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // The cast to T is unchecked because of erasure, so a view of the wrong type only fails
        // where it is used as T.
        onUnbindViewHolder((T) viewHolder.view);
    }

    protected abstract T onCreateView();

    public abstract void onBindViewHolder(Card card, T cardView);

    /**
     * Does nothing by default. Subclasses override it to undo what binding set on the view.
     */
    public void onUnbindViewHolder(T cardView) {
    }
}
