// Stand-in for the Urban Airship SDK (not served here): an action that push messages can run.
package com.urbanairship.actions;

public abstract class Action {
    public boolean acceptsArguments(ActionArguments arguments) {
        return true;
    }

    public abstract ActionResult perform(ActionArguments arguments);

    public void onFinish(ActionArguments arguments, ActionResult result) {
    }
}
