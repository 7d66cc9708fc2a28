// Stand-in for the Urban Airship SDK (not served here): the result of an action run.
package com.urbanairship.actions;

public class ActionResult {
    private ActionResult() {
    }

    public static ActionResult newEmptyResult() {
        return new ActionResult();
    }
}
