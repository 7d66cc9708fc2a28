/*
 * Abstract Android layout that fetches its own component data according to the metadata's source
 * type, turns the result into image holders and hands them to a subclass through
 * onHoldersDataLoaded the first time and refreshAdapter afterwards. load() dispatches on the
 * source type: network loaders report to a TaskResultListener, which rebuilds the shared holders
 * list, updates title, background and text, notifies any external listener and schedules a
 * timer-driven reload when the result can expire. Preloaded, broadcaster and web-url sources fill
 * holders synchronously. Metadata must be set before load(), because every path reads
 * getMetaData().
 */
package com.calletro.genericapp.components.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.atom.helpers.MediaItemIdentifier;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.interfaces.APExpirable;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APLink;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.NextProgramHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A component layout that is not a drop in to a shelf - it loads it component data and
 * populates a adapter \ recyclerview by itself.
 */
public abstract class StandAloneComponentLayout extends ComponentLayout {


    /**
     * Shared list handed to subclasses; init and the favorites and broadcasters paths replace the
     * reference, while the async listener clears and refills it in place.
     */
    protected ArrayList<ImageLoader.ImageHolder> holders;
    /**
     * Becomes true only after the first async result went through onHoldersDataLoaded, so later
     * results (including timer reloads) go to refreshAdapter instead.
     */
    boolean loaded = false;

    /**
     * Time of the pending scheduled reload, or null when none is pending; compared against new
     * expiry times to keep only the earliest.
     */
    private Date refreshDate;
    private Timer refreshTimer;
    /**
     * Handler of the latest channel load; callbacks from any other handler are discarded by
     * identity comparison.
     */
    private NextProgramHandler nextProgramHandler;

    public StandAloneComponentLayout(Context context) {
        super(context);
        initStandAloneComponentLayout(context);
    }

