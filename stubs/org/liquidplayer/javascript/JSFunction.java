// Stand-in for LiquidCore (not served here): a JS function; one made from Java runs the Java method of the given name when JS calls it.
package org.liquidplayer.javascript;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JSFunction extends JSObject {
    private Method method;
    private Class<? extends JSObject> instanceClass = JSObject.class;
    private JSObject invocationThis;

    public JSFunction(JSContext ctx, String methodName) {
        for (Method m : getClass().getMethods()) {
            // Where several public methods share the name, this stub keeps the last one getMethods
            // returns, while LiquidCore stops at the first.
            if (m.getName().equals(methodName)) method = m;
        }
        // A missing method throws IllegalArgumentException in this stub, while LiquidCore reports
        // it through the context's JS exception handling.
        if (method == null) throw new IllegalArgumentException("No public method " + methodName + " in " + getClass());
        bind(ctx);
    }

    public JSFunction(JSContext ctx, Method method, Class<? extends JSObject> instanceClass) {
        this.method = method;
        this.instanceClass = instanceClass;
        bind(ctx);
    }

    JSFunction(JSContext ctx, Function function) {
        super(ctx, function);
    }

    private void bind(JSContext ctx) {
        method.setAccessible(true);
        context = ctx;
        value = ctx.run(cx -> new Bridge());
    }

    @Override
    public JSObject getThis() {
        return invocationThis != null ? invocationThis : this;
    }

    public JSValue call() {
        return call(null);
    }

    public JSValue call(JSObject thiz, Object... args) {
        return context.run(cx -> context.wrap(((Function) value).call(cx, context.scope,
                thiz == null ? context.scope : (Scriptable) thiz.value, jsArgs(args))));
    }

    public JSObject newInstance(Object... args) {
        return context.run(cx -> (JSObject) context.wrap(((Function) value).construct(cx, context.scope, jsArgs(args))));
    }

    private Object[] jsArgs(Object[] args) {
        Object[] out = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < out.length; i++) out[i] = context.toJS(args[i]);
        return out;
    }

    private Object invoke(JSObject thiz, Object[] args) {
        JSObject saved = invocationThis;
        invocationThis = thiz;
        try {
            Class<?>[] types = method.getParameterTypes();
            Object[] javaArgs = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (method.isVarArgs() && i == types.length - 1) {
                    Class<?> type = types[i].getComponentType();
                    Object rest = Array.newInstance(type, Math.max(0, args.length - i));
                    for (int j = 0; j < Array.getLength(rest); j++) Array.set(rest, j, context.toJava(args[i + j], type));
                    javaArgs[i] = rest;
                } else {
                    javaArgs[i] = context.toJava(i < args.length ? args[i] : Undefined.instance, types[i]);
                }
            }
            Object result = method.invoke(this, javaArgs);
            return method.getReturnType() == void.class ? Undefined.instance : context.toJS(result);
        } catch (InvocationTargetException e) {
            context.throwJSException(new JSException(context, String.valueOf(e.getCause())));
            return Undefined.instance;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            invocationThis = saved;
        }
    }

    final class Bridge extends BaseFunction {
        Bridge() {
            ScriptRuntime.setFunctionProtoAndParent(this, context.scope);
        }

        JSFunction owner() {
            return JSFunction.this;
        }

        @Override
        public String getFunctionName() {
            return method.getName();
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return invoke((JSObject) context.wrap(thisObj), args);
        }

        @Override
        public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
            JSObject thiz;
            try {
                thiz = instanceClass == JSObject.class ? new JSObject(context)
                        : instanceClass.getConstructor(JSContext.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Object result = invoke(thiz, args);
            return result instanceof Scriptable ? (Scriptable) result : (Scriptable) thiz.value;
        }
    }
}
