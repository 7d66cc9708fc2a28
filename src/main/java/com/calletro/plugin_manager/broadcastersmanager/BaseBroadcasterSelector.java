package com.calletro.plugin_manager.broadcastersmanager;

import com.calletro.model.APBroadcaster;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;

import java.util.Map;

/**
 *  This class serves is a base class for all the broadcaster selector. When extending BaseBroadcasterSelector, the subscriber
 *  receive some default functionality, if the subscriber override one of the methods in this class, it should implement his own
 *  logic and notify all existing listener (e.g. In case he Overrides the 'selectBroadcaster' method, notify BroadcasterSelectedListener).
 *  The default 'selectBroadcaster'  method  is selecting the broadcaster that is defined in the current app automatically
 */
public class BaseBroadcasterSelector implements BroadcasterSelectorInterface {
    protected Map pluginConfigurationParams;

    @Override
    public void setCachedBroadcaster(APBroadcaster broadcaster) {
        if (broadcaster != null) {
            // The id is kept under the "broadcasterId" preference key, which getCachedBroadcaster
            // reads back. A null broadcaster leaves the stored id unchanged.
            PreferenceUtil.getInstance().setStringPref("broadcasterId",broadcaster.getId());
        }
    }

    @Override
    public APBroadcaster getCachedBroadcaster() {
        // With nothing stored, the id passed on is null, so the result depends on how
        // AppData.getBroadcaster handles a null id.
        String id = PreferenceUtil.getInstance().getStringPref("broadcasterId",null);
        return AppData.getBroadcaster(id);
    }

    /**
     * Reports the app's broadcaster at once, with isSelectionCompleted true. The listener must not
     * be null, because it is called without a check.
     */
    @Override
    public void selectBroadcaster(BroadcasterSelectedListener broadcasterSelectedListener) {

       //Call method 'onBroadcasterSelected' with default selected broadcaster
        broadcasterSelectedListener.onBroadcasterSelected((AppData.getBroadcaster()),true);

    }

    /**
     * The base selector uses neither the locale nor the IP picker.
     */
    @Override
    public BroadcasterPickerType getBroadcasterPickerType() {
        return BroadcasterPickerType.UNDEFINED;
    }

    /**
     * Stores the map as given. BroadcasterSelectorManager sets it again each time it hands out the
     * selector.
     */
    @Override
    public void setPluginConfigurationParams(Map params) {
        this.pluginConfigurationParams = params;

    }

    public Map getPluginConfigurationParams() {
        return pluginConfigurationParams;
    }
}