    public StandAloneComponentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStandAloneComponentLayout(context);
    }

    /**
     * Field initializers run after the super constructor returns, so this is false when
     * initStandAloneComponentLayout runs from either constructor.
     */
    boolean isInitiated = false;

    /**
     * Runs once per instance; casts the context to Activity, so building this layout from a
     * non-Activity context fails with ClassCastException.
     */
    private void initStandAloneComponentLayout(Context context) {

        if (!isInitiated) {
            holders = new ArrayList<>();

            //get the root holder that you want to add the background
            backgroudView = (ImageView) ((Activity) context).findViewById(R.id.bg_iv);
            isInitiated = true;
        }
    }

    @Override
    protected void handleRecycledVIew(ComponentMetaData componentMetaData) {
        // A recycled view gets new metadata and is emptied rather than re-inflated.
        updateMetaData(componentMetaData);
    }

    /**
     * Clearing and pushing an empty list keeps the previous component's items from showing while
     * new data loads; the loading spinner is optional in the layout.
     */
    private void updateMetaData(ComponentMetaData componentMetaData) {
        setMetaData(componentMetaData);


        //handling empty lists
        holders.clear();
        refreshAdapter(holders);

        ProgressBar bar = (ProgressBar) findViewById(R.id.loading_image);
        if (bar != null) {
            bar.setVisibility(VISIBLE);
        }
    }

    /**
     * No current metadata always forces inflation; in UI builder mode only a different layout name
     * does, otherwise a different component type also does, e.g. same layout with type changed
     * returns true outside the builder but false inside it.
     */
    @Override
    public boolean shouldInflateLayout(ComponentMetaData componentMetaData) {
        ComponentMetaData metaData = getMetaData();
        if (metaData == null) {
            return true;
        }

        if (GenericAppConfigurationUtil.isUIBuilder()) {
            return !getMetaData().getComponentStyle().getComponentLayout().equals(componentMetaData.getComponentStyle().getComponentLayout());
        } else {
            return !getMetaData().getComponentType().equals(componentMetaData.getComponentType()) ||
                    !getMetaData().getComponentStyle().getComponentLayout().equals(componentMetaData.getComponentStyle().getComponentLayout());
        }
    }

    /**
     * Uses holders supplied by the caller instead of fetching; load() is not called here.
     */
    public void init(ComponentMetaData componentMetaData, ArrayList<ImageLoader.ImageHolder> holders) {
        init(componentMetaData);

        this.holders = holders;
        onHoldersDataLoaded();
    }

    @Override
    public void load() {
        // first set relevant background image
        ComponentsUtil.setBackgroundImageFromResources(this.getContext(), getMetaData(),this.backgroudView);
        // Dropping the reference makes callbacks from a channel handler started by an earlier load
        // stale.
        nextProgramHandler = null;

        // Source types not listed here load nothing and leave holders untouched.
        switch (getMetaData().getSourceType()) {
            case COLLECTION:
                loadCollection();
                break;

            case CATEGORY:
                loadCategory();
                break;

            case ITEM_LIST:
                loadItemList();
                break;

            case PRELOADED_DATA:
                setFavoritesHolders(getComponentMetaData());
                break;
            case BROADCASTERS:
                setBroadcastersHolders(getComponentMetaData());
                break;
            case ATOM_FEED:
                loadAtomFeed();
                break;
            case CHANNEL:
                loadChannel();
                break;
            case WEB_URL:
                loadWebUrl();
                break;
        }
    }

    /**
     * Simply repeats load(), so the loaders decide whether data comes from cache or network.
     */
    public void reload() {
        /* Needs to be re-fetched from the cache, or performed an api call */
        load();
    }


    /**
     * Holders are produced synchronously and delivered to the subclass at once, without touching
     * the loaded flag.
     */
    private void setFavoritesHolders(ComponentMetaData componentMetaData) {
        holders = getFavoritesHolders(componentMetaData);
        onHoldersDataLoaded();
    }

    private void setBroadcastersHolders(ComponentMetaData componentMetaData) {
        holders = getBroadcastersHolders(componentMetaData);
        onHoldersDataLoaded();
    }

    private void loadCategory() {
        // Each loader gets a fresh listener; results are matched by the current source type, not
        // by which loader produced them.
        APCategoryLoader categoryLoader = new APCategoryLoader(
                new TaskResultListener()
                , getMetaData().getDataSourceId()
                , AppData.getProperty("accountId")
                , AppData.getProperty("broadcasterId"));

        categoryLoader.loadBean();
    }

    private void loadChannel() {
        final ComponentMetaData mtaData = getMetaData();

        final TaskResultListener loaderListener = new TaskResultListener();

        // Falls back to 50 programs when no positive maximum is configured, e.g. max 0 gives 50,
        // max 12 gives 12.
        int programsNum = mtaData.getMaxItemsNum() > 0 ? mtaData.getMaxItemsNum() : 50;

        final NextProgramHandler nextProgramHandler = new NextProgramHandler(mtaData.getDataSourceId(), programsNum);
        this.nextProgramHandler = nextProgramHandler;

        nextProgramHandler.setStateChangeListener(new NextProgramHandler.ProgramStateChangeListener() {
            @Override
            public void onProgramStateChanged(int state, List<APProgram> mockProgramList, String channelId, boolean isLoaded) {
                // Ignores updates from a handler that a newer load replaced or load() cleared.
                if (nextProgramHandler != StandAloneComponentLayout.this.nextProgramHandler) {
                    return;
                }
                // Wrapping the list in a programs guide routes it through the CHANNEL branch of
                // the listener.
                APProgramsGuide apProgramsGuide = new APProgramsGuide(mockProgramList);
                loaderListener.onTaskComplete(apProgramsGuide);

            }
        });
        nextProgramHandler.start();
    }

    // for link category in the shelf UI designer - we created Fake category - with link to web.
    // it could be either image or video.
    private void loadWebUrl() {
        // The data source id is used as the link URL; holders are appended to the current list
        // without clearing it first.
        APCategory link_category = mockLinkCategory(getMetaData().getDataSourceId());

        holders.addAll(ImageHoldersUtil.createCategoryImageHolders(link_category, getMetaData()));
        onHoldersDataLoaded();
    }

    /**
     * Builds an in-memory generic category whose only content is the link, so category holder
     * creation can be reused.
     */
    private APCategory mockLinkCategory(String url) {
        APLink link = new APLink();
        link.setUrl(url);

        APCategory category = new APCategory();
        category.setLink_type("default");
        category.setLink(link);

        category.setNature(APCategory.Natures.Generic);

        return category;
    }

    private void loadCollection() {
        APCollectionLoader collectionLoader = new APCollectionLoader(
                AppData.getProperty("accountId")
                , AppData.getProperty("broadcasterId")
                , getMetaData().getDataSourceId(), new TaskResultListener());

        collectionLoader.loadBean();
    }

    private void loadItemList() {
        APItemListLoader loader = new APItemListLoader(
                new TaskResultListener()
                , getMetaData().getDataSourceId()
                , AppData.getProperty("accountId")
                , AppData.getProperty("broadcasterId"));

        loader.loadBean();
    }

    private void loadAtomFeed() {
        APAtomFeedLoader loader =
                new APAtomFeedLoader(new TaskResultListener(), getMetaData().getDataSourceId());
        loader.loadBean();
    }


    /**
     * Mutates the given collection in place and returns it; a null showId keeps everything,
     * non-program items are always kept, and programs with an empty or different show id are
     * removed, e.g. showId "7" drops programs with ids "8" or "" and keeps "7".
     */
    public APCollection filterWrongPrograms(APCollection apCollection, String showId) {

        // remove all programs that belong to another show.

        if (showId != null) {
            Iterator<Collectable> it = apCollection.getResults().iterator();

            while (it.hasNext()) {
                Collectable collectable = it.next();
                if (collectable instanceof APProgram) {
                    APProgram program = (APProgram) collectable;
                    if (StringUtil.isEmpty(program.getShow_Category_Id()) || !program.getShow_Category_Id().equals(showId)) {
                        it.remove();
                    }
                }
            }
        }
        return apCollection;
    }


    /**
     * Searches for the background view inside this layout by resource name, unlike the constructor
     * which searches the activity.
     */
    private void handleCMSColorAndImage(APModel apModel) {

        // Applies the CMS color to the background view, then loads the image stored under the
        // metadata's background image key.
        ImageView rootHolder = (ImageView) findViewById(OSUtil.getResourceId("bg_iv"));

        //setting the root holder background color from CMS
        ComponentsUtil.setComponentBackgroundColor(getContext(), getMetaData(), apModel.getColor(), rootHolder);
        //setting the component root background image from CMS
        ComponentsUtil.loadBackgroundImage(apModel.getImage_json(getMetaData().getBackgroundImageKey()), rootHolder);
    }

    private void handleCMSColorAndImage(APAtomFeed apAtomFeed) {
        ImageView rootHolder = (ImageView) findViewById(OSUtil.getResourceId("bg_iv"));

        //need to build the media item identifier
        MediaItemIdentifier.Builder builder = new MediaItemIdentifier.Builder();
        // Identifies the feed's image media under the metadata's background key; only the image is
        // loaded, no color.
        builder.setForm("image").setGroupType("image").setKey(getMetaData().getBackgroundImageKey());
        final String imageUrl = apAtomFeed.getMediaUrl(builder.build());

        //setting the component root background image from CMS
        ComponentsUtil.loadBackgroundImage(imageUrl, rootHolder);
    }

    /**
     * The text view is optional, so layouts without it skip the title.
     */
    private void handleComponentTextView(String text) {
        TextView textView = (TextView) findViewById(OSUtil.getResourceId("component_text"));
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Bridges loader callbacks to this layout and forwards start, completion and errors to the
     * external data-loaded listener when one is set.
     */
    private class TaskResultListener implements AsyncTaskListener {

        @Override
        public void handleException(Exception e) {
            if (getComponentDataLoadedListener() != null) {
                getComponentDataLoadedListener().handleException(e);
            }
        }

        @Override
        public void onTaskComplete(Object apModel) {

            // Cleared before branching, so a result whose type does not match the source type
            // leaves an empty list.
            holders.clear();

            switch (getMetaData().getSourceType()) {
                case COLLECTION:
                    if (apModel instanceof APCollection) {
                        APCollection collection = (APCollection) apModel;
                        String showId = getMetaData().getShowId();
                        holders.addAll(ImageHoldersUtil.createCollectionImageHolders(filterWrongPrograms(collection, showId), getMetaData(), ""));
                        getMetaData().setTitle(((APCollection) apModel).getName());
                    }
                    break;
                case CATEGORY:
                    if (apModel instanceof APCategory) {
                        APCategory category = (APCategory) apModel;
                        holders.addAll(ImageHoldersUtil.createCategoryImageHolders(category, getMetaData(), ""));
                        getMetaData().setTitle(((APCategory) apModel).getName());

                        // Only category sources apply CMS color and background image here.
                        handleCMSColorAndImage((APCategory) apModel);
                    }
                    break;

                case ITEM_LIST:
                    // Item lists arrive as categories and are rendered like them, but without
                    // background handling.
                    if (apModel instanceof APCategory) {
                        ComponentMetaData originalMetaData = getMetaData();
                        APCategory apCategory = (APCategory) apModel;
                        holders.addAll(ImageHoldersUtil.createCategoryImageHolders(apCategory, originalMetaData, ""));
                        originalMetaData.setTitle(apCategory.getName());
                    }
                    break;
                case ATOM_FEED:
                    // Feed results set holders, title, background image and the optional text
                    // view.
                    if (apModel instanceof APAtomFeed) {

                        final ComponentMetaData metaData = getMetaData();
                        APAtomFeed apAtomFeed = (APAtomFeed) apModel;
                        holders.addAll(ImageHoldersUtil.createAtomFeedImageHolders(apAtomFeed, metaData, new String[]{}));
                        getMetaData().setTitle(((APAtomFeed) apModel).getTitle());
                        //update the background color and root holder image
                        handleCMSColorAndImage(apAtomFeed);
                        final String title = ((APAtomFeed) apModel).getTitle();
                        handleComponentTextView(title);
                    }
                    break;
                case CHANNEL:
                    // Channel results only add program holders; title and background are left
                    // unchanged.
                    if (apModel instanceof APProgramsGuide) {
                        final ComponentMetaData data = getMetaData();
                        final List<APProgram> programs = ((APProgramsGuide) apModel).getPrograms();
                        List<ImageLoader.ImageHolder> programsHolders = ImageHoldersUtil.createProgramsHolders(programs, data, "");
                        StandAloneComponentLayout.this.holders.addAll(programsHolders);
                    }
                    break;
            }

            // The first result initializes the subclass; any later one, such as a timer reload or
            // a channel update, refreshes its adapter.
            if (loaded) {
                refreshAdapter(holders);
            } else {
                onHoldersDataLoaded();
                loaded = true;
            }

            if (getComponentDataLoadedListener() != null) {
                getComponentDataLoadedListener().onTaskComplete(apModel);
            }

            // Expirable results schedule a reload at their expiry time.
            if (apModel instanceof APExpirable) {
                Date date = ((APExpirable) apModel).expiresAt();
                StandAloneComponentLayout.this.requestRefreshTask(date);
            }
        }

        @Override
        public void onTaskStart() {
            if (getComponentDataLoadedListener() != null) {
                getComponentDataLoadedListener().onTaskStart();
            }
        }
    }

    protected abstract void onHoldersDataLoaded();

    protected abstract void refreshAdapter(ArrayList<ImageLoader.ImageHolder> holders);

    /**
     * Keeps at most one pending reload, always at the earliest valid expiry.
     */
    private void requestRefreshTask(final Date masterDate) {
        // in case we do not have a date to refresh with, we should do nothing!
        if (masterDate == null || !masterDate.after(new Date())) {
            return;
        }
        // in case we have a pending, future refresh date, which is not later than the master
        // refresh date - we simply ignore and the pending task will take care of the refresh.
        if (refreshDate != null && !refreshDate.after(masterDate)) {
            return;
        }
        // we clear an existing timer task to make sure that new one we set will be executed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // we set the refresh date in the local variable remembering to replace current with new.
        refreshDate = masterDate;
        // A cancelled Timer cannot schedule again, so a new one is created each time.
        refreshTimer = new Timer();
        // this timer task will push an actual task to the queue rather than execute a task.
        // the reason is that in case the timer task will execute a task itself, it will block
        // the internal timer tasks queue, so new timer tasks will not be handled until this one
        // finished its execution, which might take a while.
        refreshTimer.schedule(new TimerTask() {
            // The timer thread holds only a weak reference, so a pending refresh does not keep a
            // discarded layout alive.
            private final WeakReference<StandAloneComponentLayout> weakThis =
                    new WeakReference<>(StandAloneComponentLayout.this);

            @Override
            public void run() {
                final StandAloneComponentLayout ref = weakThis.get();
                if (ref != null) {
                    // Posting moves the reload onto the view's UI thread.
                    ref.post(new Runnable() {
                        @Override
                        public void run() {
                            StandAloneComponentLayout layout = weakThis.get();
                            if (layout != null) {
                                // Must run before reload: the stale refreshDate would otherwise
                                // make requestRefreshTask reject every later expiry, since it is
                                // not after the new date.
                                layout.clearRefreshTask();
                                layout.reload();
                            }
                        }
                    });
                }
            }
        }, refreshDate);
    }

    /**
     * Cancels any pending timer and resets the date so a future expiry can be scheduled.
     */
    private void clearRefreshTask() {
        // we first clear the timer in case there is a scheduled timer task not yet executed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // we clear the refresh date, which will make it ready for a future setting.
        refreshDate = null;
    }
}
