// Stand-in for leanback-v17's ListRow (not served here): a row whose items come from an adapter.
package android.support.v17.leanback.widget;

public class ListRow extends Row {
    private final ObjectAdapter adapter;

    /**
     * A null adapter is accepted here; leanback's ListRow throws IllegalArgumentException for it.
     */
    public ListRow(ObjectAdapter adapter) {
        this.adapter = adapter;
    }

    public final ObjectAdapter getAdapter() {
        return adapter;
    }
}
