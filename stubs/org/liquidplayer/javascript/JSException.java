// Stand-in for LiquidCore (not served here): a JS error seen from Java, with its Error object.
package org.liquidplayer.javascript;

import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public class JSException extends RuntimeException {
    private final JSError error;

    JSException(JSContext ctx, String message) {
        super(message);
        error = new JSError(ctx, message);
    }

    JSException(JSContext ctx, RhinoException e) {
        super(e.details(), e);
        Object thrown = e instanceof JavaScriptException ? ((JavaScriptException) e).getValue() : null;
        if (thrown instanceof Scriptable) {
            error = new JSError(ctx, (Scriptable) thrown);
        } else {
            error = new JSError(ctx, e.details());
            error.property("stack", e.details() + "\n" + e.getScriptStackTrace());
        }
    }

    public JSError getError() {
        return error;
    }
}
