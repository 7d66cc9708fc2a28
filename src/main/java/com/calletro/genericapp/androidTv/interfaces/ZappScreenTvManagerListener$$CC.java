package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.atom.model.APAtomFeed;

public abstract class ZappScreenTvManagerListener$$CC {
    /**
     * Empty default, so listeners that only need onScreenPrepared may ignore root data.
     */
    public static void onScreenRootDataLoaded(com.calletro.genericapp.androidTv.interfaces.ZappScreenTvManagerListener $this, APAtomFeed rootEntry) {
    }
}
