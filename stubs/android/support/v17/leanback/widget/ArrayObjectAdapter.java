// Stand-in for leanback-v17's ArrayObjectAdapter (not served here): a list of items that tells its observers of each change.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayObjectAdapter extends ObjectAdapter {
    private final List<Object> items = new ArrayList<>();

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public ArrayObjectAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int position) {
        return items.get(position);
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void add(Object item) {
        add(items.size(), item);
    }

    public void add(int index, Object item) {
        items.add(index, item);
        notifyItemRangeInserted(index, 1);
    }

    public void addAll(int index, Collection items) {
        if (items.isEmpty()) return;
        this.items.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
    }

    /**
     * Clearing reports a general change in this stub; leanback's ArrayObjectAdapter reports a
     * removal of the whole old range.
     */
    public void clear() {
        if (items.isEmpty()) return;
        items.clear();
        notifyChanged();
    }
}
