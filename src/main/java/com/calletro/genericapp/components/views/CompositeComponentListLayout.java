/*
 * Builds one scrolling list, either a vertical ListView or a horizontal HListView depending on
 * which view the layout holds under R.id.list, out of the child components listed in a screen
 * definition. load counts the data loads that must finish, starts them, and each loader listener
 * stores its image holders in componentsHolders (or, for children of a dynamic list or group, in
 * secondLevelComponentsHolders) and counts a completion. Once the completed count equals the
 * needed count, onLoadFinished folds group slices in and setAdapter turns the holder maps into
 * CompositeRowHolder rows. CompositeRowAdapter then creates or reuses one view per row according
 * to its component type. Results that expire schedule a timer that reloads everything, which is
 * paused and resumed with the lifecycle.
 */
package com.calletro.genericapp.components.views;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.WrapperListAdapter;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType;
import com.calletro.genericapp.components.styles.RefreshComponentStyle;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.components.utils.CompositeDynamicRowHolder;
import com.calletro.genericapp.components.utils.CompositeRowHolder;
import com.calletro.genericapp.components.utils.DFPAdUtil;
import com.calletro.genericapp.components.utils.DynamicListComponentUtil;
import com.calletro.genericapp.components.utils.GroupComponentHelper;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.interfaces.APExpirable;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.player.defaultplayer.gmf.view.OnScrollListener;
import com.calletro.player.defaultplayer.gmf.view.ScrollHelper;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.CustomTextView;
import com.calletro.util.ui.NextProgramHandler;

import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fields such as emptyText and backgroudView, and helpers such as getMetaData, getFavoritesHolders
 * and displayEmptyTextView, are inherited rather than declared here. init must run before load,
 * because it creates loadedComponents and finds the progress bar that the load path and the
 * listeners use.
 */
public class CompositeComponentListLayout extends ComponentLayout
{

    /**
     * Top-level child metadata mapped to its loaded holders. Iteration order is the row order in
     * setAdapter, and a LinkedHashMap keeps a key's first insertion position when it is put again.
     * That is why null placeholders are put before results arrive: results come back out of order,
     * but rows keep the order in which the keys were first inserted. A null value means either not
     * loaded yet or a self-rendering type such as IMAGE_VIEW.
     */
    protected LinkedHashMap<ComponentMetaData, List<ImageHolder>>                       componentsHolders;
    /**
     * Outer component mapped to a map of its child components and their holders. It is used for
     * DYNAMIC_COMPONENT_LIST entries with explicit children and for container slices loaded out of
     * a GROUP result. load sets it to null each time, and it is created lazily when first needed.
     */
    protected LinkedHashMap<ComponentMetaData, LinkedHashMap<ComponentMetaData, List<ImageHolder>>> secondLevelComponentsHolders;

    /**
     * For each GROUP component, the map returned by groupComponentHelper.sliceUpGroup. It is
     * filled in onTaskComplete and handed to substituteGroups in onLoadFinished.
     */
    protected LinkedHashMap<ComponentMetaData, LinkedHashMap<ComponentMetaData, List<ImageHolder>>> slicedGroups = new LinkedHashMap<>();

    /**
     * Number of loads that must complete before rows are built. It rises as group containers and
     * section pickers discover extra loads and falls when a load fails. load replaces this counter
     * and the next one with new instances instead of resetting them, so listeners from an earlier
     * load, which hold the old instance, can recognise themselves as stale.
     */
    protected AtomicInteger numOfLoadNeeded = new AtomicInteger(0);
    /**
     * Number of loads that have completed. onLoadFinished builds the adapter when it equals
     * numOfLoadNeeded.
     */
    protected AtomicInteger currentloadNum  = new AtomicInteger(0);

    /**
     * Paddings in pixels, computed in init from dp. Used for the list's own padding and subtracted
     * again when sizing grid cells.
     */
    protected int mLeftPadding = 0;
    protected int mRightPadding = 0;
    protected int mTopPadding = 0;
    protected int mBottomPadding = 0;

    /**
     * Whether init adds an empty header or footer view to produce a divider-sized gap above the
     * first row or below the last.
     */
    protected boolean showTopPadding = false;
    protected boolean showBottomPadding = false;

    /**
     * init assigns exactly one of these two, according to the class of the R.id.list view.
     * isVertical reports whether list is set.
     */
    protected ListView list;
    protected HListView horizontalList;

    /**
     * Components whose first result has already been counted, plus the section-picker children
     * that are not loaded yet. onTaskComplete uses this set to tell a repeated result, which
     * triggers a rebuild and refresh, from a first result, which counts toward the total.
     */
    private HashSet<ComponentMetaData> loadedComponents;


    /**
     * Pending expiry-driven reload and the time it fires. onPause cancels the timer but keeps the
     * date so that onResume can reload or reschedule.
     */
    private Timer   refreshTimer;
    private Date    refreshDate;

    /**
     * Built by setupScrollListener. This is the only reference kept to it.
     */
    private ScrollHelper mScrollHelper;

    private ProgressBar progressBar;

    /**
     * Last adapter this layout created. It is reused, by swapping its data, while it is still the
     * adapter the list shows.
     */
    private CompositeRowAdapter adapter;

    /**
     * Distinct image keys, gathered once in init and passed as an array to every ImageHoldersUtil
     * factory so that holders carry the images the cells need.
     */
    private List<String> flatImagesKeysList = new ArrayList<>();

    private GroupComponentHelper groupComponentHelper = new GroupComponentHelper();

    /**
     * Tab index the user last picked. It is passed to a rebuilt SectionPickerComponent so the
     * selection survives view recreation.
     */
    private int selectedSectionPickerTabPosition;

    /**
     * Reacts to a tab change by pointing the matching section child at the new data source and
     * loading it. The old children's entries are removed before the load, because the listener
     * created by loadData appends a fresh placeholder for the new child. The new result then
     * reaches onTaskComplete, where a child already in loadedComponents leads to a full rebuild
     * and refresh.
     */
    private SectionPickerComponent.ISectionPicker sectionPicker = new SectionPickerComponent.ISectionPicker()
    {
        @Override
        public void onSelectionChanged(int index, String sectionId, ComponentMetaData.DataSourceType dataSourceType)
        {
            selectedSectionPickerTabPosition = index;
            ComponentMetaData innerComponentMetaData = getSectionPickerInnerComponentMetaData(index,
                    getMetaData());
            if (innerComponentMetaData != null)
            {
                innerComponentMetaData.setDataSourceId(sectionId);
                innerComponentMetaData.setSourceType(dataSourceType);
                removeOldSectionPickerInnerMetaData();
                loadData(innerComponentMetaData);
            }
        }
    };

    /**
     * True until the first SectionPickerComponent is built. For right-to-left metadata that first
     * build selects the last tab; later builds use selectedSectionPickerTabPosition.
     */
    private boolean toUseInitSectionPickerPosition = true;
    /**
     * Set by initInjector. It supplies banner metadata and icon setters, and both are read
     * synchronously with blockingFirst on the binding thread.
     */
    ComponentRepository componentRepository;

    public CompositeComponentListLayout(Context context)
    {
        super(context);
        // Injection runs in every constructor so that componentRepository is set before init, load
        // or getView can use it.
        initInjector();
    }

