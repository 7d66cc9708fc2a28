package com.calletro.plugin_manager.broadcastersmanager;

import com.calletro.model.APBroadcaster;

/*
* This interface is a listener to broadcaster selection.
* When reading selected broadcaster (whether it is done by seeing the default action or by calling 'getBroadcaster'), use this interface to get result
* and indicate of the selection result status
* */

public interface BroadcasterSelectedListener {
    /**
     * isSelectionCompleted tells the listener whether the broadcaster passed in is the final
     * choice. The default selector always passes true.
     */
    public void onBroadcasterSelected(APBroadcaster broadcaster, boolean isSelectionCompleted);
}
