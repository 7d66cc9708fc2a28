/*
 * Contract for a request that delivers its raw response string through an RxJava Observable.
 */
package com.calletro.loader.json.interactors;

import rx.Observable;

public interface APLoaderObservable {
    Observable<String> execute();
}
