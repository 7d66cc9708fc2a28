/*
 * Loads a broadcaster collection's items, either as one page or as all pages merged into one
 * collection. The page passed to the constructor picks the mode: above 0 that page alone is
 * loaded. Otherwise page 1 is loaded through a PageTaskListener, which reads the pagination,
 * starts one loader per remaining page and feeds every page into a PageMerger that returns page 1
 * with the later results appended. loadBean rebuilds the URL from the stored ids each time, and
 * fromJson parses items with an adapter for the Collectable interface.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.APPagination;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.CollectionInterfaceAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A controller that connects to a server and retrieves the collection with the given ID.
 */
public class APCollectionLoader extends APLoader {

    /**
     * Used by getNumberOfPages when the server reports 0 items per page.
     */
    static final int DEFAULT_MAX_ITEMS_PER_PAGE = 20;

    private static final String ITEMS_JSON = "items.json";

    public static final String PAGE = "page";

    protected APCollection collection;

    private String mAccountId;
    private String mCollectionId;
    private String mBroadcasterId;
    /**
     * The page loadBean requests; it is 1 in the merge-all mode.
     */
    private int mPageId;


    /**
     * Loads all pages of the collection of the current broadcaster and merges them.
     *
     * @param account
     * @param categoryId
     * @param l
     */
    public APCollectionLoader(String account, String categoryId, AsyncTaskListener l) {
        // A page of -1 selects the merge-all mode.
        this(account, categoryId, -1, l);
    }

    /**
     * Loads a page of the collection of the current broadcaster. If you want to load the entire
     * collection without specifying the pageId, use
     * {@link #APCollectionLoader(String, String, AsyncTaskListener)}.
     *
     * @param account
     * @param categoryId
     * @param page       the page of the collection to load.
     * @param l
     */
    public APCollectionLoader(String account, String categoryId, int page, AsyncTaskListener l) {
        this(account, AppData.getBroadcaster().getId(), categoryId, page, l);
    }

    /**
     * Loads all pages of the collection and merges them.
     *
     * @param account
     * @param broadcasterId
     * @param categoryId
     * @param l
     */
    public APCollectionLoader(String account, String broadcasterId, String categoryId, AsyncTaskListener l) {
        this(account, broadcasterId, categoryId, -1, l);
    }

    /**
     * Loads a single page of the collection, or all pages of it merged together.
     *
     * @param account
     * @param broadcasterId
     * @param categoryId
     * @param page          if it is not greater than 0, all pages are loaded.
     * @param l
     */
    public APCollectionLoader(String account, String broadcasterId, String categoryId, int page, AsyncTaskListener l) {

        super(l);

        mAccountId = account;
        mBroadcasterId = broadcasterId;
        mCollectionId = categoryId;

        // Single-page mode keeps the caller's listener; only the merge-all branch replaces it.
        if (page > 0) {
            mPageId = page;
        } else if(page <= 0) {

            mPageId = 1;
            final String collectionId = categoryId;
            final String accountId = account;
            final String broadcaster = broadcasterId;
            final AsyncTaskListener listener = l;
            // The caller's listener is kept as listener and hears results only through this page-1
            // listener or the merger.
            asyncTaskListener = new PageTaskListener(1) {
                @Override
                public void onPageLoaded(APCollection collection) {
                    String errorMessage = null;
                    if (APCollectionLoader.this.collection != null) {
                        APPagination pagination = collection.getPagination();
                        if (pagination != null) {
                            // Example: 45 total items at 20 per page give 3 pages, so pages 2 and
                            // 3 are requested after page 1 goes into the merger.
                            int totalPages = getNumberOfPages(pagination);
                            if (totalPages <= 1) {
                                // only one page so can just return.
                                listener.onTaskComplete(collection);
                            } else {
                                PageMerger pageMerger = new PageMerger(totalPages, listener);
                                pageMerger.addPage(getPageId(), collection);
                                // Each extra loader gets a positive page, so it runs in
                                // single-page mode and reports to the merger instead of merging
                                // again.
                                for (int i = 2; i <= totalPages; i++) {
                                    new APCollectionLoader(accountId, broadcaster, collectionId, i,
                                            new PageTaskListener(i) {
                                                @Override
                                                public void onPageLoaded(APCollection collection) {
                                                    pageMerger.addPage(getPageId(), collection);
                                                }

                                                @Override
                                                public void handleException(Exception e) {
                                                    pageMerger.handleError(e);
                                                }

                                            }).loadBean();
                                }
                            }
                        } else {
                            errorMessage = "Pagination was not found.";
                        }
                    } else {
                        errorMessage = "The returned collection was null.";
                    }
                    if (errorMessage != null) {
                        // Both failure cases end here, tagged with the collection id and page 1,
                        // and reach the caller instead of a result.
                        errorMessage = errorMessage + " Collection id = "
                                + mCollectionId + ", pageID = " + getPageId();
                        APLogger.error(TAG, errorMessage);
                        listener.handleException(new Exception(errorMessage));
                    }
                }

                @Override
                public void handleException(Exception e) {
                    listener.handleException(e);
                }
            };
        }
    }

