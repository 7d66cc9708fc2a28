/*
 * Singleton that maps an event id to an ordered list of listeners. Adding and removing hold the
 * instance lock. Firing copies the list under that lock and calls the listeners outside it, so
 * changes made during a round apply only to later rounds and no listener runs while the lock is
 * held.
 */
package com.calletro.msgbroker;

import com.calletro.msgbroker.listeners.IAPBrokerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers broker events to the listeners registered for their id (APBrokerNotificationTypes),
 * on the caller's thread, in the order they registered.
 */
public class APMessageBroker {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final APMessageBroker instance = new APMessageBroker();

    private final Map<Integer, List<IAPBrokerListener>> listeners = new HashMap<>();

    public static APMessageBroker getInstance() {
        return instance;
    }

    /**
     * A listener registered twice for one id is told once.
     */
    public synchronized void addListener(int eventType, IAPBrokerListener listener) {
        List<IAPBrokerListener> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        // A null listener is ignored, though the empty list is still created for the id.
        if (listener != null && !list.contains(listener)) list.add(listener);
    }

    public synchronized void removeListener(int eventType, IAPBrokerListener listener) {
        List<IAPBrokerListener> list = listeners.get(eventType);
        // Emptied lists stay in the map after their last listener is removed.
        if (list != null) list.remove(listener);
    }

    /**
     * Listeners may add or remove listeners while being told.
     */
    public void fireNotificationsByType(int eventType, Object content) {
        List<IAPBrokerListener> targets;
        synchronized (this) {
            List<IAPBrokerListener> list = listeners.get(eventType);
            if (list == null) return;
            // Because of this copy, changes made inside a callback neither throw nor affect the
            // current round.
            targets = new ArrayList<>(list);
        }
        for (IAPBrokerListener listener : targets) {
            // An exception from one listener ends the round for the listeners after it and reaches
            // the caller.
            listener.onBrokerEventOccurred(eventType, content);
        }
    }
}
