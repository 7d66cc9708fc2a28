/*
 * Builds and logs analytics events for taps on component cells and component headers. Each report
 * gathers string parameters from the ComponentMetaData into a TreeMap. When a target screen is set
 * it also adds screen details, plus feed details for ATOM_FEED sources. The map is then sent
 * through AnalyticsAgentUtil under the Tap Cell or Tap Header event name. isAtomEntry separately
 * checks whether a cell item type is one of the ATOM types.
 */
package com.calletro.genericapp.analytics;

import android.net.Uri;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class CellClickAnalyticsUtil {


    /**
     * These event and parameter names are instance fields, not static, so reading them needs an
     * instance of this class.
     */
    public final String TAP_CELL = "Tap Cell";

    public final String TAP_HEADER = "Tap Header";

    public final String CELL_FAMILY = "Cell Family";
    public final String CELL_STYLE = "Cell Style";
    public final String ITEM_LIMIT = "Item Limit";
    public final String COMPONENT_TYPE = "Component Type";

    public final String HAS_HEADER = "Has Header";

    public final String SCREEN_NAME = "Screen Name";

    public final String SCREEN_ID = "Screen ID";

    public final String DATA_PROVIDER = "Data Provider";

    public final String DATA_TYPE = "Data Type";

    public final String FEED_URL = "Feed URL";

    public final String FEED_TITLE = "Feed Title";

    public final String CONNECTED_SCREEN = "Connected Screen";

    public final String HEADER_TEXT = "Header Text";

    public final String ITEM_NUMBER = "Item Number";

    public final String YES = "YES";

    public final String NO = "NO";

    public static final String URI_TYPE_QUERY = "type";

    public static final String URI_URL_QUERY = "url";

    private void sendAnalytics(String eventName, TreeMap<String, String> analyticsArgs) {
        AnalyticsAgentUtil.logEvent(eventName, analyticsArgs);
    }

    /**
     * Returns without logging when componentMetaData is null. Item Number records itemPosition as
     * passed, and Item Limit records the component's maximum item count.
     */
    public void reportCellClicked(ComponentMetaData componentMetaData,
                                  int itemPosition,
                                  String trigerredFrom) {
        if (componentMetaData == null) {
            return;
        }

        TreeMap<String, String> analyticsArgs = new TreeMap<>();

        analyticsArgs.put("Triggered from",trigerredFrom);

        if (componentMetaData.getComponentType() != null) {
            analyticsArgs.put(COMPONENT_TYPE, componentMetaData.getComponentType().name());
        }

        analyticsArgs.put(CELL_FAMILY, componentMetaData.getLayoutFamily());
        analyticsArgs.put(CELL_STYLE, componentMetaData.getCellLayout());
        analyticsArgs.put(ITEM_LIMIT, String.valueOf(componentMetaData.getMaxItemsNum()));
        analyticsArgs.put(ITEM_NUMBER, String.valueOf(itemPosition));

        //connected screen
        String targetScreen = componentMetaData.getTargetScreen();
        // Connected Screen is YES only when the component's target screen is a non-empty string,
        // and only then are screen and feed parameters added.
        boolean isConnectedToScreen = StringUtil.isNotEmpty(targetScreen);
        analyticsArgs.put(CONNECTED_SCREEN, isConnectedToScreen ? YES : NO);

        // connected screen metadata
        if (isConnectedToScreen) {
            addTargetedHeaderParams(componentMetaData, analyticsArgs);
        }

        // Runs after the targeted parameters. It writes Connected Screen again from the same
        // check, so the value does not change.
        addBasicHeaderParams(componentMetaData, analyticsArgs);

        sendAnalytics(TAP_CELL, analyticsArgs);
    }

    private void addBasicHeaderParams(ComponentMetaData componentMetaData, TreeMap<String, String> analyticsArgs) {
        //has header
        ComponentHeaderMetaData header = componentMetaData.getHeader();
        // With no header, none of these keys are set. Has Header is YES only when the header has a
        // component layout, and Header Text (the component title) is added only in that case.
        if (header != null) {
            boolean itemHasAHeader = header != null;
            boolean isHeaderVisible = header.getComponentLayout() != null;
            analyticsArgs.put(HAS_HEADER, (itemHasAHeader & isHeaderVisible) ? YES : NO);
            analyticsArgs.put(CONNECTED_SCREEN, StringUtil.isNotEmpty(componentMetaData.getTargetScreen()) ? YES : NO);

            if(isHeaderVisible) {
                analyticsArgs.put(HEADER_TEXT,componentMetaData.getTitle());
            }
        }
    }

    /**
     * Logs nothing for a null componentMetaData. The map lacks the trigger source, item number,
     * cell family, cell style and item limit, and Connected Screen appears only when a header
     * exists.
     */
    public void reportHeaderClicked(ComponentMetaData componentMetaData) {
        if (componentMetaData == null) {
            return;
        }

        TreeMap<String, String> analyticsArgs = new TreeMap<>();
        addBasicHeaderParams(componentMetaData, analyticsArgs);

        if (componentMetaData.getComponentType() != null) {
            analyticsArgs.put(COMPONENT_TYPE, componentMetaData.getComponentType().name());
        }


        if (StringUtil.isNotEmpty(componentMetaData.getTargetScreen())) {
            addTargetedHeaderParams(componentMetaData, analyticsArgs);
        }


        sendAnalytics(TAP_HEADER, analyticsArgs);
    }

    public boolean isAtomEntry(GenericAppConstants.CellItemType cellItemType) {
        // Rebuilt on each call. Returns true for the seven ATOM item types and false for any other
        // value, including null.
        List<GenericAppConstants.CellItemType> cellTypes =
                new ArrayList<>(Arrays.asList(GenericAppConstants.CellItemType.ATOM_ARTICLE,
                        GenericAppConstants.CellItemType.ATOM_PHOTO_GALLERY,
                        GenericAppConstants.CellItemType.ATOM_PHOTO,
                        GenericAppConstants.CellItemType.ATOM_VIDEO,
                        GenericAppConstants.CellItemType.ATOM_LINK,
                        GenericAppConstants.CellItemType.ATOM_CHANNEL,
                        GenericAppConstants.CellItemType.ATOM_FEED));
        return cellTypes.contains(cellItemType);
    }

    private void addTargetedHeaderParams(ComponentMetaData componentMetaData,
                                         TreeMap<String, String> analyticsArgs) {
        ComponentHeaderMetaData header = componentMetaData.getHeader();

        addTargetScreenParams(analyticsArgs, header);

        addDataSourceParams(componentMetaData, analyticsArgs);

    }

    private void addTargetScreenParams(TreeMap<String, String> analyticsArgs,
                                       ComponentHeaderMetaData header) {
        // Uses the header's target screen, not the component's. Screen ID is written whenever a
        // header exists, even if that id is null, while Screen Name is written only when
        // ScreensManager resolves the id.
        if (header != null) {

            //screen target id
            if (ScreensManager.getInstance().getScreenForID(header.getTargetScreen()) != null) {
                analyticsArgs.put(SCREEN_NAME,
                        ScreensManager.getInstance()
                                .getScreenForID(header.getTargetScreen())
                                .screenName);
            }
            analyticsArgs.put(SCREEN_ID, header.getTargetScreen());

        }
    }

    private void addDataSourceParams(ComponentMetaData componentMetaData,
                                     TreeMap<String, String> analyticsArgs) {
        if ((componentMetaData.getSourceType() == ComponentMetaData.DataSourceType.ATOM_FEED) &&
                componentMetaData.getDataSourceId()!=null) {
            Uri uri = Uri.parse(componentMetaData.getDataSourceId());

            analyticsArgs.put(FEED_TITLE, componentMetaData.getTitle());
            analyticsArgs.put(DATA_PROVIDER, (uri).getScheme());
            analyticsArgs.put(FEED_URL, (uri).getQueryParameter(URI_URL_QUERY));
            analyticsArgs.put(DATA_TYPE, (uri).getQueryParameter(URI_TYPE_QUERY));
        }
    }


}
