package com.app.urbanairshippushplugin;

import com.urbanairship.actions.a_2;
import com.urbanairship.actions.b;
import com.urbanairship.actions.e;

public class UrbanDeepLinkAction extends a_2 {

    @Override
    public boolean b(b arguments) {
        // Always declines, so this action never runs for any arguments.
        return false;
    }
    @Override
    public e a(b arguments) {
        return e.a();
    }

    @Override
    public void a(b arguments, e result) {
        super.a(arguments, result);
    }
}
