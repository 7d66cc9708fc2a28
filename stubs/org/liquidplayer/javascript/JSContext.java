// Stand-in for LiquidCore (not served here): a JS context run by Mozilla Rhino; its global object holds what Java puts on it.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.util.Collection;
import java.util.Map;

public class JSContext extends JSObject {
    public interface IJSExceptionHandler {
        void handle(JSException exception);
    }

    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected void onContextCreated(Context cx) {
            // Scripts run in Rhino's interpreter at its ES6 level, so only what Rhino supports
            // works, unlike LiquidCore, which runs them in a native engine.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            super.onContextCreated(cx);
        }
    };

    final ScriptableObject scope;
    private IJSExceptionHandler exceptionHandler;

    public JSContext() {
        scope = FACTORY.call(Context::initStandardObjects);
        context = this;
        value = scope;
    }

    public void setExceptionHandler(IJSExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public JSValue evaluateScript(String script) {
        return run(cx -> wrap(cx.evaluateString(scope, script, "script", 1, null)));
    }

    /** Runs Rhino work; a JS error goes to the exception handler (or is thrown without one) and gives null. */
    <T> T run(ContextAction<T> action) {
        try {
            return FACTORY.call(action);
        } catch (RhinoException e) {
            throwJSException(new JSException(this, e));
            return null;
        }
    }

    /** The handler is off while it runs, so an error inside it is thrown. */
    void throwJSException(JSException exception) {
        IJSExceptionHandler handler = exceptionHandler;
        if (handler == null) throw exception;
        exceptionHandler = null;
        try {
            handler.handle(exception);
        } finally {
            exceptionHandler = handler;
        }
    }

    Object toJS(Object o) {
        if (o == null || o == Undefined.instance || o instanceof Scriptable || o instanceof Boolean || o instanceof Double) return o;
        if (o instanceof JSValue) return ((JSValue) o).value;
        if (o instanceof CharSequence || o instanceof Character) return o.toString();
        if (o instanceof Number) return ((Number) o).doubleValue();
        return FACTORY.call(cx -> {
            if (o instanceof Map) {
                Scriptable object = cx.newObject(scope);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    ScriptableObject.putProperty(object, String.valueOf(e.getKey()), toJS(e.getValue()));
                }
                return object;
            }
            if (o instanceof Collection || o instanceof Object[]) {
                Object[] items = o instanceof Collection ? ((Collection<?>) o).toArray() : ((Object[]) o).clone();
                for (int i = 0; i < items.length; i++) items[i] = toJS(items[i]);
                return cx.newArray(scope, items);
            }
            return Context.javaToJS(o, scope);
        });
    }

    JSValue wrap(Object v) {
        if (v == scope) return this;
        if (v instanceof JSFunction.Bridge) return ((JSFunction.Bridge) v).owner();
        if (v instanceof Function) return new JSFunction(this, (Function) v);
        if (v instanceof Scriptable) return new JSObject(this, (Scriptable) v);
        return new JSValue(this, v);
    }

    /** Converts a JS argument to a Java parameter type; undefined and null arrive as null (or 0/false). */
    Object toJava(Object v, Class<?> type) {
        if (JSValue.class.isAssignableFrom(type)) {
            JSValue wrapped = wrap(v);
            return type.isInstance(wrapped) ? wrapped : null;
        }
        if (v == null || v == Undefined.instance) {
            return type.isPrimitive() ? Context.jsToJava(type == boolean.class ? Boolean.FALSE : (Object) 0.0, type) : null;
        }
        return type == String.class ? Context.toString(v) : Context.jsToJava(v, type);
    }
}
