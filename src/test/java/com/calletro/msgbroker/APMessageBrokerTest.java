/*
 * Checks how APMessageBroker routes events by id. The listeners record each delivery into a shared
 * list, so the final string shows every call in order. The broker is a single shared instance,
 * which is why the test removes each listener it added.
 */
package com.calletro.msgbroker;

import static org.junit.Assert.assertEquals;

import com.calletro.msgbroker.listeners.IAPBrokerListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class APMessageBrokerTest {

    private final List<String> received = new ArrayList<>();

    private IAPBrokerListener listener(final String name) {
        return new IAPBrokerListener() {
            @Override
            public void onBrokerEventOccurred(Integer eventType, Object content) {
                // Each delivery appends name, event type and content in call order, so a missed or
                // extra call changes the final string.
                received.add(name + ":" + eventType + ":" + content);
            }
        };
    }

    @Test
    public void deliversAnEventOnlyToTheListenersOfItsIdUntilTheyAreRemoved() {
        APMessageBroker broker = APMessageBroker.getInstance();
        IAPBrokerListener a = listener("a");
        IAPBrokerListener b = listener("b");
        broker.addListener(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, a);
        // The same listener is added twice, yet the expected result has one page delivery, so a
        // repeated add must not lead to a second call.
        broker.addListener(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, a);
        broker.addListener(APBrokerNotificationTypes.LOG_EVENT, b);

        broker.fireNotificationsByType(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, "page");
        broker.removeListener(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, a);
        // After the removal this event reaches no listener, so 'again' never appears. The
        // LOG_EVENT call with null content reaches b, and the null prints as null.
        broker.fireNotificationsByType(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, "again");
        broker.fireNotificationsByType(APBrokerNotificationTypes.LOG_EVENT, null);
        broker.removeListener(APBrokerNotificationTypes.LOG_EVENT, b);

        // Event types print as the integer values of the APBrokerNotificationTypes constants.
        assertEquals("[a:268435485:page, b:268435483:null]", received.toString());
    }
}
