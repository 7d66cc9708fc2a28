// Stand-in for LiquidCore (not served here): a JS Error object.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Scriptable;

public class JSError extends JSObject {
    public JSError(JSContext ctx, String message) {
        this(ctx, ctx.<Scriptable>run(cx -> cx.newObject(ctx.scope, "Error", new Object[]{message})));
    }

    JSError(JSContext ctx, Scriptable error) {
        super(ctx, error);
    }

    /**
     * A missing stack gives the error's text here, while LiquidCore stringifies the property as it
     * is.
     */
    public String stack() {
        JSValue stack = property("stack");
        return stack == null || stack.isUndefined() ? toString() : stack.toString();
    }
}
