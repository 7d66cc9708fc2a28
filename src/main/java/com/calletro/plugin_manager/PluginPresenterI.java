package com.calletro.plugin_manager;

import android.content.Context;

import com.calletro.atom.model.APAtomEntry;

/**
 * A plugin that both presents entries and handles plugin schemes.
 */
public interface PluginPresenterI extends GenericPluginI, PluginSchemeI {

    /**
     * Presents the given entry.
     *
     * @param context
     * @param entry   The entry to present.
     */
    void present(Context context, APAtomEntry entry);

}