    public APCollectionLoader() {
        super();
    }


    @Override
    public void loadBean() {
        // Rebuilds the URL from the stored ids and page right before each request.
        rePrepareQueryURL(mPageId);
        super.loadBean();
    }

    @Override
    public APModel getBean() {
        return collection;
    }

    /**
     * A value set here is overwritten when loadBean rebuilds the URL.
     */
    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        this.collection = (APCollection) loader.getBean();
    }

    @Override
    protected APLoader fromJson(String json) {

        GsonBuilder builder = new GsonBuilder();
        // Gson cannot create an interface type by itself, so the adapter decides how each
        // Collectable item is built.
        builder.registerTypeAdapter(Collectable.class, new CollectionInterfaceAdapter<Collectable>());
        Gson gson = builder.create();

        APCollection apCollection = gson.fromJson(json, APCollection.class);

        APCollectionLoader loader = new APCollectionLoader();
        loader.collection = apCollection;
        return loader;
    }

    /**
     * Tags a callback with its page and turns a finished task's result, cast to APCollection, into
     * an onPageLoaded call; start events are ignored.
     */
    static abstract class PageTaskListener implements AsyncTaskListener {
        private int pageId;

        public PageTaskListener(int pageId) {
            this.pageId = pageId;
        }

        @Override
        public void onTaskStart() {
            //do nothing.
        }

        @Override
        public void onTaskComplete(Object result) {
            dispatchCollection((APCollection) result);
        }

        public int getPageId() {
            return pageId;
        }

        public void dispatchCollection(APCollection result) {
            onPageLoaded(result);
        }

        public abstract void onPageLoaded(APCollection result);
    }

    /**
     * Pages are stored by id, so arrival order does not matter: three pages arriving as 3, 1, 2
     * still yield page 1's items, then 2's, then 3's.
     */
    static class PageMerger {


        private int pageCount;
        private int receivedCount;
        private Map<Integer, APCollection> pages;
        private AsyncTaskListener<APCollection> listener;
        boolean failed = false;


        public PageMerger(int count, AsyncTaskListener<APCollection> aListener) {
            this.pageCount = count;
            this.listener = aListener;
            pages = new HashMap<Integer, APCollection>(count);
        }

        public void handleError(Exception e) {
            failed = true;
            if (listener != null) {
                listener.handleException(e);
            }
        }

        public void addPage(int pageId, APCollection result) {
            // Once failed, later pages are dropped so no result follows an error.
            if (!failed) {
                if (result != null) {
                    receivedCount++;
                    pages.put(pageId, result);
                    // Merging runs only when the last expected page arrives; page 1's result list
                    // is extended in place, and that page object goes to the caller.
                    if (receivedCount == pageCount) {
                        APCollection firstPage = pages.get(1);
                        for (int i = 2; i <= pages.size(); i++) {
                            List<Collectable> nextPageItems = pages.get(i).getResults();
                            firstPage.getResults().addAll(nextPageItems);
                        }
                        notifyComplete(firstPage);
                    }
                } else {
                    // A null page counts as an error; page 1 supplies the id for the message if it
                    // has already arrived.
                    APCollection firstPage = pages.get(1);
                    String id = firstPage != null ? firstPage.getId() : null;
                    String errorMessage = "The returned collection was null. id = " + id + ", Page id = " + pageId;
                    handleError(new Exception(errorMessage));
                }
            }
        }

        void notifyComplete(APCollection aCollection) {
            if (listener != null) {
                listener.onTaskComplete(aCollection);
            }
        }
    }

    void rePrepareQueryURL(int page) {
        Uri.Builder b = new Uri.Builder();
        b.scheme(getUriScheme())
                .authority(APLoaderRequestsHelper.getUriAuthority()).appendPath("v12").appendPath("accounts")
                .appendPath(mAccountId).appendPath("broadcasters").appendPath(mBroadcasterId).appendPath("collections").appendPath(mCollectionId)
                .appendPath(ITEMS_JSON);
        queryUrl = b.build().toString();

        APLogger.debug(TAG, "Url " + queryUrl);

        HashMap<String, String> args = new HashMap<String, String>();
        args.put(PAGE, page + "");
        queryUrl = super.prepareQueryURL(queryUrl, args);
    }

    /**
     * Package-private and overridable; the scheme comes from here while the authority is read
     * straight from the helper.
     */
    String getUriScheme() {
        return APLoaderRequestsHelper.getUriScheme();
    }

    /**
     * Divides as doubles and rounds up so a partial last page counts, e.g. 41 items at 20 per page
     * give 3; 0 items give 0 pages, which the caller treats like a single page.
     */
    int getNumberOfPages(APPagination pagination) {
        double totalItems = pagination.getTotal_items();
        double itemsPerPage = pagination.getItems_per_page();
        if (itemsPerPage == 0) {
            itemsPerPage = DEFAULT_MAX_ITEMS_PER_PAGE;
        }
        return (int) Math.ceil(totalItems / itemsPerPage);
    }


}
