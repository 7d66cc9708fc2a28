/*
 * Performs the native HTTP request behind a JavaScript XMLHttpRequest object's send.
 * XmlHttpRequestFunction creates one instance for each open call and passes in the JS request
 * object, the URL and a RequestStateListener that supplies the headers and the HTTP method. send
 * runs the request through ConnectionManager on the io scheduler and hands the response or error
 * back to the listener on the main thread. The listener is held only weakly, so results are
 * dropped if it has already been collected.
 */
package com.calletro.jspipes;

import android.util.Log;

import com.calletro.util.UriParser;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSValue;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class HttpSendFunction extends JSFunction {

    /**
     * Request settings and callbacks that send needs; each callback receives back the JS request
     * object this function was built with.
     */
    interface RequestStateListener {
        void onReadyStateChange(int readyState, JSValue jsValue);

        Map<String, String> getHeaders();

        void onError(Throwable exception, JSValue jsValue);

        void deliverOkResponse(String response, JSValue jsValue);

        String getHttpMethod();

        /**
         * The readyState value reported once a response has been delivered.
         */
        int STATE_DONE = 4;
    }

    private JSValue jsValue;
    private String url;
    /**
     * Weak, so this function does not keep the listener alive by itself; whoever creates it must
     * hold the listener for as long as results should arrive.
     */
    private WeakReference<RequestStateListener> listener;

    private void changeState(int state) {
        final RequestStateListener requestStateListener = listener.get();

        if (requestStateListener != null) {
            requestStateListener.onReadyStateChange(state, jsValue);
        }
    }

    HttpSendFunction(JSContext jsContext, JSValue jsValue, String url, RequestStateListener listener) {
        super(jsContext, "send");
        this.jsValue = jsValue;
        this.url = url;
        this.listener = new WeakReference<>(listener);

    }

    private static final String TAG = "g";
    private static final String X_WWW_FORM_URL_ENCODED = "application/x-www-form-urlencoded";
    private static final String CONTENT_TYPE = "Content-Type";

    public void send(final JSValue data) throws APException.APConnectionException {
        Log.d(TAG, "sending request");

        // Headers are read on the calling thread, before the request is handed to the io
        // scheduler.
        final Map<String, String> headers = listener.get().getHeaders();

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    final ConnectionManager.HttpClientContract generalClient = ConnectionManager.getGeneralClient();
                    String response = null;

                    // The method is compared exactly, so only upper-case GET and POST make a
                    // request. Any other method leaves response null, which is still emitted and
                    // delivered as an OK response.
                    if ("GET".equals(listener.get().getHttpMethod())) {
                        response = generalClient.doGet(url, headers);
                    }

                    if ("POST".equals(listener.get().getHttpMethod())) {
                        // The Content-Type value is matched case-insensitively. A form-encoded
                        // body is split by UriParser.splitQuery into a map and posted as fields;
                        // any other body is posted as raw text.
                        if (X_WWW_FORM_URL_ENCODED.equalsIgnoreCase(headers.get(CONTENT_TYPE))) {
                            final Map<String, String> stringStringMap = new UriParser().splitQuery(data.toString());

                            response = generalClient.doPost(url, stringStringMap, headers);
                        } else {
                            response = generalClient.doPost(url, data.toString(), headers);
                        }
                    }

                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        // The listener is read again at delivery time; if it has been collected,
                        // the response is discarded.
                        final RequestStateListener requestStateListener = listener.get();

                        if (requestStateListener != null) {
                            requestStateListener.deliverOkResponse(response, jsValue);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        final RequestStateListener requestStateListener = listener.get();
                        if (requestStateListener != null) {
                            requestStateListener.onError(throwable, jsValue);
                        }

                        // The error is logged even when no listener remains to receive it.
                        Log.e(TAG, "http request exception", throwable);
                    }
                });
    }
}
