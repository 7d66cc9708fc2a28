/*
 * Callback contract for named events, each with a map payload, sent from the QuickBrick JavaScript
 * app.
 */
package com.calletro.genericapp.quickbrick.listeners;

import com.facebook.react.bridge.ReadableMap;

/** Receives the events the QuickBrick JS app sends through QuickBrickCommunicationModule. */
public interface QuickBrickCommunicationListener {

    void quickBrickEvent(String eventName, ReadableMap payload);
}
