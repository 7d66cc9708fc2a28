/*
 * Loads menu data in the background for two kinds of request: a parent request loads a collection,
 * passing the value of the app property named by the request's ui tag, and a children request
 * loads the category with the request's parent id. Both loads also pass the account and
 * broadcaster properties. One shared inner listener turns each loaded model into menu items with
 * CalletroNavigationMenuItemParser and reports them, or the failure, to the caller's listener
 * along with the original request.
 */
package com.calletro.genericapp.zapp_root;

import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.zapproot.NavigationDataLoader;

/**
 * Supplies menu data from collection and category loaders, and converts each loaded model into
 * menu items through CalletroNavigationMenuItemParser.
 */
public class CalletroNavigationDataLoader implements NavigationDataLoader {

    @Override
    public void load(ParentRequest parentRequest, Listener listener) {
        new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"), AppData.getProperty(parentRequest.uiTag), new NavigationLoadListener(parentRequest, listener)).loadBean();
    }

    @Override
    public void load(ChildrenRequest childRequest, Listener listener) {
        new APCategoryLoader(new NavigationLoadListener(childRequest, listener), childRequest.parentId, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
    }

    /**
     * Keeps the request so that each result or error is reported against the request that started
     * it.
     */
    private class NavigationLoadListener implements AsyncTaskListener<APModel> {

        private NavigationDataLoader.Request request;
        private NavigationDataLoader.Listener listener;

        public NavigationLoadListener(NavigationDataLoader.Request request, NavigationDataLoader.Listener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void handleException(Exception e) {
            listener.navigationDataLoadingFailed(request,e);
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(APModel apModel) {
            listener.navigationDataLoadingFinished(request,CalletroNavigationMenuItemParser.parseNavigationMenuItems(apModel));
        }
    }
}
