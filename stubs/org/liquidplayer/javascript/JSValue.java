// Stand-in for LiquidCore (not served here): a JS value of a context, converted by Rhino.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSValue {
    JSContext context;
    Object value;

    JSValue() {
    }

    public JSValue(JSContext ctx, Object val) {
        context = ctx;
        value = ctx.toJS(val);
    }

    public JSContext getContext() {
        return context;
    }

    public boolean isUndefined() {
        return value == Undefined.instance;
    }

    public JSValue property(String name) {
        return context.run(cx -> {
            Object v = ScriptableObject.getProperty(Context.toObject(value, context.scope), name);
            return context.wrap(v == Scriptable.NOT_FOUND ? Undefined.instance : v);
        });
    }

    public JSObject toObject() {
        return context.run(cx -> (JSObject) context.wrap(Context.toObject(value, context.scope)));
    }

    public JSFunction toFunction() {
        if (this instanceof JSFunction) return (JSFunction) this;
        context.throwJSException(new JSException(context, "JSObject not a function"));
        return null;
    }

    public String toJSON() {
        Object json = context.run(cx -> NativeJSON.stringify(cx, context.scope, value, null, null));
        return json instanceof CharSequence ? json.toString() : null;
    }

    @Override
    public String toString() {
        return context.run(cx -> Context.toString(value));
    }
}
