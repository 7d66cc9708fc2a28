/*
 * Wraps the download of the screen list in an RxJava Observable. Each subscription performs a GET
 * on the given URL and parses the body as a list of ZappScreen with HashMapDeserializer, so every
 * screen also carries its raw key/value map. It then emits that one list and completes.
 */
package com.calletro.genericapp.zapp.api;

import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RiverJSONLoader extends Observable<List<ZappScreen>> {

    public RiverJSONLoader(final String screensUrl) {
        super(new Observable.OnSubscribe<List<ZappScreen>>() {
            @Override
            public void call(Subscriber<? super List<ZappScreen>> subscriber) {
                try {
                    // Called directly inside call, so the request runs on the subscribing thread
                    // unless subscribeOn moves it.
                    String data = ConnectionManager.doGet(screensUrl, null);
                    Type type = new TypeToken<List<ZappScreen>>() {}.getType();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(ZappScreen.class, new ZappScreen.HashMapDeserializer());
                    Gson gson = gsonBuilder.create();
                    List<ZappScreen> screens = gson.fromJson(data, type);
                    subscriber.onNext(screens);
                    subscriber.onCompleted();
                } catch (APException.APConnectionException e) {
                    subscriber.onError(new Throwable(e.getMessage()));
                }
            }
        });
    }
}
