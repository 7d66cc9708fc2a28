/*
 * Wraps one HTTP GET or POST through ConnectionManager in an RxJava Observable that emits the
 * response body once and completes, or emits the failure instead. The method, URL and headers are
 * fixed at construction. Each subscription performs the request again.
 */
package com.calletro.loader.json.interactors;

import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class APLoaderObservableImpl implements APLoaderObservable {

    private static final String TAG = APLoaderObservableImpl.class.getSimpleName();

    private String url;
    /**
     * This defaults to an empty map so requests never get null headers. A non-null argument is
     * copied, so later changes to the caller's map do not reach requests.
     */
    private Map<String, String> headers = new HashMap<>();
    private boolean doPost = false;

    public APLoaderObservableImpl(boolean doPost, String url, Map<String, String> headers) {

        this.doPost = doPost;
        this.url = url;

        if (headers != null) {
            this.headers = new HashMap<>(headers);
        }
    }

    private String loadData(String url, Map<String, String> addHeaders) throws APException.APJsonParseException, APException.APConnectionException {

        String response;

        if (doPost) {
            // parse params for post
            StringUtil.UrlParseResult result = StringUtil.parseUrlParams(url);

            response = ConnectionManager.doPost(result
                    .url, result.params,
                    addHeaders);
        } else {
            response = ConnectionManager.doGet(url, addHeaders);
        }

        APLogger.debug(TAG, response);

        return response;
    }

    @Override
    public Observable<String> execute() {
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The request blocks on whichever thread subscribes, because no scheduler is
                // applied here.
                try {

                    String response = loadData(url, headers);
                    // A subscriber that unsubscribed during the blocking call receives nothing.
                    // Any exception, not only the two declared ones, becomes onError.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

}
