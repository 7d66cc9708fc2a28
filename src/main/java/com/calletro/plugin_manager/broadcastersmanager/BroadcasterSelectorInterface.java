package com.calletro.plugin_manager.broadcastersmanager;

import com.calletro.model.APBroadcaster;
import com.calletro.plugin_manager.PluginI;

/**
 *
 *  This interface is for implementation of broadcaster selector.
 *  Broadcaster selector manager serves access to one of the plugins that extends this interface and return the plugin instance (as an Object that implements this interface) to the user
 *
 *  'selectBroadcaster'
 *  Method for reading the selected broadcaster, when calling the method, the user should implement 'BroadcasterSelectedListener'
 *  to read the selected broadcaster and status of selection when selected
 *
 *  'setCachedBroadcaster'
 *  Method is used to keep selected broadcaster somewhere where it can be also read later on by calling the second method  'getCachedBroadcaster' ,
 *  in some cases not only managed broadcaster cache storage will be not enough and there will be a need to update
 *  cache also on broadcaster plugin  (i.e. update locale), In this case there is also a need to override 'setCachedBroadcaster' method and do similar  update
 *
 *  'getCachedBroadcaster'
 *  Returns the broadcaster that is in cache.
 *  Calling it returns the broadcaster that was set previously, if broadcaster  wasn't set returns null.
 *  There is a possibility to call this method to get the broadcaster that was previously set before 'selectBroadcaster'
 *  action or in case we want to override cache managed broadcaster
 *
 *  'getBroadcasterPickerType'
 *  Method for getting locale or ip broadcaster details (picker type)
 *
 *
 * */

public interface BroadcasterSelectorInterface extends PluginI {

    /**
     * UNDEFINED means the selector uses neither the locale nor the IP picker.
     * BaseBroadcasterSelector returns it.
     */
    enum BroadcasterPickerType {
        LOCALE, IP, UNDEFINED
    }

    /**
     * The result arrives through the listener, not as a return value, so a selector may report it
     * later or more than once.
     */
    void selectBroadcaster(BroadcasterSelectedListener broadcasterSelectedListener);

    /**
     * Selectors that keep their own state, such as a locale, should override this and still store
     * the broadcaster so getCachedBroadcaster can find it.
     */
    void setCachedBroadcaster(APBroadcaster broadcaster);

    /**
     * Returns null when no broadcaster was cached before.
     */
    APBroadcaster getCachedBroadcaster();

    BroadcasterPickerType getBroadcasterPickerType();
}
