/*
 * Callback for broker events, taking an event code and an untyped payload.
 */
package com.calletro.msgbroker.listeners;

public interface IAPBrokerListener {

    public void onBrokerEventOccurred(Integer eventType, Object content);

}
