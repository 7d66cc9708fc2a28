package com.calletro.genericapp.androidTv.loaders;

import android.text.TextUtils;

import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.helpers.TargetScreenHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappUiLoaderListener;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.models.parser.CardsParser;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts one atom-feed load per component and, with the chained listener, reports all rows once
 * every load has completed.
 */
public class UiDataComponentsLoader {

    // TODO: Consider centralize these shared constants to avoid abusive duplication
    private static String CALLETRO_URL_SCHEME = "calletro://";

    private static String COMMAND = "fetchData";

    private static String TYPE_PARAMETER = "?type=";
    private static String ACCOUNT_ID_PARAMETER = "&accountId=";

    private static String CATEGORY_ID_PARAMETER = "&categoryId=";
    private static String COLLECTION_ID_PARAMETER = "&collectionId=";

    private static String CALLETRO_PREFIX = "CALLETRO_";

    private static String COLLECTION_TYPE = "COLLECTION";
    private static String CATEGORY_TYPE = "CATEGORY";



    String TAG = "UiDataComponentsLoader";

    private ZappUiLoaderListener fragmentLoaderListener = null;
    private AsyncTaskListener   dataLoaderListener = null;

    /**
     * LinkedHashMap keeps screen order; each key is added with a null row before its load starts,
     * so unfinished rows stay null.
     */
    Map<Component, CardRow> cardRowsList = new LinkedHashMap<Component, CardRow>();

    /**
     * Compared with currentloadNum to detect the moment the last feed arrives.
     */
    private int numOfLoadNeeded = 0;
    private int currentloadNum  = 0;

    public UiDataComponentsLoader (ZappUiLoaderListener fragmentLoaderListener) {
        this.fragmentLoaderListener = fragmentLoaderListener;
    }

    /**
     *
     * @param dataLoaderListener is the listener will be used by the loader it is receiving API/Data changes/update for the loader consumer.
     *                           this data could be also retrieved by getter but using a listener (observer pattern) we provide
     *                           a "push" strategy which our screens could be updated to each one of the cell rows.
     */
    public UiDataComponentsLoader(AsyncTaskListener<APAtomFeed> dataLoaderListener){

        this.dataLoaderListener = dataLoaderListener;
    }

    public void loadGenericSetData(Screen screen) {

        // A null screen is ignored and no loads start.
        if(screen == null) {
            return;
        }

        for (Component eachComponent : screen.getComponents()) {

            if(eachComponent != null) {

                // Reserves the slot first, so the final order follows the screen rather than
                // completion order.
                cardRowsList.put(eachComponent, null);

                loadData(eachComponent);
            }
        }
    }

    public void loadData(Component component) {
        // A component without a data source, such as a header without data, loads nothing.
        if (component.getDataSourceType() == null) {
            return;
        }
        // Numeric ids become fetchData links; any other id is passed on unchanged as the feed
        // source.
        String dataSourceId = convertToDspIdsIfNeeded(component);
        // Only collection, category and atom-feed sources start a load and raise the expected
        // count; other types are only logged.
        switch (component.getDataSourceType()) {
            case COLLECTION :
            case CATEGORY:
            case ATOM_FEED :
                // TODO: Merge topLevel Listener and ZappUiLoader listener in one reference for all component types
                AsyncTaskListener<APAtomFeed> atomFeedListener = disambiguateListener(component);
                loadAtomFeed(dataSourceId, atomFeedListener);
                numOfLoadNeeded++;
                break;
        }
        APLogger.info(TAG, "DataComponentsLoader Loader, "+component.getDataSourceType()+": source id= "+component.getDataSourceId());
    }

    private String convertToDspIdsIfNeeded(Component component) {
        String dataSourceId = component.getDataSourceId();
        if(isNumeric(dataSourceId)) {
            dataSourceId = generateLinkIdFromNumericId(component, dataSourceId);
        }

        return dataSourceId;
    }

    private String generateLinkIdFromNumericId(Component component, String dataSourceId) {

        String type = "";
        String id  = "";

        // For other source types, both the type and the id part stay empty.
        if(component.getDataSourceType() == ZappScreen.ZappDataSourceType.COLLECTION) {
            type = COLLECTION_TYPE;
            id = COLLECTION_ID_PARAMETER + dataSourceId;
        } else if (component.getDataSourceType() == ZappScreen.ZappDataSourceType.CATEGORY) {
            type = CATEGORY_TYPE;
            id = CATEGORY_ID_PARAMETER + dataSourceId;
        }

        String link = new StringBuilder(CALLETRO_URL_SCHEME)
                        .append(COMMAND)
                        .append(TYPE_PARAMETER)
                        .append(CALLETRO_PREFIX)
                        .append(type)
                        .append(ACCOUNT_ID_PARAMETER)
                        .append(AppData.getProperty("accountId"))
                        .append(id)
                        .toString();

        return link;
    }

    private boolean isNumeric(String s){
          return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    /**
     * A listener supplied through the constructor receives every feed directly, and this loader
     * then never builds or reports cardRowsList itself.
     */
    private AsyncTaskListener<APAtomFeed> disambiguateListener(Component component) {
        // If an external data-loader listener is not present, use a chained loader listener
        if (dataLoaderListener != null) {
            return dataLoaderListener;
        } else {
            return new TopLevelLoaderListener(component);
        }
    }

    private void loadAtomFeed(String dataSourceId, AsyncTaskListener<APAtomFeed> atomFeedListener) {
        APAtomFeedLoader feedLoader = new APAtomFeedLoader(atomFeedListener, dataSourceId);
        feedLoader.loadBean();
    }

    /**
     * One instance per component, so each result lands in that component's slot of cardRowsList.
     */
    public class TopLevelLoaderListener implements AsyncTaskListener<APAtomFeed> {

        TargetScreenHelper targetScreenHelper = new TargetScreenHelper();

        Component componentMetaData;
        public TopLevelLoaderListener(Component component) {
            this.componentMetaData = component;
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(APAtomFeed data) {
            APLogger.debug(TAG, "TopLevelLoaderListener, onTaskComplete: " + componentMetaData.getDataSourceId());
            // Counted before parsing, so the completion check below sees this load.
            currentloadNum++;
            //Let's try to disambiguate the target screen/fragment id, which may come in two different flavors :
            // 1 - it belongs to the row itself: targetId (already done)
            // 2 - it belongs to the screen: screenMap(Side Bar)
            String disambiguatedTargetId = targetScreenHelper.disambiguateScreenId(data, componentMetaData);
            CardsParser cardsParser = new CardsParser(disambiguatedTargetId);
            CardRow cardRow = cardsParser.fromAtomFeed(data);

            cardRowsList.put(componentMetaData, cardRow);


            // Fires once, when the completed count reaches the number of started loads.
            if(numOfLoadNeeded == currentloadNum) {
                fragmentLoaderListener.onComponentsUpdate(cardRowsList);
            }
        }

        @Override
        public void handleException(Exception e) {
            // A failed load counts toward completion; its row is left out of the rows handed on.
            APLogger.error(TAG, "TopLevelLoaderListener, id= " + componentMetaData.getDataSourceId() + ", Exception= " + e);
            currentloadNum++;
            cardRowsList.remove(componentMetaData);
            if(numOfLoadNeeded == currentloadNum) {
                fragmentLoaderListener.onComponentsUpdate(cardRowsList);
            }
        }
    }
}
