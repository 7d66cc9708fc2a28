package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.atom.model.APAtomFeed;

/**
 * Callbacks in screen-loading order: the structure is prepared first, then the root data arrives.
 */
public interface ZappScreenTvManagerListener {

    // Once the screen was loaded and prepared to populate SideBar/Fragments with its components.
    void onScreenPrepared(Screen screenModel);

    // Once the entry (atom data) was loaded and will provide data to fragments/components.
    // Empty default, so listeners that only need onScreenPrepared may ignore root data.
    default void onScreenRootDataLoaded(APAtomFeed rootEntry) {
    }
}
