package com.calletro.di.network;

import android.app.Application;
import android.content.Context;

/**
 * {@link android.app.Application} Dagger Module.
 * It helps Dagger with the provision of a {@link Context} object
 */
public class AppModule {
    Application application;

    /**
     * The application is used both as Application and as the app-wide Context.
     */
    public AppModule(Application app) {
        this.application = app;
    }

    Application getApplication() {
        return application;
    }

    /**
     * Hands out the application itself, so injected contexts live as long as the process.
     */
    Context getContext() {
        return application;
    }
}
