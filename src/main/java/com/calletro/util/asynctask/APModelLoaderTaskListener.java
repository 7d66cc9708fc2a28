/*
 * Base class for listeners of APModel loads: it keeps the caller's context for subclasses and logs
 * every failure under the subclass's name. onTaskStart does nothing, so subclasses need only
 * handle the result and, if they wish, the failure.
 */
package com.calletro.util.asynctask;

import android.content.Context;

import com.calletro.model.APModel;
import com.calletro.util.APLogger;

/**
 * Base listener of the APModel loaders: holds the calling context and logs failures.
 */
public abstract class APModelLoaderTaskListener implements AsyncTaskListener<APModel> {

    /**
     * Kept for subclasses; this class itself never uses it.
     */
    protected Context context;

    public APModelLoaderTaskListener(Context context) {
        this.context = context;
    }

    @Override
    public void onTaskStart() {
    }

    @Override
    public void handleException(Exception exception) {
        // The simple class name of the concrete listener becomes the log tag, so each loader's
        // failures can be told apart.
        APLogger.error(getClass().getSimpleName(), "load failed: " + exception);
    }
}
