package com.calletro.zapproot;

import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.List;

public interface NavigationDataLoader {

    // region [Interfaces]

    /**
     * Listener for the NavigationDataLoader, used to notify when the loading has finished or failed.
     */
    public interface Listener {
        /**
         * The request passed here is the same object given to load, so callers can tell
         * overlapping loads apart.
         */
        void navigationDataLoadingFinished(Request request, List<NavigationMenuItem> navigationMenuItemList);

        /**
         * Called instead of the finished callback when loading fails; the request is the one
         * passed to load.
         */
        void navigationDataLoadingFailed(Request request, Exception exception);
    }

    // endregion

    // region [Internal classes]

    /**
     * Abstract class which represents the type of Request to the NavigationDataLoader to perform a certain operation like loading children of a NavigationMenuItem.
     */
    abstract class Request { }

    /**
     * Subclass of Request which asks the NavigationDataLoader to load the children for a given parentId of a NavigationMenuItem.
     */
    class ChildrenRequest extends Request {
        /**
         * Names the menu item whose children should be loaded.
         */
        public String parentId = null;

        public ChildrenRequest(String parentId) {
            this.parentId = parentId;
        }
    }

    /**
     * Subclass of Request which asks the NavigationDataLoader to load the parent level.
     */
    class ParentRequest extends Request {
        /**
         * uiTag and dataTag select the top-level menu to load; both may be null.
         */
        public String uiTag = null;
        public String dataTag = null;

        public ParentRequest(String uiTag, String dataTag) {
            this.uiTag = uiTag;
            this.dataTag = dataTag;
        }
    }

    // endregion

    // region [Methods]

    /**
     * Method which asks to perform a certain @Request object
     * @param listener @Listener
     */
    void load(ChildrenRequest request, Listener listener);
    /**
     * Overload for loading the parent level; results arrive through the same Listener.
     */
    void load(ParentRequest request, Listener listener);

    // endregion
}
