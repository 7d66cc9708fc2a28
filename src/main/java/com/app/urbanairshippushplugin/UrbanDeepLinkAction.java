/*
 * An Urban Airship action that turns down every set of arguments, so it does no work of its own:
 * perform returns an empty result and onFinish only hands on to the base class.
 */
package com.app.urbanairshippushplugin;

import com.urbanairship.actions.Action;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionResult;

public class UrbanDeepLinkAction extends Action {

    @Override
    public boolean acceptsArguments(ActionArguments arguments) {
        return false;
    }
    @Override
    public ActionResult perform(ActionArguments arguments) {
        return ActionResult.newEmptyResult();
    }

    @Override
    public void onFinish(ActionArguments arguments, ActionResult result) {
        super.onFinish(arguments, result);
    }
}
