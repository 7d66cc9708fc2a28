/*
 * Builds, but does not start, the request for the app's localization map. The constructor injects
 * the API, then creates an observable from the app metadata and the cross-domain account id.
 * Callers subscribe through getLocalizationObservable; the request runs on the io scheduler and
 * results arrive on the Android main thread.
 */
package com.calletro.zapp.loader;

import com.calletro.app.CustomApplication;
import com.calletro.util.AppData;
import com.calletro.zapp.model.APAppMetaData;

import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

/**
 * <h1>LocalizationLoader</h1>
 * <p>Initializing dagger injection and preparing the API call that loads the localization map</p>
 */

public class LocalizationLoader {

    private Observable<Map<String, String>> localizationObservable;
    private APAppMetaData appMetaData;

    @Inject
    LocalizationAPI localizationAPI;

    public LocalizationLoader(APAppMetaData appMetaData){
        this.appMetaData = appMetaData;
        // Injection must come first, because subscribeLocalization calls localizationAPI, which
        // stays null until then.
        injectDependencies();
        subscribeLocalization();
    }

    private void subscribeLocalization() {
        localizationObservable = localizationAPI.loadLocalization(AppData.getCrossDomainAccountId(),
                appMetaData.getBundle_identifier(),
                appMetaData.getStore().toString(),
                appMetaData.getVersion(),
                appMetaData.getLanguage()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void injectDependencies(){
        ((CustomApplication) CustomApplication.getAppContext()).getApplicationComponent().inject(this);
    }

    public Observable<Map<String,String>> getLocalizationObservable() {
        return localizationObservable;
    }
}
