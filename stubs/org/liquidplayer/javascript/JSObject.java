// Stand-in for LiquidCore (not served here): a JS object whose properties Java reads and sets.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.Map;

public class JSObject extends JSValue {
    JSObject() {
    }

    JSObject(JSContext ctx, Scriptable object) {
        context = ctx;
        value = object;
    }

    public JSObject(JSContext ctx) {
        this(ctx, ctx.<Scriptable>run(cx -> cx.newObject(ctx.scope)));
    }

    public JSObject(JSContext ctx, Map map) {
        this(ctx, (Scriptable) ctx.toJS(map));
    }

    public void property(String name, Object val) {
        context.run(cx -> {
            ScriptableObject.putProperty((Scriptable) value, name, context.toJS(val));
            return null;
        });
    }

    /** The object a function runs on; outside a function call, the object itself. */
    public JSObject getThis() {
        return this;
    }
}
