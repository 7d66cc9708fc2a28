package com.calletro.plugin_manager;

import android.view.View;

import com.calletro.atom.model.APAtomEntry;

import java.util.Map;

/**
 * Plugin that binds extra, cell-style-specific views to data taken from an atom entry.
 */
public interface ExtraDataBinderPluginI extends GenericPluginI {
    /**
     * Fills the extra views with values taken from the entry.
     *
     * @param views map of the extra views, keyed by view type
     * @param entry the entry that supplies the values
     */
    void populateExtraViews(Map<String, View> views, APAtomEntry entry);

    /**
     * Returns the extra views of a cell, looked up in the given container.
     *
     * @param container the layout held by the view holder
     * @param cellStyle the name of the cell style
     * @return a map of views keyed by view type
     */
    Map<String, View> getExtraViews(View container, String cellStyle);
}
