/*
 * Implements a small XMLHttpRequest for the embedded JavaScript context on top of
 * HttpSendFunction. One instance is registered as a JS constructor, and each new XMLHttpRequest()
 * runs the XMLHttpRequest method, which installs open. open records the method and URL, resets the
 * headers and installs send and setRequestHeader bound to those values. Responses and errors come
 * back through the RequestStateListener methods, which set fields on the JS object and call its
 * onreadystatechange, onload or onerror handlers. Calls must follow the order open, then any
 * setRequestHeader calls, then send.
 */
package com.calletro.jspipes;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSError;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

import com.calletro.jspipes.HttpSendFunction.RequestStateListener;

public class XmlHttpRequestFunction extends JSFunction implements HttpSendFunction.RequestStateListener {
    private static final String TAG = "f";

    /**
     * These fields live on the one shared constructor object, so they hold whatever the most
     * recent open call set, across all JS request objects.
     */
    public String url;
    public Boolean async;
    public boolean withCredentials = true;
    public String httpMethod;
    /**
     * Keys are case-insensitive, so content-type and Content-Type name the same header.
     */
    public Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    public String status;;

    XmlHttpRequestFunction(JSContext jsContext, Method method) {
        super(jsContext, method, JSObject.class);
    }

    /**
     * readyState 0 is reported only if an onreadystatechange handler is already present on the new
     * object.
     */
    public JSObject XMLHttpRequest() {
        addOpenMethod(getThis());
        getThis().property("withCredentials", withCredentials);
        onReadyStateChange(0, getThis());
        return getThis();
    }

    public void addOpenMethod(JSObject thisObject) {
        thisObject.property("open", new JSFunction(getContext(), "open") {
            public void open(String httpMethod, String url, Boolean async) {
                Log.d(TAG, "setting up request");
                // The values are copied to the shared fields and then captured by addSendMethod
                // and addHeadersMethod, so each request object keeps what its own open set even if
                // another request opens later.
                XmlHttpRequestFunction.this.httpMethod = httpMethod;
                XmlHttpRequestFunction.this.url = url;
                XmlHttpRequestFunction.this.async = async;
                // A fresh map for each open keeps headers from an earlier request out of this one;
                // Referer is always preset to zappPipes.
                XmlHttpRequestFunction.this.headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                XmlHttpRequestFunction.this.headers.put("Referer", "zappPipes");

                addSendMethod(getThis());
                addHeadersMethod(getThis());
            }
        });
    }

    private void addHeadersMethod(JSObject requestObject) {
        // Captures the map that is current at open time, the same map the send listener returns,
        // so headers set between open and send are sent.
        final Map<String, String> requestHeaders = headers;
        requestObject.property("setRequestHeader", new JSFunction(getContext(), "setRequestHeader") {
            public void setRequestHeader(String header, String value) {
                requestHeaders.put(header, value);
            }
        });
    }

    private void addSendMethod(JSValue thisObject) {
        final Map<String, String> requestHeaders = headers;
        final String requestMethod = httpMethod;
        final RequestStateListener requestListener = new RequestStateListener() {
            @Override
            public void onReadyStateChange(int readyState, JSValue target) {
                XmlHttpRequestFunction.this.onReadyStateChange(readyState, target);
            }

            @Override
            public Map<String, String> getHeaders() {
                return requestHeaders;
            }

            @Override
            public void onError(Throwable exception, JSValue target) {
                XmlHttpRequestFunction.this.onError(exception, target);
            }

            @Override
            public void deliverOkResponse(String response, JSValue target) {
                XmlHttpRequestFunction.this.deliverOkResponse(response, target);
            }

            @Override
            public String getHttpMethod() {
                return requestMethod;
            }
        };
        // HttpSendFunction keeps its listener only weakly, so the send function holds this one.
        HttpSendFunction sendFunction = new HttpSendFunction(getContext(), thisObject, url, requestListener) {
            // Without this reference, the weak reference inside HttpSendFunction could clear
            // before the response arrives, and the result would be dropped.
            final RequestStateListener heldListener = requestListener;
        };

        // send is attached only when the target is a JS object.
        if (thisObject instanceof JSObject) {
            ((JSObject) thisObject).property("send", sendFunction);
        }
    }

    @Override
    public void onReadyStateChange(int readyState, JSValue thisObject) {
        if (thisObject instanceof JSObject) {
            JSObject this2 = (JSObject)thisObject;
            JSValue callback = this2.property("onreadystatechange");

            // readyState is written only when a handler exists; the handler is then called with
            // the request object as its argument.
            if ((callback != null) && (!callback.isUndefined())) {
                this2.property("readyState", readyState);
                callback.toFunction().call(getContext(), this2);
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void onError(Throwable exception,  JSValue thisObject) {
        if (thisObject instanceof JSObject) {
            JSObject this2 = (JSObject)thisObject;
            JSValue callback = this2.property("onerror");

            if ((callback != null) && (!callback.isUndefined())) {
                // The error property is set to the exception message, and onerror receives a
                // JSError carrying the same message; readyState is not changed on failure.
                this2.property("error", exception.getLocalizedMessage());
                if (callback.toFunction() != null) {
                    callback.toFunction().call(getContext(),
                            new JSError(getContext(), exception.getLocalizedMessage()));
                }
            }
        }
    }

    @Override
    public void deliverOkResponse(String response, JSValue thisObject) {
        if (thisObject instanceof JSObject) {
            JSObject this2 = (JSObject)thisObject;
            // Only successful requests reach this method, so status is always 200 and statusText
            // is ok. readyState moves to STATE_DONE before onload runs, and onload is called with
            // no arguments.
            this2.property("responseText", response);
            this2.property("statusText", "ok");
            this2.property("status", 200);
            onReadyStateChange(RequestStateListener.STATE_DONE, this2);

            JSValue callback = this2.property("onload");
            if ((callback != null) && (!callback.isUndefined())) {
                callback.toFunction().call();
            }
        }
    };

    @Override
    public String getHttpMethod() {
        return httpMethod;
    }
}
