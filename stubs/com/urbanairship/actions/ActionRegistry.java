// Stand-in for the Urban Airship SDK (not served here): the actions by their registered names.
package com.urbanairship.actions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionRegistry {
    private final Map<String, Action> actions = new ConcurrentHashMap<>();

    public void registerAction(Action action, String... names) {
        for (String name : names) actions.put(name, action);
    }
}
