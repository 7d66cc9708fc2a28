package com.calletro.genericapp.internal.di.modules;

import android.content.Context;

import com.calletro.genericapp.application.GenericApplication;

/**
 * This is a Dagger module. We use this to bind our Application class as a Context.
 */
public abstract class GenericApplicationModule {

    /**
     * Abstract binding: asks the graph to supply the GenericApplication wherever a Context is
     * needed.
     */
    abstract Context provideApplicationContext(GenericApplication application);

}
