/*
 * Adapts a Glide drawable load into an RxJava Observable; because Observable.create runs its
 * lambda per subscriber, each subscription starts a new Glide request.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import rx.Emitter;
import rx.Observable;

/**
 * The ReactiveImageLoader is used to load images
 * The returned observable will either pass the loaded image, or return error (exception) message in case of error.
 */
public class ReactiveImageLoader
{
    public Observable<Drawable> getDrawable(String url, Context context)
    {
        // No backpressure handling is needed since at most one item is emitted.
        return Observable.create(emitter -> {

            // Glide.with(context) ties the request to that context's lifecycle.
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object   resource, Transition transition) {
                            handleResource((Drawable)resource,transition);
                        }

                        public void handleResource(Drawable resource, Transition<? super Drawable> transition)
                        {
                            emitter.onNext(resource);
                            // A successful load emits exactly one item and then completes.
                            emitter.onCompleted();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // The error carries only the URL, not the errorDrawable.
                            emitter.onError(new Exception("Failed to load image: " + url));
                        }
                    });
        }, Emitter.BackpressureMode.NONE);
    }
}
