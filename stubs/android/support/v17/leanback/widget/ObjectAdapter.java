// Stand-in for leanback-v17's ObjectAdapter (not served here): items with their presenters, and observers told of changes.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {
    private final PresenterSelector presenterSelector;
    private final List<DataObserver> observers = new ArrayList<>();

    public ObjectAdapter(final Presenter presenter) {
        this(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return presenter;
            }
        });
    }

    public ObjectAdapter(PresenterSelector presenterSelector) {
        this.presenterSelector = presenterSelector;
    }

    public abstract int size();

    public abstract Object get(int position);

    public final Presenter getPresenter(Object item) {
        return presenterSelector.getPresenter(item);
    }

    public final void registerObserver(DataObserver observer) {
        observers.add(observer);
    }

    public final void unregisterObserver(DataObserver observer) {
        observers.remove(observer);
    }

    protected final void notifyChanged() {
        for (DataObserver observer : new ArrayList<>(observers)) observer.onChanged();
    }

    protected final void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (DataObserver observer : new ArrayList<>(observers)) observer.onItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Only whole changes and insertions have callbacks in this stub; leanback's DataObserver also
     * has range-changed and range-removed callbacks.
     */
    public abstract static class DataObserver {
        public void onChanged() {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
