// Stand-in for leanback-v17's Presenter (not served here): makes, binds and unbinds the views of an adapter's items.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class Presenter {
    private final Map<Class<?>, Object> facets = new HashMap<>();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);

    /**
     * Facets can only be stored here: with no getFacet, nothing reads them back.
     */
    public final void setFacet(Class<?> facetClass, Object facet) {
        facets.put(facetClass, facet);
    }

    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
