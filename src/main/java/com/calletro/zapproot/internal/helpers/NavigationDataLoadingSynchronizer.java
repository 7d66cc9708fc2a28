/*
 * Runs a batch of parent navigation data requests and reports once when all of them succeed, or
 * once on the first failure. Callers queue requests with addRequest and then call loadAll. Each
 * success moves a request out of pendingRequests into results, tagged with its dataTag, and the
 * listener gets the full list when nothing is left pending. Results are listed in the order they
 * complete, not the order they were requested.
 */
package com.calletro.zapproot.internal.helpers;

import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.ArrayList;
import java.util.List;

public class NavigationDataLoadingSynchronizer implements NavigationDataLoader.Listener {

    public static class Result{
        public List<NavigationMenuItem> navigationMenuItems;
        public String dataTag;
    }

    public interface Listener {
        void onAllNavigationDataLoadingFinished(ArrayList<Result> results);
        void onNavigationDataLoadingFailure(Exception e);
    }


    private ArrayList<NavigationDataLoader.ParentRequest> pendingRequests = new ArrayList<NavigationDataLoader.ParentRequest>();
    private Listener listener;
    private boolean failed;
    private ArrayList<Result> results = new ArrayList<Result>();


    public void loadAll(NavigationDataLoader loader, Listener listener) {
        this.listener  = listener;
        results.clear();
        failed = false;

        // If nothing is queued, the listener is called at once with an empty result list.
        if (pendingRequests.size() == 0) {
            this.listener.onAllNavigationDataLoadingFinished(results);
        } else {
            // The loop runs over a copy, because a loader that answers synchronously removes
            // requests from pendingRequests while the loop is still running.
            ArrayList<NavigationDataLoader.ParentRequest> requests = new ArrayList<NavigationDataLoader.ParentRequest>(pendingRequests);
            for (NavigationDataLoader.ParentRequest pendingRequest : requests) {
                loader.load(pendingRequest, this);
            }
        }
    }

    public void addRequest(NavigationDataLoader.ParentRequest request) {
        this.pendingRequests.add(request);
    }

    @Override
    public void navigationDataLoadingFinished(NavigationDataLoader.Request loadRequest, List<NavigationMenuItem> navigationMenuItems) {
        NavigationDataLoader.ParentRequest request = (NavigationDataLoader.ParentRequest) loadRequest;
        // Answers for requests that are not pending are ignored, as is any answer after a failure.
        if (pendingRequests.contains(request) && !failed) {
            pendingRequests.remove(request);
            Result result = new Result();
            result.navigationMenuItems = navigationMenuItems;
            result.dataTag = request.dataTag;
            results.add(result);
            // For example, with two requests, the first success leaves one pending and reports
            // nothing. The second success empties the list and delivers both results.
            if (pendingRequests.size() == 0) {
                listener.onAllNavigationDataLoadingFinished(results);
            }
        }
    }

    @Override
    public void navigationDataLoadingFailed(NavigationDataLoader.Request loadRequest, Exception exception) {
        NavigationDataLoader.ParentRequest request = (NavigationDataLoader.ParentRequest) loadRequest;
        if (pendingRequests.contains(request) && !failed) {
            // failed stays set until loadAll runs again, so after one failure this instance reports
            // nothing more for the current load.
            failed = true;
            // Clearing the pending list makes every later answer from this batch fail the contains
            // check.
            pendingRequests.clear();
            listener.onNavigationDataLoadingFailure(exception);
        }
    }
}
