/*
 * Base for presenters: holds the schedulers and repository passed to inject, and the view
 * currently registered. These fields start null, so inject must run before a subclass uses them.
 * register drops any earlier view before storing the new one.
 */
package com.calletro.presenters;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V extends BasePresenterView, R> {

    protected Scheduler ioScheduler;
    protected Scheduler uiScheduler;

    protected R repository;
    public V componentView;

    public void inject(Scheduler uiScheduler, Scheduler ioScheduler,R repository){
        this.uiScheduler = uiScheduler;
        this.ioScheduler = ioScheduler;
        this.repository = repository;
    }

    /**
     * Uses the Android main thread for UI work and RxJava's io scheduler for background work.
     */
    public void inject(R repository){
        inject(AndroidSchedulers.mainThread(),Schedulers.io(),repository);
    }

    public void register(V componentView) {
        if (this.componentView != null) {
            unregister();
        }
        this.componentView = componentView;
    }

    public void unregister() {
        this.componentView = null;
    }
}
