package com.calletro.presenters;

import io.reactivex.android.b.a_2;
import io.reactivex.h;

/**
 * Holds one view at a time; register swaps it and unregister clears it. Schedulers and repository
 * stay null until an inject overload runs.
 */
public class BasePresenter<V extends BasePresenterView, R> {

    protected h ioScheduler;
    protected h uiScheduler;

    protected R repository;
    public V componentView;

    public void inject(h uiScheduler, h ioScheduler,R repository){
        this.uiScheduler = uiScheduler;
        this.ioScheduler = ioScheduler;
        this.repository = repository;
    }

    public void inject(R repository){
        // Defaults to the library-provided schedulers for UI and IO work, so callers only supply
        // the repository.
        inject(a_2.a(),io.reactivex.d.a_2.a(),repository);
    }

    public void register(V componentView) {
        // Any previous view is detached before the new one is stored.
        if (this.componentView != null) {
            unregister();
        }
        this.componentView = componentView;
    }

    public void unregister() {
        this.componentView = null;
    }
}