    public CompositeComponentListLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initInjector();
    }

    private void initInjector()
    {
        GenericApplication.getApplication().getGenericApplicationComponent().inject(this);
    }

    /**
     * Derives paddings, image keys and divider spacing from the metadata, and configures whichever
     * list view the layout holds. It also finds the progress bar, empty text and background image
     * view that later steps show, hide or fill.
     */
    @Override
    public void init(ComponentMetaData componentMetaData)
    {
        super.init(componentMetaData);
        loadedComponents = new HashSet<>();
        // A nonzero combined side padding wins over the separate left and right values, and a
        // nonzero top/bottom value wins over separate top and bottom. Example: side padding 0 and
        // left padding 12 give convertDPToPixels(12); side padding 8 gives convertDPToPixels(8) on
        // both sides.
        mLeftPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : componentMetaData.getLeftPadding());
        mRightPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : componentMetaData.getRightPadding());
        mTopPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : componentMetaData.getTopPadding());
        mBottomPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : componentMetaData.getBottomPadding());
        // Divider height in pixels. It becomes the ListView divider height, or the HListView
        // divider width for a horizontal list.
        int spaceBetween = OSUtil.convertDPToPixels(componentMetaData.getComponentStyle().getDividerHeight());
        // Row layouts of a dynamic list take precedence as the key source, with duplicates
        // skipped. Otherwise each child's image key is added as is, without the duplicate check.
        if (componentMetaData.getDynamicRowsMetaData() != null && componentMetaData.getDynamicRowsMetaData().getRowsMetaData() != null)
        {
            for (int i = 0; i < componentMetaData.getDynamicRowsMetaData().getRowsMetaData().size(); i++)
            {
                List<String> keys = componentMetaData.getDynamicRowsMetaData().getRowsMetaData().get(i).getCellImagesKeys();
                for (String cellImageKey : keys)
                {
                    if (!flatImagesKeysList.contains(cellImageKey))
                    {
                        flatImagesKeysList.add(cellImageKey);
                    }
                }
            }
        } else if (componentMetaData.getComponents() != null)
        {
            List<ComponentMetaData> innerComponentsMetaData = componentMetaData.getComponents();
            for (ComponentMetaData innerComponentMetaData : innerComponentsMetaData)
            {
                String cellImageKey = innerComponentMetaData.getImageJsonKey();
                flatImagesKeysList.add(cellImageKey);
            }
        }
        showTopPadding = componentMetaData.getComponentStyle().showTopPadding();
        showBottomPadding = componentMetaData.getComponentStyle().showBottomPadding();

        View listView = findViewById(R.id.list);
        // If the view is neither a ListView nor an HListView, both list fields stay null.
        if (listView instanceof ListView)
        {
            list = (ListView) listView;
            list.setDividerHeight(spaceBetween);
            list.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            // With clipping off, rows scroll through the padding area and may draw beyond their
            // bounds, instead of being cut at the padded edge.
            list.setClipChildren(false);
            list.setClipToPadding(false);
            // The empty header plus enabled header dividers yields one divider gap above the first
            // row. Adding a header makes the list wrap its adapter, which is why setAdapter
            // unwraps WrapperListAdapter before comparing.
            if (showTopPadding)
            {
                list.addHeaderView(new LinearLayout(getContext()));
                list.setHeaderDividersEnabled(true);
            }
            if (showBottomPadding)
            {
                list.addFooterView(new LinearLayout(getContext()));
                list.setFooterDividersEnabled(true);
            }

            // Pull-to-refresh is configured only when the app runs from the UI builder definition.
            if (AppData.isUIBuilder())
            {
                setSwipeRefreshLayout();
            }
        } else if (listView instanceof HListView)
        {
            horizontalList = (HListView) listView;
            horizontalList.setDividerWidth(spaceBetween);
            horizontalList.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            horizontalList.setClipChildren(false);
            horizontalList.setClipToPadding(false);
            if (showTopPadding)
            {
                horizontalList.addHeaderView(new LinearLayout(getContext()));
                horizontalList.setHeaderDividersEnabled(true);
            }
            if (showBottomPadding)
            {
                horizontalList.addFooterView(new LinearLayout(getContext()));
                horizontalList.setFooterDividersEnabled(true);
            }
        }
        // Runs after the list fields are assigned, because the scroll helper attaches to whichever
        // one exists.
        setupScrollListener();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyText = (CustomTextView) findViewById(R.id.empty_text);
        backgroudView = (ImageView) findViewById(R.id.bg_iv);
    }

    /**
     * Enables pull-to-refresh only for the PULL and AUTO_AND_PULL refresh types, and only when the
     * hosting fragment is a GenericSetBaseFragment, whose refreshFragment handles the gesture. In
     * every other case with both a view and a style, the layout is disabled. When the view or the
     * style is missing, nothing is changed.
     */
    private void setSwipeRefreshLayout()
    {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        RefreshComponentStyle refreshComponentStyle = getMetaData().getComponentStyle().getRefreshStyle();
        if (swipeRefreshLayout != null && refreshComponentStyle != null)
        {
            ZappScreen.RefreshType refreshType = refreshComponentStyle.getRefreshType();
            if (isSwipeRefreshEnabled(refreshType) && getFragmentContainer() instanceof GenericSetBaseFragment)
            {
                if (StringUtil.isNotEmpty(refreshComponentStyle.getLoaderColor()))
                {
                    // Color.parseColor expects a string such as "#FF0000" and throws
                    // IllegalArgumentException on text it cannot parse.
                    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor(refreshComponentStyle.getLoaderColor()));
                }
                swipeRefreshLayout.setOnRefreshListener(() -> ((GenericSetBaseFragment) getFragmentContainer()).refreshFragment());
            } else
            {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    private boolean isSwipeRefreshEnabled(ZappScreen.RefreshType refreshType)
    {
        return ZappScreen.RefreshType.PULL.equals(refreshType) || ZappScreen.RefreshType.AUTO_AND_PULL.equals(refreshType);
    }

    @Override
    public void load()
    {
        load(getMetaData().getComponents());
    }

    /**
     * Same as load. It is the entry point used by the refresh timer and by onResume when an expiry
     * has passed.
     */
    public void reload()
    {
        load();
    }

    /**
     * Resets load state, then makes two passes over the components: the first counts every load
     * that must finish, and the second starts them. Counting first matters because some sources
     * complete synchronously inside the second pass (BANNER, PRELOADED_DATA, BROADCASTERS,
     * WEB_URL). If the count were still growing, onLoadFinished could see equal counts early and
     * build the rows before the other loads were done.
     */
    public void load(final List<ComponentMetaData> components)
    {
        // Cancels any pending expiry reload and forgets its date, so the results of this load may
        // schedule a new one.
        clearRefreshTask(true);
        numOfLoadNeeded = new AtomicInteger(0);
        secondLevelComponentsHolders = null;
        currentloadNum = new AtomicInteger(0);
        if (loadedComponents != null)
        {
            loadedComponents.clear();
        }
        componentsHolders = new LinkedHashMap<ComponentMetaData, List<ImageHolder>>(components.size());
        // First pass: count the loads that must finish before the adapter is built
        for (ComponentMetaData innerComponentMetaData : components)
        {
            switch (innerComponentMetaData.getComponentType())
            {
                // These types render themselves. They only need a placeholder for their row
                // position and add nothing to the count.
                case IMAGE_VIEW:
                case MATCH_BOX:
                case NEXT_GP:
                    componentsHolders.put(innerComponentMetaData, null);
                    break;
                case GROUP:
                case STANDINGS:
                case FIXTURES:
                case LIVE_TICKER:
                case SQUAD:
                case TOP_PLAYER:
                case TRANSFERS:
                case LIVE_MATCH:
                case INFO:
                case STATS:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_CALENDAR:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                case CAROUSEL:
                case BUTTON:
                case HORIZONTAL_LIST:
                case RECYCLER_VIEW:
                case GRID:
                case LIST:
                case GENERIC_COMPONENT:
                case WEB_VIEW:
                case BANNER:
                case RN_INLINE_VIDEO:
                    // Example: components [IMAGE_VIEW, LIST, WEB_VIEW] give numOfLoadNeeded 2,
                    // because the image view needs no load.
                    numOfLoadNeeded.incrementAndGet();
                    break;
                case SECTION_PICKER:
                    numOfLoadNeeded.incrementAndGet();
                    break;
                // Without explicit children the dynamic list loads its own source once. With
                // children, each child counts as one load and gets an empty list in a fresh inner
                // map, prepared before the loads start so listeners can store into it. Example:
                // three children add 3.
                case DYNAMIC_COMPONENT_LIST:
                    ArrayList<ComponentMetaData> dynamicComponents = innerComponentMetaData.getComponents();
                    if (dynamicComponents.size() == 0)
                    {
                        numOfLoadNeeded.incrementAndGet();
                    } else
                    {
                        if (secondLevelComponentsHolders == null)
                        {
                            secondLevelComponentsHolders = new LinkedHashMap<>();
                        }
                        LinkedHashMap<ComponentMetaData, List<ImageHolder>> map = new LinkedHashMap<>();
                        for (ComponentMetaData childDataComponentMetaData : dynamicComponents)
                        {
                            map.put(childDataComponentMetaData, new ArrayList<>());
                            numOfLoadNeeded.incrementAndGet();
                        }
                        secondLevelComponentsHolders.put(innerComponentMetaData, map);
                    }
                    break;
            }
        }

        // Second pass: start the loads
        for (ComponentMetaData innerComponentMetaData : components)
        {
            switch (innerComponentMetaData.getComponentType())
            {
                case IMAGE_VIEW:
                case MATCH_BOX:
                case NEXT_GP:
                    componentsHolders.put(innerComponentMetaData, null);
                    break;
                case GROUP:
                case STANDINGS:
                case FIXTURES:
                case LIVE_TICKER:
                case SQUAD:
                case TOP_PLAYER:
                case TRANSFERS:
                case LIVE_MATCH:
                case INFO:
                case STATS:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_CALENDAR:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                case BUTTON:
                case HORIZONTAL_LIST:
                case RECYCLER_VIEW:
                case GRID:
                case LIST:
                case CAROUSEL:
                case GENERIC_COMPONENT:
                case RN_INLINE_VIDEO:
                    // The spinner is shown while these sources load and is hidden in
                    // setAdapter(List, int) once rows are built.
                    if (progressBar != null)
                    {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    loadData(innerComponentMetaData);
                    break;
                case WEB_VIEW:
                    loadData(innerComponentMetaData);
                    break;
                // A banner needs no data. Completing it at once counts the load it was given in
                // the first pass.
                case BANNER:
                    updateComponentsHoldersMaps(null, innerComponentMetaData, null);
                    break;
                case SECTION_PICKER:
                    loadData(innerComponentMetaData);
                    break;
                case DYNAMIC_COMPONENT_LIST:
                    ArrayList<ComponentMetaData> dynamicComponents = innerComponentMetaData.getComponents();
                    // This matches the first pass: one own load when there are no children,
                    // otherwise one load per child routed through loadInnerData.
                    if (dynamicComponents.size() == 0)
                    {
                        loadData(innerComponentMetaData);
                    } else
                    {
                        for (ComponentMetaData childDataComponentMetaData : dynamicComponents)
                        {
                            loadInnerData(innerComponentMetaData, childDataComponentMetaData);
                        }
                    }
                    break;
            }
        }
        // Covers the case where nothing needed loading (0 equals 0), such as a screen of image
        // views only, so the rows are still built.
        onLoadFinished();
    }

    /**
     * Dispatches one top-level component by source type. Remote sources get a listener whose
     * constructor inserts a null placeholder and whose callback later counts the completion.
     * PRELOADED_DATA, BROADCASTERS and WEB_URL are resolved on the spot through
     * updateComponentsHoldersMaps. COLLECTION, CATEGORY and BROADCASTERS first apply a background
     * image from resources. Source types not listed start nothing.
     */
    private void loadData(ComponentMetaData innerComponentMetaData)
    {
        switch (innerComponentMetaData.getSourceType())
        {
            case COLLECTION:
                ComponentsUtil.setBackgroundImageFromResources(getContext(), innerComponentMetaData, backgroudView);
                loadCollection(innerComponentMetaData,
                        new ComponentModelListener(innerComponentMetaData));
                break;
            case CATEGORY:
                ComponentsUtil.setBackgroundImageFromResources(getContext(), innerComponentMetaData, backgroudView);
                loadCategory(innerComponentMetaData,
                        new ComponentModelListener(innerComponentMetaData));
                break;
            case ITEM_LIST:
                loadItemList(innerComponentMetaData,
                        new ComponentModelListener(innerComponentMetaData));
                break;
            case ATOM_FEED:
                loadAtomList(innerComponentMetaData,
                        new AtomFeedListener(innerComponentMetaData));
                break;
            case CHANNEL:

                loadChannel(innerComponentMetaData,
                        new ComponentModelListener(innerComponentMetaData));

                break;
            case PRELOADED_DATA:
                updateComponentsHoldersMaps(null, innerComponentMetaData, getFavoritesHolders(innerComponentMetaData));
                break;
            case BROADCASTERS:
                ComponentsUtil.setBackgroundImageFromResources(getContext(), innerComponentMetaData, backgroudView);
                updateComponentsHoldersMaps(null, innerComponentMetaData, getBroadcastersHolders(innerComponentMetaData));
                break;
            case WEB_URL:
                updateComponentsHoldersMaps(null, innerComponentMetaData, null);
                break;
        }
    }

    /**
     * Same dispatch as loadData, but the listeners and the direct path carry the outer component,
     * so results land in that outer component's second-level map. No background image is applied
     * here.
     */
    private void loadInnerData(ComponentMetaData outerComponentMetaData, ComponentMetaData innerComponentMetaData)
    {
        switch (innerComponentMetaData.getSourceType())
        {
            case COLLECTION:
                loadCollection(innerComponentMetaData,
                        new ComponentModelListener(outerComponentMetaData, innerComponentMetaData));
                break;
            case CATEGORY:
                loadCategory(innerComponentMetaData,
                        new ComponentModelListener(outerComponentMetaData, innerComponentMetaData));
                break;
            case ITEM_LIST:
                loadItemList(innerComponentMetaData,
                        new ComponentModelListener(outerComponentMetaData, innerComponentMetaData));
                break;
            case ATOM_FEED:
                loadAtomList(innerComponentMetaData,
                        new AtomFeedListener(outerComponentMetaData, innerComponentMetaData));
                break;
            case CHANNEL:
                loadChannel(innerComponentMetaData,
                        new ComponentModelListener(outerComponentMetaData, innerComponentMetaData));
                break;
            case PRELOADED_DATA:
                updateComponentsHoldersMaps(outerComponentMetaData, innerComponentMetaData, getFavoritesHolders(innerComponentMetaData));
                break;
            case BROADCASTERS:
                updateComponentsHoldersMaps(outerComponentMetaData, innerComponentMetaData, getBroadcastersHolders(innerComponentMetaData));
                break;
            case WEB_URL:
                updateComponentsHoldersMaps(outerComponentMetaData, innerComponentMetaData, null);
                break;
        }
        // A dynamic-list outer gets a null entry so that it owns a row position in
        // componentsHolders. A GROUP outer is skipped, because its own listener has already stored
        // its holders there.
        if (!ComponentType.GROUP.equals(outerComponentMetaData.getComponentType()))
        {
            componentsHolders.put(outerComponentMetaData, null);
        }
    }

    /**
     * Loads programmes through NextProgramHandler, asking for maxItemsNum items or 50 when it is
     * not positive. Each time the handler reports a state change, the listener receives a new
     * APProgramsGuide. A repeated callback therefore reaches onTaskComplete again, where
     * loadedComponents routes it to a rebuild instead of a second count.
     */
    private void loadChannel(final ComponentMetaData componentMetaData, final AsyncTaskListener<APModel> listener)
    {
        int maxItemsNum = componentMetaData.getMaxItemsNum() > 0 ? componentMetaData.getMaxItemsNum() : 50;
        NextProgramHandler numProgramHandler = new NextProgramHandler(componentMetaData.getDataSourceId(), maxItemsNum);
        numProgramHandler.setStateChangeListener(new NextProgramHandler.ProgramStateChangeListener()
        {
            @Override
            public void onProgramStateChanged(int playerState, List<APProgram> nextPrograms, String ctaUrl, boolean isLive)
            {
                APProgramsGuide programsGuide = new APProgramsGuide(nextPrograms);
                listener.onTaskComplete(programsGuide);
            }
        });
        numProgramHandler.start();
    }

    /**
     * The account and broadcaster ids come from AppData properties. The result or exception comes
     * back through the AsyncTaskListener.
     */
    private void loadCategory(ComponentMetaData componentMetaData, AsyncTaskListener<APModel> listener)
    {
        new APCategoryLoader(listener,
                componentMetaData.getDataSourceId(),
                AppData.getProperty("accountId"),
                AppData.getProperty("broadcasterId")).loadBean();
    }

    private void loadCollection(ComponentMetaData componentMetaData, AsyncTaskListener<APModel> listener)
    {
        new APCollectionLoader(AppData.getProperty("accountId"),
                AppData.getProperty("broadcasterId"),
                componentMetaData.getDataSourceId(),
                listener).loadBean();
    }

    private void loadItemList(ComponentMetaData componentMetaData, AsyncTaskListener<APModel> listener)
    {
        new APItemListLoader(listener,
                componentMetaData.getDataSourceId(),
                AppData.getProperty("accountId"),
                AppData.getProperty("broadcasterId")).loadBean();
    }

    /**
     * Atom feeds are addressed only by the data source id, which for these components holds the
     * feed location.
     */
    private void loadAtomList(ComponentMetaData componentMetaData, AsyncTaskListener<APAtomFeed> listener)
    {
        new APAtomFeedLoader(listener,
                componentMetaData.getDataSourceId()).loadBean();
    }

    /**
     * Completion path for sources resolved without a loader. It stores the holders at the top
     * level or under the outer component, counts the completion and checks whether everything is
     * done. The outer map must already exist, because load or handleGroupInnerLoads creates it
     * before any child is dispatched.
     */
    private void updateComponentsHoldersMaps(ComponentMetaData outerComponentMetaData, ComponentMetaData innerComponentMetaData, List<ImageHolder> imageHolders)
    {
        if (outerComponentMetaData == null)
        {
            componentsHolders.put(innerComponentMetaData, imageHolders);
        } else
        {
            secondLevelComponentsHolders.get(outerComponentMetaData).put(innerComponentMetaData, imageHolders);
        }

        currentloadNum.incrementAndGet();
        onLoadFinished();
    }

    /**
     * Synchronized so that two completions cannot interleave the comparison and the adapter build.
     * Example: needed 4 and done 3 does nothing; the fourth completion makes them equal and builds
     * the rows. substituteGroups returns a replacement map, so componentsHolders refers to a new
     * object from then on.
     */
    protected synchronized void onLoadFinished()
    {
        if (currentloadNum.get() == numOfLoadNeeded.get())
        {
            componentsHolders = groupComponentHelper.substituteGroups(componentsHolders, slicedGroups, secondLevelComponentsHolders);
            setAdapter();
        }
    }

    /**
     * Walks componentsHolders in insertion order and turns each component into rows: an optional
     * header row, then one row for widgets that render their own collection, one row per item for
     * LIST, rows of numOfColumns cells for GRID, or one row per dynamic layout row.
     * additionalTypes grows by each dynamic list's row-layout count so the adapter reserves view
     * types for them. innerIndexOffset gives each dynamic list its own offset. The built rows are
     * also returned.
     */
    public List<CompositeRowHolder> setAdapter()
    {
        List<CompositeRowHolder> rowHolders = new ArrayList<>();
        boolean isNoItemsToDisplay = true;
        int additionalTypes = 0;
        int innerIndexOffset = 0;
        ComponentMetaData listComponentMetaData;
        List<ImageHolder> imageHolders;

        for (ComponentMetaData componentMetaData : componentsHolders.keySet())
        {
            imageHolders = componentsHolders.get(componentMetaData);
            listComponentMetaData = componentMetaData;
            // A header row is added when the component has a header and either renders itself or
            // has more than one holder, meaning a header holder plus at least one item. Example:
            // LIST holders [item, header] produce a header row; a lone header holder does not.
            // IMAGE_VIEW with null holders gets a header built from its title and header settings.
            if (listComponentMetaData.getHeader() != null && (isSelfLoadingComponent(componentMetaData) || (imageHolders != null && imageHolders.size() > 1)))
            {
                CompositeRowHolder rowHolder = createHeaderHolder(componentMetaData, imageHolders);
                if (rowHolder != null) rowHolders.add(rowHolder);
            }
            switch (componentMetaData.getComponentType())
            {
                case IMAGE_VIEW:
                case MATCH_BOX:
                    CompositeRowHolder imageViewHolder = getCompositeRowHolder(null, componentMetaData);
                    rowHolders.add(imageViewHolder);
                    isNoItemsToDisplay = false;
                    break;
                case BUTTON:
                case CAROUSEL:
                case HORIZONTAL_LIST:
                case WEB_VIEW:
                case STATS:
                case NEXT_GP:
                case INFO:
                case LIVE_TICKER:
                case LIVE_MATCH:
                case TOP_PLAYER:
                case TRANSFERS:
                case SQUAD:
                case FIXTURES:
                case STANDINGS:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                case FIXTURES_TENNIS_CALENDAR:
                case BANNER:
                case SECTION_PICKER:
                case RN_INLINE_VIDEO:

                    // Widgets that render their own collection get a single row carrying all
                    // holders except the header.
                    CompositeRowHolder innerCompositeRowHolder = getCompositeRowHolder(getHoldersWithoutHeader(imageHolders), componentMetaData);
                    rowHolders.add(innerCompositeRowHolder);
                    isNoItemsToDisplay = false;
                    break;
                case RECYCLER_VIEW:
                    if (!listComponentMetaData.isVertical())
                    {
                        innerCompositeRowHolder = getCompositeRowHolder(getHoldersWithoutHeader(imageHolders), componentMetaData);
                        rowHolders.add(innerCompositeRowHolder);
                        isNoItemsToDisplay = false;
                        break;
                    }
                    // Vertical recycler views are not supported here and are shown as a list
                    APLogger.error("", "Composite component not supported RECYCLER_VIEW vertical component");
                // Vertical recycler views reach this point after the error log and are laid out
                // like LIST.
                case LIST:
                    List<ImageHolder> holders = getHoldersWithoutHeader(imageHolders);
                    if (holders != null && holders.size() > 0)
                    {
                        isNoItemsToDisplay = false;
                        // The list is truncated to the component's maximum item count before rows
                        // are made. index is the 1-based count of items emitted so far, and
                        // shouldInjectBanner decides from it and adRepeatCount whether a banner
                        // row follows the current item.
                        removeExtraItems(holders, listComponentMetaData.getMaxItemsNum());
                        CompositeRowHolder rowHolder;
                        int index = 0;
                        for (ImageHolder imageHolder : holders)
                        {
                            rowHolder = new CompositeRowHolder(1, componentMetaData);
                            rowHolder.addHolder(imageHolder, null);
                            // Compared by reference, so only the row built from the first holder
                            // gets the component's top padding in getView.
                            rowHolder.setIsFirstInComponent(imageHolder == holders.get(0));
                            rowHolders.add(rowHolder);

                            if (DFPAdUtil.shouldInjectBanner(listComponentMetaData.isInsertBanner(), ++index, listComponentMetaData.getAdRepeatCount()))
                            {
                                rowHolders.add(getBannerRowHolder(componentMetaData));
                            }
                        }
                    }
                    break;
                case GRID:
                    List<ImageHolder> holdersList = getHoldersWithoutHeader(imageHolders);
                    if (holdersList != null && holdersList.size() > 0)
                    {
                        CompositeRowHolder rowHolder;
                        int noColumns = listComponentMetaData.getComponentStyle().getNumOfColumns();
                        removeExtraItems(holdersList, listComponentMetaData.getMaxItemsNum());
                        // Rows are ceil(items / columns), and missing cells in the last row are
                        // filled with null. Example: 7 items in 3 columns give 3 rows, the last
                        // being [item7, null, null].
                        int noRows = (int) Math.ceil((double) holdersList.size() / noColumns);
                        int adRepeatCount = listComponentMetaData.getAdRepeatCount();
                        int bannerCounter = 0;
                        for (int i = 0; i < noRows; i++)
                        {
                            rowHolder = new CompositeRowHolder(noColumns, componentMetaData);
                            for (int j = 0; j < noColumns; j++)
                            {
                                int pos = (i * noColumns) + j;
                                bannerCounter++;
                                if (pos < holdersList.size())
                                {
                                    rowHolder.addHolder(holdersList.get(pos), null);
                                } else
                                {
                                    rowHolder.addHolder(null, null);
                                }
                            }
                            rowHolder.setIsFirstInComponent(i == 0);
                            rowHolders.add(rowHolder);
                            // bannerCounter counts cells, including null fillers, and is capped at
                            // adRepeatCount when passed. Example with 3 columns and adRepeatCount
                            // 4: after row 1 the counter is 3, so 3 is passed; after row 2 it is
                            // 6, so 4 is passed, and if a banner is added it drops to 2.
                            if (DFPAdUtil.shouldInjectBanner(listComponentMetaData.isInsertBanner(), bannerCounter >= adRepeatCount ? adRepeatCount : bannerCounter, adRepeatCount))
                            {
                                rowHolders.add(getBannerRowHolder(componentMetaData));
                                bannerCounter -= adRepeatCount;
                            }
                        }
                        isNoItemsToDisplay = false;
                    }
                    break;
                case DYNAMIC_COMPONENT_LIST:
                    // noRows is the number of row layouts in the metadata, not the number of data
                    // rows. Each layout is one extra view type.
                    int noRows = listComponentMetaData.getDynamicRowsMetaData().getRowsMetaData().size();
                    additionalTypes += noRows;
                    int relativePos = 0;
                    List<DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder>> rowCellsList;
                    // Children loaded separately are grouped from the second-level map. Otherwise
                    // the component's own holders, minus the header, are split into rows.
                    if (secondLevelComponentsHolders != null && secondLevelComponentsHolders.containsKey(componentMetaData))
                    {
                        rowCellsList = DynamicListComponentUtil.getHoldersByRow(componentMetaData, secondLevelComponentsHolders.get(componentMetaData));
                    } else
                    {
                        rowCellsList = DynamicListComponentUtil.getHoldersByRow(componentMetaData, getHoldersWithoutHeader(imageHolders));
                    }
                    for (DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder> rowCells : rowCellsList)
                    {
                        rowHolders.add(new CompositeDynamicRowHolder(componentMetaData, rowCells, relativePos, innerIndexOffset));
                        relativePos++;
                        isNoItemsToDisplay = false;
                    }
                    innerIndexOffset += noRows;
                    break;
            }
            // A component with any holders counts as content even when its type produced no row
            // here.
            if (imageHolders != null && imageHolders.size() > 0)
            {
                isNoItemsToDisplay = false;
            }
        }
        displayEmptyTextView(isNoItemsToDisplay);
        setAdapter(rowHolders, additionalTypes);

        return rowHolders;
    }

    /**
     * The column count equals the holder count, or 1 when there are no holders (the self-rendering
     * types).
     */
    private CompositeRowHolder getCompositeRowHolder(List<ImageHolder> imageHolders, ComponentMetaData itemMetaData)
    {
        int numOfcolumns = imageHolders == null ? 1 : imageHolders.size();
        CompositeRowHolder imageViewHolder = new CompositeRowHolder(numOfcolumns, itemMetaData);
        imageViewHolder.setHolders(imageHolders);
        return imageViewHolder;
    }

    /**
     * Blocks until the repository emits the banner metadata for this component. The row holds no
     * image holders.
     */
    private CompositeRowHolder getBannerRowHolder(ComponentMetaData componentMetaData)
    {
        return getCompositeRowHolder(null, componentRepository.getBannerComponentMetadata(componentMetaData).blockingFirst());

    }

    private boolean isSelfLoadingComponent(ComponentMetaData componentMetaData)
    {
        switch (componentMetaData.getComponentType())
        {
            case IMAGE_VIEW:
                return true;
            default:
                return false;
        }
    }

    /**
     * With holders, returns a row for the first holder whose "cell type" is HEADER, or null when
     * none is tagged. Without holders, builds a header holder from the component's title and
     * header settings. A non-null empty list therefore yields null.
     */
    private CompositeRowHolder createHeaderHolder(ComponentMetaData innerComponentMetaData, List<ImageHolder> imageHolders)
    {
        if (imageHolders != null)
        {
            for (int i = 0; i < imageHolders.size(); i++)
            {
                if (GenericAppConstants.CellItemType.HEADER.name().equals(imageHolders.get(i).getExtension("cell type")))
                {
                    CompositeRowHolder headerRowHolder = new CompositeRowHolder(1, innerComponentMetaData);
                    headerRowHolder.addHolder(imageHolders.get(i), CompositeRowHolder.InternalType.HEADER);
                    return headerRowHolder;
                }
            }
        } else
        {
            ImageHolder headerImageHolder = ImageHoldersUtil.createHeaderHolder(innerComponentMetaData.getTitle(), innerComponentMetaData.getHeader());
            CompositeRowHolder headerRowHolder = new CompositeRowHolder(1, innerComponentMetaData);
            headerRowHolder.addHolder(headerImageHolder, CompositeRowHolder.InternalType.HEADER);
            return headerRowHolder;
        }
        return null;
    }

    /**
     * Hides the spinner, then either swaps data into the adapter the list already shows, which
     * keeps the list and its scroll position, or creates and sets a new adapter. ListView reads
     * getViewTypeCount when an adapter is set, so the reuse path keeps the view-type count
     * computed when that adapter was created.
     */
    public void setAdapter(List<CompositeRowHolder> rowHolders, int additionalTypes)
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
        boolean isVertical = isVertical();
        ListAdapter listAdapter;
        if (isVertical)
        {
            listAdapter = list.getAdapter();
        } else
        {
            listAdapter = horizontalList.getAdapter();
        }
        // Lists with header or footer views wrap the adapter, so the inner adapter is compared
        // against the field.
        listAdapter = listAdapter instanceof WrapperListAdapter ? ((WrapperListAdapter) listAdapter).getWrappedAdapter() : listAdapter;
        if (adapter != null && adapter == listAdapter)
        {
            adapter.setData(rowHolders);
            adapter.notifyDataSetChanged();
        } else
        {
            adapter = new CompositeRowAdapter(rowHolders, isVertical, additionalTypes);
            if (isVertical)
            {
                list.setAdapter(adapter);
            } else
            {
                horizontalList.setAdapter(adapter);
            }
        }
    }

    private boolean isVertical()
    {
        return list != null;
    }

    /**
     * Common type that refreshAdapter looks for on the list's adapter so it can refill one
     * component's rows in place.
     */
    protected abstract class RefreshableListLayoutAdapter extends BaseAdapter
    {
        abstract void refreshData(ComponentMetaData componentMetaData);
    }

    /**
     * One list item per CompositeRowHolder. The view type is derived from the row's component
     * type, internal type or dynamic row layout.
     */
    private class CompositeRowAdapter extends RefreshableListLayoutAdapter
    {
        private List<CompositeRowHolder> mRowHolders;
        private boolean                  isVertical;
        private int                      additionalTypes;

        public CompositeRowAdapter(List<CompositeRowHolder> rowHolders, boolean isVertical, int additionalTypes)
        {
            mRowHolders = rowHolders;
            this.isVertical = isVertical;
            this.additionalTypes = additionalTypes;

        }

        public void setData(List<CompositeRowHolder> rowHolders)
        {
            mRowHolders = rowHolders;
        }

        /**
         * Refills, in order, every existing row of the given component from its current list in
         * componentsHolders, keeping each row's cell count and internal type. Example: three
         * one-cell rows and a new list of 2 holders leave the first two rows filled and the third
         * emptied. Holders beyond the existing cells are not shown until rows are rebuilt. A list
         * must exist in componentsHolders for the component.
         */
        @Override
        public void refreshData(ComponentMetaData componentMetaData)
        {
            List<ImageHolder> imageHolders = componentsHolders.get(componentMetaData);
            int holderIndex = 0;
            int cellsNum;
            for (CompositeRowHolder rowHolder : mRowHolders)
            {
                if (componentMetaData.equals(rowHolder.getItemMetaData()))
                {
                    cellsNum = rowHolder.getSize();
                    CompositeRowHolder.InternalType internalType = rowHolder.getInternalType();
                    rowHolder.clearHolders();
                    for (int i = 0; i < cellsNum && holderIndex < imageHolders.size(); i++, holderIndex++)
                    {
                        rowHolder.addHolder(imageHolders.get(holderIndex), internalType);
                    }
                }
            }
        }

        @Override
        public int getCount()
        {
            return mRowHolders.size();
        }

        @Override
        public CompositeRowHolder getItem(int i)
        {
            return mRowHolders.get(i);
        }

        /**
         * Ids are positions, so they change whenever rows are rebuilt.
         */
        @Override
        public long getItemId(int i)
        {
            return i;
        }

        /**
         * View types fall into ranges after the component-type ordinals. With n ComponentType
         * values and m InternalType values, a plain row uses its component ordinal, an internal
         * row such as a header uses ordinal + n + 1, and a dynamic row uses its row view type + n
         * + m. ListView requires every value to be below getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position)
        {
            CompositeRowHolder rowHolder = getItem(position);
            ComponentType componentType = rowHolder.getItemMetaData().getComponentType();

            // Internal row types and dynamic rows get view types after the component types
            int type = componentType.ordinal();
            if (rowHolder.getInternalType() != null)
            {
                type = rowHolder.getInternalType().ordinal() + ComponentType.values().length + 1;
            } else if (rowHolder instanceof CompositeDynamicRowHolder)
            {
                type = ((CompositeDynamicRowHolder) rowHolder).getRowViewType() + ComponentType.values().length + CompositeRowHolder.InternalType.values().length;
            }
            return type;
        }

        /**
         * n + m slots plus one per dynamic row layout counted in setAdapter.
         */
        @Override
        public int getViewTypeCount()
        {
            return ComponentType.values().length + CompositeRowHolder.InternalType.values().length + additionalTypes;
        }

        /**
         * Builds or reuses the view for one row. Most types tag their view with the component
         * metadata and build a new view only when the recycled one was tagged for a different
         * component. Otherwise they break and return the recycled view unchanged, so its earlier
         * content stays. LIST and GRID rows are repopulated on every call.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            CompositeRowHolder rowHolder = getItem(position);
            ComponentMetaData componentMetaData = rowHolder.getItemMetaData();
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            if (rowHolder.getInternalType() == CompositeRowHolder.InternalType.HEADER)
            {
                HeaderLayout headerLayout;
                int sidePadding = OSUtil.convertDPToPixels(componentMetaData.getHeader().getSidePadding());
                // The recycled header is reused only when it was built for the same metadata,
                // compared by reference. Its data is reapplied on every call.
                if (view == null || view.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData)
                {
                    headerLayout = new HeaderLayout(getContext());
                    headerLayout.setLayoutParams(params);
                    headerLayout.setPadding(sidePadding, 0, sidePadding, 0);
                    headerLayout.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);
                    headerLayout.init(componentMetaData.getHeader().getComponentLayout());

                } else
                {
                    headerLayout = (HeaderLayout) view;
                }
                headerLayout.setData(componentMetaData, rowHolder.getHolders().get(0));
                // Header height follows the header's aspect ratio.
                ComponentsUtil.setComponentLayoutHeightSize(headerLayout, componentMetaData.getHeader().getAspectRatio());
                headerLayout.populateHeader();
                return headerLayout;
            }

            int sidePadding = OSUtil.convertDPToPixels(componentMetaData.getSidePadding());
            // As in init, a nonzero combined top/bottom padding overrides the separate top and
            // bottom values.
            int ttPadding = OSUtil.convertDPToPixels(componentMetaData.getTopBottonPadding() != 0 ? componentMetaData.getTopBottonPadding() : componentMetaData.getTopPadding());
            int bbPadding = OSUtil.convertDPToPixels(componentMetaData.getTopBottonPadding() != 0 ? componentMetaData.getTopBottonPadding() : componentMetaData.getBottomPadding());


            switch (componentMetaData.getComponentType())
            {
                case CAROUSEL:
                    if (view == null || view.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData)
                    {
                        CarouselLayout carousel = new CarouselLayout(getContext());
                        carousel.setLayoutParams(params);
                        carousel.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);
                        carousel.init(componentMetaData, getHoldersWithoutHeader(rowHolder.getHolders()));
                        ComponentsUtil.setComponentLayoutHeightSize(carousel, componentMetaData.getCellAspectRatio());
                        return carousel;
                    }
                    break;
                case RECYCLER_VIEW:
                    // A horizontal recycler view loads its own data through load(). A vertical one
                    // is only logged and the recycled view is returned.
                    if (!componentMetaData.isVertical())
                    {
                        if (view == null || view.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData)
                        {
                            RecyclerListLayout recyclerLayout = new RecyclerListLayout(getContext());
                            recyclerLayout.setLayoutParams(params);
                            recyclerLayout.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);
                            recyclerLayout.init(componentMetaData);
                            ComponentsUtil.setComponentLayoutHeightSize(recyclerLayout, componentMetaData.getAspectRatio());
                            recyclerLayout.load();
                            return recyclerLayout;
                        }
                    } else
                    {
                        APLogger.error(CompositeComponentListLayout.class.getSimpleName(), "Composite component not supported RECYCLER_VIEW vertical component");
                    }
                    break;
                case HORIZONTAL_LIST:
                    if (view == null || view.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData)
                    {
                        // Forces horizontal orientation on the metadata before init, and feeds the
                        // already loaded holders instead of loading.
                        componentMetaData.setIsVertical(false);
                        RecyclerListLayout recyclerLayout = new RecyclerListLayout(getContext());
                        recyclerLayout.setLayoutParams(params);
                        recyclerLayout.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);
                        recyclerLayout.init(componentMetaData, getHoldersWithoutHeader(rowHolder.getHolders()));
                        ComponentsUtil.setComponentLayoutHeightSize(recyclerLayout, componentMetaData.getAspectRatio());
                        return recyclerLayout;
                    }
                    break;
                case BUTTON:
                    if (view == null || view.getTag(R.string.converted_button_component_tag) != componentMetaData)
                    {
                        ButtonComponent button = new ButtonComponent(getContext());
                        button.setTag(R.string.converted_button_component_tag, componentMetaData);
                        button.init(componentMetaData);
                        button.load();
                        return button;
                    }
                    break;
                case IMAGE_VIEW:
                    // Image views fill both dimensions and are tagged under the same key as web
                    // views. Reuse still requires the tag to be this exact metadata.
                    if (view == null || view.getTag(R.string.convereted_webview_component_tag) != componentMetaData)
                    {
                        ImageViewComponent imageView = new ImageViewComponent(getContext());
                        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        imageView.setTag(R.string.convereted_webview_component_tag, componentMetaData);
                        imageView.init(componentMetaData);
                        imageView.load();
                        return imageView;
                    }
                    break;
                case NEXT_GP:
                case INFO:
                case LIVE_TICKER:
                case LIVE_MATCH:
                case TOP_PLAYER:
                case TRANSFERS:
                case SQUAD:
                case FIXTURES:
                case STANDINGS:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_CALENDAR:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                case MATCH_BOX:
                case STATS:
                case RN_INLINE_VIDEO:
                    // With no recycled view the tag defaults to the metadata itself, so the first
                    // condition alone decides. A new component is ReactNativeComponent or
                    // LegacyReactNativeComponent depending on APUIUtils.isSingleBundleReactNative,
                    // and both get the row's holders before init and load.
                    Object tag = (view != null) ? view.getTag(R.string.convereted_reactnative_component_tag) : componentMetaData;
                    if (view == null || tag != componentMetaData)
                    {
                        ComponentLayout component;
                        if (APUIUtils.isSingleBundleReactNative())
                        {
                            component = new ReactNativeComponent(getContext());
                            ((ReactNativeComponent) component).setHolders(rowHolder.getHolders());
                        } else
                        {
                            component = new LegacyReactNativeComponent(getContext());
                            ((LegacyReactNativeComponent) component).setHolders(rowHolder.getHolders());

                        }

                        component.setLayoutParams(params);
                        component.setTag(R.string.convereted_reactnative_component_tag, componentMetaData);
                        component.init(componentMetaData);
                        component.load();
                        return component;
                    } else if (view != null && APUIUtils.isSingleBundleReactNative())
                    {
                        ComponentLayout component = (ComponentLayout) view;
                        component.init(componentMetaData);
                        component.load();
                        return view;
                    }
                    break;
                case WEB_VIEW:
                    if (view == null || view.getTag(R.string.convereted_webview_component_tag) != componentMetaData)
                    {
                        WebViewComponent webViewComponent = new WebViewComponent(getContext());

                        // Inside the UI builder the web view starts as tall as the list and is
                        // resized by the cell aspect ratio when one is set. Elsewhere it wraps its
                        // content.
                        if (GenericAppConfigurationUtil.isUIBuilder())
                        {
                            webViewComponent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));

                            if (componentMetaData.getCellAspectRatio() > 0)
                            {
                                ComponentsUtil.setComponentLayoutHeightSize(webViewComponent, componentMetaData.getCellAspectRatio());
                            }
                        } else
                        {
                            webViewComponent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                        }

                        webViewComponent.setTag(R.string.convereted_webview_component_tag, componentMetaData);
                        ArrayList<ImageHolder> holders = getHoldersWithoutHeader(rowHolder.getHolders());

                        // Without holders the web view loads its own content. With holders it is
                        // initialised from them and not loaded.
                        if (CollectionsUtil.isEmpty(holders))
                        {
                            webViewComponent.init(componentMetaData);
                            webViewComponent.load();
                        } else
                        {
                            webViewComponent.init(componentMetaData, holders);
                        }

                        return webViewComponent;
                    }
                    break;

                case BANNER:
                    // A banner view is built only when an ad unit id is set. Without one, the
                    // recycled view is returned.
                    if (componentMetaData.getAdUnitId() != null && (view == null || view.getTag(R.string.convereted_banner_component_tag) != componentMetaData))
                    {
                        BannerComponent bannerComponent = new BannerComponent(getContext());
                        bannerComponent.setTag(R.string.convereted_banner_component_tag, componentMetaData);
                        bannerComponent.init(componentMetaData);
                        bannerComponent.load();
                        return bannerComponent;
                    }
                    break;
                case LIST:
                    List<ImageHolder> holders = getHoldersWithoutHeader(rowHolder.getHolders());
                    ImageHolder imageHolder = null;
                    if (holders != null && holders.size() > 0)
                    {
                        imageHolder = holders.get(0);
                    }
                    if (imageHolder != null)
                    {
                        // Each LIST row holds one item, and its "cell type" extension must name a
                        // CellItemType constant; valueOf throws for any other value.
                        CellItemType itemCellType = CellItemType.valueOf(imageHolder.getExtension("cell type"));
                        ComponentsUtil.CellViewHolder cellViewHolder = null;
                        if (view != null)
                        {
                            cellViewHolder = (ComponentsUtil.CellViewHolder) view.getTag(OSUtil.getStringResourceIdentifier("converted_cell_view_holder"));
                        }
                        // A new cell is inflated when there is no recycled view, when the recycled
                        // one was built for another cell layout name (compared by reference), or
                        // when its cell view holder records a different cell type. Otherwise the
                        // existing cell and holder are repopulated.
                        if (view == null || view.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData.getComponentStyle().getCellLayoutName() ||
                                (cellViewHolder != null && cellViewHolder.cellType != null && cellViewHolder.cellType != itemCellType))
                        {

                            LinearLayout cell = new LinearLayout(getContext());
                            cell.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData.getComponentStyle().getCellLayoutName());
                            View cellView = LayoutInflater.from(getContext()).inflate(componentMetaData.getComponentStyle().getCellLayoutId(), parent, false);
                            if (componentMetaData.getCellAspectRatio() > 0)
                            {
                                // Cell height follows the width left after side padding. Example:
                                // list width 1080, side padding 16 on each side and aspect ratio
                                // 0.5 give (1080 − 32) × 0.5 = 524.
                                cellView.getLayoutParams().height = (int) ((parent.getWidth() - (sidePadding * 2)) * componentMetaData.getCellAspectRatio());
                            }
                            cell.addView(cellView);
                            cellViewHolder = ComponentsUtil.createCellViewHolder(cellView, imageHolder, itemCellType);
                            cell.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_holder"), cellViewHolder);
                            view = cell;
                        }

                        if (componentMetaData.getBackgroundColor() != null)
                        {
                            // The background color is a resource name resolved to a color at bind
                            // time.
                            view.setBackgroundColor(getResources().getColor(OSUtil.getColorResourceIdentifier(componentMetaData.getBackgroundColor())));
                        }

                        view.setLayoutParams(params);
                        // Top padding goes only on the component's first row, so the gap appears
                        // once above it. Every row gets bottom padding.
                        view.setPadding(sidePadding, rowHolder.isFirstInComponent() ? ttPadding : 0, sidePadding, bbPadding);

                        // A new click listener is attached on each bind so that it refers to the
                        // holder currently shown.
                        view.setOnClickListener(new CellClickListener(view.getContext(), view, imageHolder, componentMetaData));

                        // Blocks on the repository for the icon setter for this cell type on every
                        // bind.
                        IconSetter iconSetter = componentRepository.getIconSetter(componentMetaData, itemCellType).blockingFirst();

                        ComponentsUtil.populateCellViewHolder(getContext(), view, componentMetaData, imageHolder, cellViewHolder, itemCellType, iconSetter);
                    }
                    break;
                case GRID:
                    holders = getHoldersWithoutHeader(rowHolder.getHolders());
                    // ListView passes only a recycled view of the same view type, which for GRID
                    // rows is always a grid row LinearLayout, so clearing its children is enough
                    // to reuse it.
                    if (view == null)
                    {
                        view = new LinearLayout(getContext());
                        view.setLayoutParams(params);
                        ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
                        ((LinearLayout) view).setGravity(Gravity.CENTER);
                    } else
                    {
                        ((ViewGroup) view).removeAllViews();
                    }

                    if (componentMetaData.getBackgroundColor() != null)
                    {
                        view.setBackgroundColor(getResources().getColor(OSUtil.getColorResourceIdentifier(componentMetaData.getBackgroundColor())));
                    }

                    int tPadding = rowHolder.isFirstInComponent() ? ttPadding : 0;
                    view.setPadding(sidePadding, tPadding, sidePadding, bbPadding);
                    LinearLayout.LayoutParams dividerParams =
                            new LinearLayout.LayoutParams(OSUtil.convertDPToPixels(componentMetaData.getInnerSpacing()), LinearLayout.LayoutParams.MATCH_PARENT);
                    int noColumns = componentMetaData.getComponentStyle().getNumOfColumns();
                    addExtraCells(holders, noColumns);

                    for (int i = 0; i < holders.size(); i++)
                    {
                        View cellView = LayoutInflater.from(getContext()).inflate(componentMetaData.getComponentStyle().getCellLayoutId(), parent, false);
                        // Right-to-left metadata fills columns in reverse order. Example: holders
                        // [a, b, c] are shown as c, b, a.
                        imageHolder = holders.get(componentMetaData.isRTL() ? holders.size() - 1 - i : i);
                        // Each cell width is the list width minus side paddings and inner
                        // spacings, then minus the list's own left and right padding, divided by
                        // the columns. Example: width 1080, side 16 each, spacing 10 px, 3 columns
                        // and list padding 24 each give (1080 − 32 − 20 − 48) / 3 = 326.
                        int cellWidth = parent.getWidth() - (sidePadding * 2) - (OSUtil.convertDPToPixels(componentMetaData.getInnerSpacing()) * (noColumns - 1));
                        cellWidth = (cellWidth - mLeftPadding - mRightPadding) / noColumns;
                        if (imageHolder != null)
                        {
                            // Icon setters are fetched only for UI builder screens. Other screens
                            // use the overload without one.
                            if (GenericAppConfigurationUtil.isUIBuilder())
                            {
                                IconSetter iconSetter = componentRepository.getIconSetter(componentMetaData, CellItemType.valueOf(imageHolder.getExtension("cell type"))).blockingFirst();
                                ComponentsUtil.populateCellData(imageHolder, null, cellView, false, componentMetaData, componentMetaData.getTargetScreen(), iconSetter);
                            } else
                            {
                                ComponentsUtil.populateCellData(imageHolder, null, cellView, false, componentMetaData, componentMetaData.getTargetScreen());
                            }

                            // The image view is looked up by the name ComponentsUtil chooses for
                            // this holder, and is skipped when the cell layout has no such view.
                            ImageView imageView = (ImageView) cellView.findViewById(OSUtil.getResourceId(ComponentsUtil.getImageViewName(imageHolder, false)));
                            if (imageView != null)
                            {
                                ComponentsUtil.loadScaledImage(getContext(), imageView, imageHolder, componentMetaData.getCellPlaceholder());
                            }
                        } else
                        {
                            // In the UI builder an empty filler cell is made invisible but keeps
                            // its width, so real cells keep their alignment.
                            if (GenericAppConfigurationUtil.isUIBuilder())
                            {
                                cellView.setVisibility(View.INVISIBLE);
                            }
                        }
                        // params is left pointing at the last cell's layout params, and its height
                        // is read after the loop to size the whole row.
                        params = new AbsListView.LayoutParams(cellWidth, AbsListView.LayoutParams.MATCH_PARENT);

                        cellView.setLayoutParams(params);
                        ComponentsUtil.setComponentLayoutHeightSize(cellView, componentMetaData.getCellAspectRatio());

                        LinearLayout layout = (LinearLayout) view;
                        layout.addView(cellView);
                        // Dividers go only between cells, never after the last one. Their width is
                        // the inner spacing.
                        if (i < holders.size() - 1)
                        {
                            LinearLayout divider = new LinearLayout(getContext());
                            divider.setLayoutParams(dividerParams);

                            String dividerBackgroundImageKey = componentMetaData.getComponentStyle().getDividerBackgroundImageKey();
                            if (StringUtil.isNotEmpty(dividerBackgroundImageKey))
                            {
                                divider.setBackgroundResource(OSUtil.getDrawableResourceIdentifier(dividerBackgroundImageKey));
                            }
                            layout.addView(divider);
                        }
                    }
                    // Row height is the cell height plus bottom padding, plus top padding on a
                    // first row. Example: cell 300, top 20 and bottom 10 give 330 for a first row
                    // and 310 for later rows. A first row with zero top padding gets exactly the
                    // cell height, 300, because the first adjustment drops the bottom padding.
                    int height = params.height + bbPadding + (rowHolder.isFirstInComponent() ? ttPadding : 0);
                    if (rowHolder.isFirstInComponent() && view.getPaddingTop() == 0)
                    {
                        height = params.height + ttPadding;
                    } else if (!rowHolder.isFirstInComponent() && view.getPaddingTop() != 0)
                    {
                        height = params.height - ttPadding;
                    }
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                    return view;
                // A new picker is built on every bind. Its holders come from componentsHolders
                // rather than from the row, and the selected index is the last tab on a first
                // right-to-left build, otherwise the saved tab.
                case SECTION_PICKER:
                    SectionPickerComponent sectionPickerComponent = new SectionPickerComponent(getContext());
                    sectionPickerComponent.setPadding(sidePadding, rowHolder.isFirstInComponent() ? ttPadding : 0, sidePadding, bbPadding);
                    List<ImageLoader.ImageHolder> imageHolders = componentsHolders.get(componentMetaData);
                    sectionPickerComponent.init(
                            componentMetaData,
                            getHoldersWithoutHeader(imageHolders),
                            toUseInitSectionPickerPosition && componentMetaData.isRTL() ?
                                    getHoldersWithoutHeader(imageHolders).size() - 1 : selectedSectionPickerTabPosition
                    );
                    sectionPickerComponent.setSelectionChangedListener(sectionPicker);
                    sectionPickerComponent.onHoldersDataLoaded();
                    // Later rebuilds keep the user's tab instead of jumping back to the initial
                    // right-to-left position.
                    toUseInitSectionPickerPosition = false;
                    return sectionPickerComponent;
                case DYNAMIC_COMPONENT_LIST:
                    CompositeDynamicRowHolder dynamicRowHolder = (CompositeDynamicRowHolder) rowHolder;
                    // View creation and reuse for dynamic rows are delegated, keyed by the row's
                    // position within its own dynamic list.
                    view = DynamicListComponentUtil.getAdapterView(dynamicRowHolder.getRelativePosition(), view, parent, componentMetaData, dynamicRowHolder.getCells(), isVertical, getCount());
                    view.setTag(R.string.convereted_dynamic_component_tag, componentMetaData);
                    return view;
            }
            // Reached by types whose reuse check matched, and by types without a case. The
            // recycled view is returned unchanged.
            return view;
        }
    }

    /**
     * Returns a copy of the list with only the first holder tagged HEADER removed, leaving the
     * caller's list untouched. Example: [a, H, b] becomes [a, b]. Null input returns null.
     */
    private ArrayList<ImageHolder> getHoldersWithoutHeader(List<ImageHolder> holdersList)
    {
        if (holdersList != null)
        {
            ArrayList<ImageHolder> holders = new ArrayList<>(holdersList);
            ImageHolder holder;
            for (int i = 0; i < holders.size(); i++)
            {
                holder = holders.get(i);
                if (holder != null && GenericAppConstants.CellItemType.HEADER.name().equals(holder.getExtension("cell type")))
                {
                    holders.remove(i);
                    break;
                }
            }
            return holders;
        }

        return null;
    }

    /**
     * Turns APModel results (collections, categories, item lists and programme guides) into image
     * holders for one component.
     */
    private class ComponentModelListener extends BaseLoadListener<APModel>
    {
        public ComponentModelListener(ComponentMetaData componentMetaData)
        {
            super(componentMetaData);
        }

        public ComponentModelListener(ComponentMetaData outerComponentMetaData, ComponentMetaData innerComponentMetaData)
        {
            super(outerComponentMetaData, innerComponentMetaData);
        }

        @Override
        protected String getColorFromResult(APModel bean)
        {
            return bean.getColor();
        }

        @Override
        protected String getNameFromResult(APModel bean)
        {
            return bean.getName();
        }

        /**
         * Builds holders according to the component's source type, then appends a header holder at
         * the end when a header is configured. The header is later located by its cell type, not
         * by its position. Source types not listed leave an empty list before the header step.
         */
        @Override
        protected List<ImageHolder> parseResultToImageHolders(APModel bean)
        {
            List<ImageHolder> imageHolders = new ArrayList<>();
            switch (mComponentMetaData.getSourceType())
            {
                case COLLECTION:
                    ComponentsUtil.loadBackgroundImage(bean.getImage_json(mComponentMetaData.getBackgroundImageKey()), backgroudView, mComponentMetaData);
                    imageHolders = getImageHolders(bean);
                    break;
                case CATEGORY:
                    ComponentsUtil.loadBackgroundImage(bean.getImage_json(mComponentMetaData.getBackgroundImageKey()), backgroudView, mComponentMetaData);
                    imageHolders = getImageHolders(bean);
                    // For categories outside section pickers, the category itself can be prepended
                    // as the first cell. When that cell must be unclickable, the bean's ui tag is
                    // prefixed before the holder is built, so a tag "promo" becomes
                    // "unclickable_promo".
                    if (mComponentMetaData.getComponentType() != ComponentType.SECTION_PICKER)
                    {
                        if (mComponentMetaData.isAddParentAsFirstCell())
                        {
                            if (mComponentMetaData.isParentCellUnclickable())
                            {
                                bean.setUi_tag("unclickable_" + bean.getUi_tag());
                            }
                            imageHolders.add(0, ImageHoldersUtil.createCategoryHolder((APCategory) bean, mComponentMetaData, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()])));
                        }
                    }
                    break;
                case CHANNEL:
                    // CHANNEL results are the APProgramsGuide built in loadChannel.
                    imageHolders = ImageHoldersUtil.createProgramsHolders(((APProgramsGuide) bean).getPrograms(), mComponentMetaData, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                    break;
                case ITEM_LIST:
                    imageHolders = ImageHoldersUtil.createCategoryImageHolders((APCategory) bean, mComponentMetaData, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                    break;
            }

            if (mComponentMetaData.getHeader() != null)
            {
                imageHolders.add(ImageHoldersUtil.createHeaderHolder(mComponentMetaData, bean, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()])));
            }
            return imageHolders;
        }

        /**
         * Anything that is not an APCategory is treated as an APCollection.
         */
        protected List<ImageHolder> getImageHolders(APModel bean)
        {
            if (bean instanceof APCategory)
            {
                return ImageHoldersUtil.createCategoryImageHolders((APCategory) bean, mComponentMetaData, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
            } else
            {
                return ImageHoldersUtil.createCollectionImageHolders((APCollection) bean, mComponentMetaData, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
            }
        }
    }

    /**
     * Turns Atom feed results into image holders. Feeds carry no color, so the component's
     * background color is left to the helper's handling of null.
     */
    private class AtomFeedListener extends BaseLoadListener<APAtomFeed>
    {
        public AtomFeedListener(ComponentMetaData componentMetaData)
        {
            super(componentMetaData);
        }

        public AtomFeedListener(ComponentMetaData outerComponentMetaData, ComponentMetaData innerComponentMetaData)
        {
            super(outerComponentMetaData, innerComponentMetaData);
        }

        @Override
        protected List<ImageHolder> parseResultToImageHolders(APAtomFeed atomFeed)
        {
            List<ImageHolder> imageHolders = new ArrayList<>();
            if (mComponentMetaData.getSourceType().equals(ComponentMetaData.DataSourceType.ATOM_FEED))
            {
                imageHolders = ImageHoldersUtil.createAtomFeedImageHolders(atomFeed, mComponentMetaData, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));

                // An empty feed returns early, without a header or parent cell, unless a parent
                // cell is requested or the component is a section picker. Example: a LIST with
                // zero entries gets an empty list and therefore no header row.
                if ((imageHolders.size() == 0) && !mComponentMetaData.isAddParentAsFirstCell() && mComponentMetaData.getComponentType() != ComponentType.SECTION_PICKER)
                {
                    return imageHolders;
                }
            }
            // The header is appended and the parent entry inserted at index 0, giving [parent,
            // entries..., header].
            if (mComponentMetaData.getHeader() != null)
            {
                imageHolders.add(ImageHoldersUtil.createHeaderHolder(mComponentMetaData, atomFeed, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()])));
            }
            if (mComponentMetaData.isAddParentAsFirstCell())
            {
                imageHolders.add(0, ImageHoldersUtil.createAtomEntryImageHolder(atomFeed, mComponentMetaData, flatImagesKeysList.toArray(new String[flatImagesKeysList.size()])));
            }
            return imageHolders;
        }

        @Override
        protected String getNameFromResult(APAtomFeed atomFeed)
        {
            return atomFeed.getTitle();
        }

        @Override
        protected String getColorFromResult(APAtomFeed atomFeed)
        {
            return null;
        }
    }

    /**
     * Shared completion handling for both result types: stale-load filtering, storing holders,
     * group slicing, section-picker expansion, counting and scheduling expiry reloads. The
     * one-argument constructor registers a top-level placeholder. The two-argument form does not,
     * because its caller has already prepared the outer map.
     */
    private abstract class BaseLoadListener<T> implements AsyncTaskListener<T>
    {

        ComponentMetaData mComponentMetaData;
        ComponentMetaData mOuterComponentMetaData;
        /**
         * Captures the counter instance current at creation. Callbacks compare it by identity and
         * drop themselves once load has replaced the counter.
         */
        final AtomicInteger mLoadNeeded = numOfLoadNeeded;

        public BaseLoadListener(ComponentMetaData componentMetaData)
        {
            mComponentMetaData = componentMetaData;
            // A placeholder fixes the component's row position. For loads started later, such as a
            // new section tab, it appends the entry at the end of the map.
            componentsHolders.put(mComponentMetaData, null);
        }

        public BaseLoadListener(ComponentMetaData outerComponentMetaData, ComponentMetaData innerComponentMetaData)
        {
            mOuterComponentMetaData = outerComponentMetaData;
            mComponentMetaData = innerComponentMetaData;
        }

        @Override
        public void onTaskStart()
        {
        }

        /**
         * A failed load lowers the needed count instead of raising the done count, and drops the
         * component's entry so that it produces no row. Example: needed 3, done 2, and the third
         * fails, so needed becomes 2 and the rows are built.
         */
        @Override
        public void handleException(Exception e)
        {
            if (mLoadNeeded != numOfLoadNeeded)
            {
                return;
            }
            numOfLoadNeeded.decrementAndGet();
            if (isTopLevelLoading())
            {
                componentsHolders.remove(mComponentMetaData);
            } else if (secondLevelComponentsHolders.get(mOuterComponentMetaData) != null)
            {
                secondLevelComponentsHolders.get(mOuterComponentMetaData).remove(mComponentMetaData);
            }
            onLoadFinished();
        }

        @Override
        public void onTaskComplete(T bean)
        {
            if (mLoadNeeded != numOfLoadNeeded)
            {
                return;
            }
            List<ImageHolder> imageHolders = parseResultToImageHolders(bean);
            ComponentsUtil.setComponentBackgroundColor(getContext(), mComponentMetaData, getColorFromResult(bean), backgroudView);

            if (GenericAppConfigurationUtil.isUIBuilder())
            {
                mComponentMetaData.setTitle(getNameFromResult(bean));
            }
            // Holders are stored before group slicing and section handling, which read the
            // component's results.
            updateComponentHolders(imageHolders);

            // Group slicing and section-picker expansion raise numOfLoadNeeded before this load's
            // own completion is counted below. That keeps onLoadFinished from building rows before
            // the inner loads they start have finished.
            if (ComponentType.GROUP.equals(mComponentMetaData.getComponentType()))
            {
                LinkedHashMap<ComponentMetaData, List<ImageHolder>> outputMap = groupComponentHelper.sliceUpGroup(mComponentMetaData, imageHolders, bean);
                slicedGroups.put(mComponentMetaData, outputMap);
                handleGroupInnerLoads(mComponentMetaData, outputMap);
            }

            if (mComponentMetaData.getComponentType() == ComponentType.SECTION_PICKER)
            {
                if (mOuterComponentMetaData != null && ComponentType.GROUP.equals(mOuterComponentMetaData.getComponentType()))
                {
                    // Requires the outer group's slice map to be present in slicedGroups already.
                    slicedGroups.get(mOuterComponentMetaData).put(mComponentMetaData, null);
                }
                handleSectionPickerComponent(bean);
            }

            // A repeated result for a component already counted, arriving after all loads are
            // done, rebuilds the rows and refreshes that component in place. A first result is
            // recorded and counted instead. Example: a channel reported twice counts once, then
            // triggers a rebuild.
            boolean loadedAllComponents = loadedComponents.contains(mComponentMetaData) && currentloadNum.get() >= numOfLoadNeeded.get();
            if (loadedAllComponents)
            {
                setAdapter();
                refreshAdapter();
            } else
            {
                currentloadNum.incrementAndGet();
                loadedComponents.add(mComponentMetaData);
                onLoadFinished();
            }

            if (getComponentDataLoadedListener() != null)
            {
                getComponentDataLoadedListener().onTaskComplete(bean);
            }

            // Expirable results schedule a reload at their expiry, and the earliest pending expiry
            // wins.
            if (bean instanceof APExpirable)
            {
                Date expirationDate = ((APExpirable) bean).expiresAt();
                requestRefreshTask(expirationDate);
            }
        }

        /**
         * For each slice that groupComponentHelper classes as a container, counts one more load,
         * points the slice at the data source taken from its first holder (so the slice must have
         * at least one), registers it under the group in the second-level map and loads it.
         */
        private void handleGroupInnerLoads(ComponentMetaData outerDataComponentMetaData, LinkedHashMap<ComponentMetaData, List<ImageHolder>> outputMap)
        {
            for (Map.Entry<ComponentMetaData, List<ImageHolder>> pair : outputMap.entrySet())
            {
                ComponentMetaData innerLoadComponent = pair.getKey();
                List<ImageHolder> imageHolders = pair.getValue();
                if (groupComponentHelper.isContainerComponent(innerLoadComponent))
                {
                    numOfLoadNeeded.incrementAndGet();
                    ImageHolder holder = imageHolders.get(0);
                    innerLoadComponent.setDataSourceId(holder.getImageId());
                    innerLoadComponent.setSourceType(groupComponentHelper.getSourceType(holder));
                    if (secondLevelComponentsHolders == null)
                    {
                        secondLevelComponentsHolders = new LinkedHashMap<>();
                    }
                    if (secondLevelComponentsHolders.get(outerDataComponentMetaData) == null)
                    {
                        secondLevelComponentsHolders.put(outerDataComponentMetaData, new LinkedHashMap<>());
                    }
                    secondLevelComponentsHolders.get(outerDataComponentMetaData).put(innerLoadComponent, null);
                    loadInnerData(outerDataComponentMetaData, innerLoadComponent);
                }
            }
        }

        protected abstract String getColorFromResult(T bean);

        protected abstract List<ImageHolder> parseResultToImageHolders(T bean);

        protected abstract String getNameFromResult(T bean);

        /**
         * Expands a section picker's result (category children, collection results or feed
         * entries) onto its configured child slots. Only the first child is loaded now, which is
         * why exactly one extra load is counted when there are any children.
         */
        protected void handleSectionPickerComponent(Object bean)
        {
            ComponentMetaData sectionComponentMetaData = mComponentMetaData;
            int numberOfSectionItemsDefinedInScreenDefinition = sectionComponentMetaData.getComponents().size();
            switch (mComponentMetaData.getSourceType())
            {
                case CATEGORY:
                    List<APCategory> children = ((APCategory) bean).getChildren();
                    if (children != null && children.size() > 0)
                    {
                        numOfLoadNeeded.incrementAndGet();
                        for (int i = 0; i < children.size(); i++)
                        {
                            loadSectionPicker(children.get(i), i, numberOfSectionItemsDefinedInScreenDefinition);
                        }
                    }
                    break;
                case COLLECTION:
                    List<?> collectionResultChildren = ((APCollection) bean).getResults();
                    if (collectionResultChildren != null && collectionResultChildren.size() > 0)
                    {
                        numOfLoadNeeded.incrementAndGet();
                        for (int i = 0; i < collectionResultChildren.size(); i++)
                        {
                            loadSectionPicker(collectionResultChildren.get(i), i, numberOfSectionItemsDefinedInScreenDefinition);
                        }
                    }
                    break;
                case ATOM_FEED:
                    List<APAtomEntry> entries = ((APAtomFeed) bean).getEntries();
                    if (entries != null && entries.size() > 0)
                    {
                        numOfLoadNeeded.incrementAndGet();
                        for (int i = 0; i < entries.size(); i++)
                        {
                            loadSectionPicker(entries.get(i), i, numberOfSectionItemsDefinedInScreenDefinition);
                        }
                    }
                    break;
            }
        }

        private boolean isTopLevelLoading()
        {
            return mOuterComponentMetaData == null;
        }

        public void updateComponentHolders(List<ImageHolder> imageHolders)
        {
            if (isTopLevelLoading())
            {
                componentsHolders.put(mComponentMetaData, imageHolders);
            } else
            {
                secondLevelComponentsHolders.get(mOuterComponentMetaData).put(mComponentMetaData, imageHolders);
            }
        }

        /**
         * Maps the child at pos onto a configured slot, reusing the last slot once the children
         * outnumber the slots. Example: 2 slots and 4 children map to slots 0, 1, 1, 1, so slot 1
         * ends with the fourth child's source. The slot's source type and id are set from the
         * child's class: collection id, category id or link for Atom categories, feed content
         * source, or channel id.
         */
        private void loadSectionPicker(Object bean, int pos, int numberOfSectionItemsDefinedInScreenDefinition)
        {
            ComponentMetaData innerComponent = mComponentMetaData
                    .getComponents()
                    .get(
                            pos < numberOfSectionItemsDefinedInScreenDefinition ?
                                    pos :
                                    numberOfSectionItemsDefinedInScreenDefinition - 1
                    );
            if (bean instanceof APCollection)
            {
                innerComponent.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
                innerComponent.setDataSourceId(((APCollection) bean).getId());
            } else if (bean instanceof APCategory)
            {
                APCategory category = (APCategory) bean;
                if (category.isAtomCategory())
                {
                    innerComponent.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
                    innerComponent.setDataSourceId(category.getLink_url());
                } else
                {
                    innerComponent.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                    innerComponent.setDataSourceId(category.getId());
                }
            } else if (bean instanceof APAtomFeed)
            {
                innerComponent.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
                innerComponent.setDataSourceId(((APAtomFeed) bean).getContent().src);
            } else if (bean instanceof APChannel)
            {
                innerComponent.setSourceType(ComponentMetaData.DataSourceType.CHANNEL);
                innerComponent.setDataSourceId(((APChannel) bean).getId());
            }
            // Only the first section is loaded now, the others on selection
            if (pos == 0)
            {
                loadData(innerComponent);
            } else
            {
                loadedComponents.add(innerComponent);
            }
        }

        /**
         * Refreshes this component's rows in the adapter this layout created, or, if it has none,
         * in a refreshable adapter found directly on the list.
         */
        private void refreshAdapter()
        {
            if (adapter != null)
            {
                adapter.refreshData(mComponentMetaData);
                adapter.notifyDataSetChanged();
            } else
            {
                ListAdapter listAdapter;
                if (isVertical())
                {
                    listAdapter = list.getAdapter();
                } else
                {
                    listAdapter = horizontalList.getAdapter();
                }
                if (listAdapter instanceof CompositeComponentListLayout.RefreshableListLayoutAdapter)
                {
                    CompositeComponentListLayout.RefreshableListLayoutAdapter refreshableListLayoutAdapter = (CompositeComponentListLayout.RefreshableListLayoutAdapter) listAdapter;
                    refreshableListLayoutAdapter.refreshData(mComponentMetaData);
                    refreshableListLayoutAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Searches depth first through the components and nested groups for the first SECTION_PICKER
     * and returns its child at position, clamped to the last child. Example: 3 children and
     * position 5 return index 2. Returns null when no section picker is found.
     */
    private ComponentMetaData getSectionPickerInnerComponentMetaData(int position, ComponentMetaData dataComponentMetaData)
    {
        List<ComponentMetaData> innerComponentsMetaData = dataComponentMetaData.getComponents();
        for (ComponentMetaData innerMetaData : innerComponentsMetaData)
        {
            if (innerMetaData.getComponentType() == ComponentType.GROUP)
            {
                ComponentMetaData tmp;
                if ((tmp = getSectionPickerInnerComponentMetaData(position, innerMetaData)) != null)
                {
                    return tmp;
                }
            } else if (innerMetaData.getComponentType() == ComponentType.SECTION_PICKER)
            {
                int numberOfSectionItems = innerMetaData.getComponents().size();
                return innerMetaData.getComponents().get(
                        position >= numberOfSectionItems ?
                                numberOfSectionItems - 1 :
                                position
                );
            }
        }
        return null;
    }

    /**
     * Removes the entries of every child of top-level section pickers from componentsHolders, so
     * only the child about to be loaded gets a row.
     */
    private void removeOldSectionPickerInnerMetaData()
    {
        List<ComponentMetaData> innerComponentsMetaData = getMetaData().getComponents();
        for (ComponentMetaData innerMetaData : innerComponentsMetaData)
        {
            if (innerMetaData.getComponentType() == ComponentType.SECTION_PICKER)
            {
                List<ComponentMetaData> sectionPickerInnerComponents = innerMetaData.getComponents();
                for (ComponentMetaData sectionPickerInnerComponent : sectionPickerInnerComponents)
                {
                    if (componentsHolders.containsKey(sectionPickerInnerComponent))
                    {
                        componentsHolders.remove(sectionPickerInnerComponent);
                    }
                }
            }
        }
    }

    /**
     * Visits the parent's children at indices 0 to scrolledBy − 1. ViewGroup.getChildAt returns
     * null past the last child, and a null child matches neither check in dispatchOnScrollEvent.
     */
    private ScrollHelper.Listener mScrollHelperCB = new ScrollHelper.Listener() {
        @Override public void onScrolledBy(ViewGroup parent, int scrolledBy, int overlayOffset) {
            for (int i = 0; i < scrolledBy; i++) {
                View child = parent.getChildAt(i);
                dispatchOnScrollEvent(child, child, i);
            }
        }
    };

    /**
     * Scroll events use a resolution of 80 and go to whichever list init found.
     */
    private void setupScrollListener()
    {
        ScrollHelper.Builder sb = new ScrollHelper.Builder();
        sb.setScrollResolution(80).setScrollListener(mScrollHelperCB);
        if (list != null)
        {
            sb.setScrollable(list);
        } else if (horizontalList != null)
        {
            sb.setScrollable(horizontalList);
        }

        mScrollHelper = sb.build();
    }

    /**
     * Searches a row's view tree depth first for OnScrollListener views. It stops descending at
     * the first listener on each branch and passes the row and its index unchanged.
     */
    private void dispatchOnScrollEvent(View view, View parent, int position)
    {
        if (view instanceof OnScrollListener)
        {
            OnScrollListener scrollListener = (OnScrollListener) view;
            scrollListener.onScroll((ViewGroup) parent, position);
        } else if (view instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++)
            {
                dispatchOnScrollEvent(vg.getChildAt(i), parent, position);
            }
        }
    }

    /**
     * Schedules a reload only for a future expiry that is earlier than any pending one. Example:
     * with a reload pending in 5 minutes, an expiry in 2 minutes replaces it and one in 8 minutes
     * is ignored. The timer runs on its own thread, so the work is posted to the view's thread.
     * The weak reference keeps the timer from holding the view.
     */
    private void requestRefreshTask(Date date)
    {
        if ((date != null) && date.after(new Date()) && ((refreshDate == null) || refreshDate.after(date)))
        {
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
            }

            refreshDate = date;
            refreshTimer = new Timer();
            final WeakReference<CompositeComponentListLayout> weakThis = new WeakReference<>(this);
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    final CompositeComponentListLayout self = weakThis.get();
                    if (self != null)
                    {
                        self.post(new Runnable() {
                            @Override
                            public void run() {
                                final CompositeComponentListLayout self = weakThis.get();
                                if (self != null)
                                {
                                    // The stored date is cleared before reloading so that the new
                                    // results can schedule their own expiry.
                                    self.clearRefreshTask(true);
                                    self.reload();
                                }
                            }
                        });
                    }
                }
            }, refreshDate);
        }
    }

    /**
     * Cancels the timer. Passing false keeps refreshDate so that onResume can reschedule it.
     */
    private void clearRefreshTask(boolean clear)
    {
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (clear)
        {
            refreshDate = null;
        }
    }

    /**
     * Runs as a lifecycle callback when this view is registered as an observer. Pausing stops the
     * timer but remembers the pending expiry.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause()
    {
        clearRefreshTask(false);
    }

    /**
     * Acts only when an expiry was pending at pause. An expiry that has already passed reloads at
     * once. Otherwise the same expiry is scheduled again, after clearing it first, because
     * requestRefreshTask ignores any date that is not earlier than the stored one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume()
    {
        if ((refreshTimer == null) && (refreshDate != null))
        {
            if (refreshDate.before(new Date()))
            {
                reload();
            } else
            {
                Date date = refreshDate;
                clearRefreshTask(true);
                requestRefreshTask(date);
            }
        }
    }
}
