/*
 * Wraps AppData's search content category load so that callers get a plain list of shows. The
 * start and failure callbacks are passed through unchanged; only the result is reshaped.
 */
package com.calletro.genericapp.utils;

import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

/** Loads of app data shared by several screens. */
public class DataUtil {

    /** The shows that search offers: the children of the broadcaster's search content category. */
    public static void loadAllShows(final AsyncTaskListener<List<APModel>> listener) {
        AppData.getSearchContentCategory(new AsyncTaskListener<APModel>() {
            @Override
            public void onTaskStart() {
                listener.onTaskStart();
            }

            @Override
            public void onTaskComplete(APModel result) {
                List<APModel> shows = new ArrayList<>();
                // A null result, a result that isn't a category, or a category without children
                // all complete with an empty list rather than an error.
                if (result instanceof APCategory && ((APCategory) result).getChildren() != null) {
                    shows.addAll(((APCategory) result).getChildren());
                }
                listener.onTaskComplete(shows);
            }

            @Override
            public void handleException(Exception exception) {
                listener.handleException(exception);
            }
        });
    }
}
