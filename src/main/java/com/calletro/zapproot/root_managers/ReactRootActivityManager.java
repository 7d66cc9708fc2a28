/*
 * Runs a React Native menu inside the root activity: the menu is a React view shown in a
 * full-screen transparent PopupWindow, while the screens picked from it are shown as native
 * fragments. configureContent indexes every menu item by id, and on the default-screen call it
 * loads the React view, either synchronously from a single shared bundle or asynchronously through
 * the plugin adapter. Both paths bind a MenuEventEmitter to the React context and attach an
 * RNMenuViewReactModule listener that turns JS taps into navigation calls, while open, hide, back
 * and current-entry events flow back to JS through the emitter. menuPopup and menuEmitter stay
 * null until loading sets them; openMenu, closeMenu and isMenuOpen treat null as a no-op or as
 * closed.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.reactnative.ReactNativeManager;
import com.calletro.reactnative.plugins.APReactNativeAdapter;
import com.calletro.reactnative.presenter.ReactNativeGenericPresenter;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.analytics.NavigationAnalytics;
import com.calletro.zapproot.internal.helpers.BackNavigationHelper;
import com.calletro.zapproot.internal.helpers.RNMenuViewReactModule;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.toolbar.ToolbarManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactRootActivityManager extends RootActivityManager {

    /**
     * Uses the parent class's simple name, so log lines from here are tagged
     * "RootActivityManager".
     */
    private final static String TAG = RootActivityManager.class.getSimpleName();

    /**
     * Its instance is cast to APReactNativeAdapter when loading, and its plugin metadata supplies
     * the module identifier, bundle URL and the name used in analytics.
     */
    private final PluginManager.InitiatedPlugin initiatedPlugin;

    public ReactRootActivityManager(PluginManager.InitiatedPlugin initiatedPlugin) {
        this.initiatedPlugin = initiatedPlugin;
    }

    @Override
    public void preloadContent(PreloadListener listener) {

        // Nothing is preloaded, so the listener is told at once, on the caller's thread.
        listener.onPreloadReady();

    }

    @Override
    public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener listener) {

        return new ReactContentConfigurator(activity, listener);
    }

    @Override
    public void setConfiguration(Map<String, String> additionalConfiguration) {

    }

    /**
     * No navigation state is restored here, and saveState writes nothing either.
     */
    @Override
    public void restoreNavigationDataState(Bundle data) {

    }

    @Override
    public void saveState(Bundle destinationState) {

    }

    /**
     * Wraps one ReactContext and sends named device events to JavaScript through
     * RCTDeviceEventEmitter; the event name strings are the contract with the JS menu.
     */
    private static class MenuEventEmitter {

        private ReactContext reactContext;

        public MenuEventEmitter(ReactContext reactContext) {
            this.reactContext = reactContext;
        }


        public void sendOpenMenu() {
            sendEvent("onOpenMenu");
        }

        public void sendHideMenu() {
            sendEvent("onHideMenu");
        }

        public void sendHardwareBackPress() {
            sendEvent("hardwareBackPress");
        }

        /**
         * The payload is the menu item id, not its screen id.
         */
        public void sendCurrentEntry(String itemId) {
            emitEvent("onSetCurrentEntry", itemId);
        }


        /**
         * Events without data are emitted with a null payload.
         */
        private void sendEvent(String eventName) {
            emitEvent(eventName, null);
        }

        private void emitEvent(String eventName, Object params) {

            // With a null context every send is a silent no-op.
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        }
    }

    /**
     * Per-activity configurator that keeps the fragment manager, the id-to-holder menu index and
     * the menu popup, and routes back presses either to JS or to the native back stack.
     */
    private class ReactContentConfigurator extends ContentConfigurator {

        private FragmentManager fragmentManager;

        /**
         * Set only when configureContent runs with showDefaultScreen; findHomeScreenItem and
         * isHomeScreen compare screen ids against it.
         */
        private String homeScreenId;

        private MenuEventEmitter menuEmitter;

        /**
         * Created in loadReactView on the single-bundle path or in onLoadFinished on the plugin
         * path; it stays null if loading never finishes.
         */
        private PopupWindow menuPopup;

        /**
         * Every holder, nested ones included, keyed by navigationMenuItem.id, so ids sent from JS
         * resolve in one lookup.
         */
        private Map<String, NavigationMenuViewHolder> menuItemHolders = new HashMap<>();

        public ReactContentConfigurator(Activity activity, NavigationListener navigationListener) {

            super(activity, navigationListener);

        }

        @Override
        public int getContentViewResourceId() {
            return AppResources.Layout.react_menu_layout;
        }

        @Override
        public void configureContent(Activity Activity, boolean showDefaultScreen,
                                     FragmentManager fragmentManager,
                                     LayoutInflater inflater,
                                     View parentView,
                                     NavigationMenuItem.Type menuType,
                                     String screenId) {

            // Each call replaces the stored manager used later by navigateBack and addFragment.
            this.fragmentManager = fragmentManager;

            // Items are registered only on the first call; later calls keep the existing map as it
            // is.
            if (menuItemHolders.size() == 0) {
                registerMenuItems(navigationDataManager.getNavigationMenuViewHolderList(Activity));
            }

            // Only the default-screen call sets homeScreenId and loads the React menu; other calls
            // just refresh the action button and toolbar.
            if (showDefaultScreen) {

                homeScreenId = navigationDataManager.getHomeScreenId();

                loadReactView(Activity);
            }

            ToolbarManager.getInstance().setActionButton(Activity, fragmentManager, this);
            handleToolbarPlacement(Activity, screenId);

        }

        @Override
        public void handleToolbarPlacement(Activity activity, String screenId) {
            NavigationStyle.State toolbarState = ToolbarManager.getInstance().getToolbarState(activity, screenId);
            // Any state other than HIDDEN, null included, shows the toolbar; a null state then
            // matches neither OVERLAY nor ON_TOP and leaves the layout rule unchanged.
            if (NavigationStyle.State.HIDDEN.equals(toolbarState)) {
                ToolbarManager.getInstance().hideToolbar(activity);
            } else {
                ToolbarManager.getInstance().showToolbar(activity);
                // Falls back to the generic set fragment frame when the activity has no
                // content_frame; if neither exists the layout is left alone.
                FrameLayout contentFrame = (FrameLayout) activity.findViewById(AppResources.Id.content_frame);
                if(contentFrame==null){
                    contentFrame = (FrameLayout)activity.findViewById(OSUtil.getResourceId("generic_set_fragment_frame"));
                }
                if (contentFrame != null) {
                    // OVERLAY drops the BELOW rule so content runs under the toolbar, and ON_TOP
                    // lays it below the toolbar id; the cast requires the frame's parent to be a
                    // RelativeLayout.
                    if (NavigationStyle.State.OVERLAY.equals(toolbarState)) {
                        ((RelativeLayout.LayoutParams) contentFrame.getLayoutParams()).removeRule(RelativeLayout.BELOW);
                    } else if (NavigationStyle.State.ON_TOP.equals(toolbarState)) {
                        ((RelativeLayout.LayoutParams) contentFrame.getLayoutParams()).addRule(RelativeLayout.BELOW, AppResources.Id.toolbar);
                    }
                }
            }
        }



        private void loadReactView(Activity activity) {

            // A null instance aborts with a log and leaves menuPopup and menuEmitter null, so the
            // menu can never open.
            APReactNativeAdapter pluginInstance = (APReactNativeAdapter) initiatedPlugin.instance;

            if (pluginInstance == null) {
                Log.e(TAG, "could not find the plugin");
                return;
            }

            // The metadata must be set on the adapter before its identifier or bundle URL is read
            // below.
            pluginInstance.setPlugin(initiatedPlugin.plugin);

            // The single-bundle path builds the root view and finishes setup right here, while the
            // other path hands loading to the adapter and finishes in the two listeners.
            if (APUIUtils.isSingleBundleReactNative()) {
                // handling single bundle on startup

                ReactNativeGenericPresenter presenter = new ReactNativeGenericPresenter();
                // The React module to run is the plugin identifier here, whereas the asynchronous
                // path always runs "RNRoot".
                presenter.setModuleName(pluginInstance.getPlugin().identifier);
                presenter.setExtraProps(buildExtraProps());

                ReactRootView reactRootView = presenter.initReactRootView(activity);


                // The emitter and module lookup use whatever context the shared instance manager
                // holds at this moment.
                ReactContext reactContext = ReactNativeManager
                        .sharedInstance
                        .getReactInstanceManager()
                        .getCurrentReactContext();

                this.menuEmitter = new MenuEventEmitter(reactContext);

                NavigationMenuItem menuItem = findHomeScreenItem();

                if (menuItem == null) {
                    Log.e(TAG, "Could not find the home screen on the menu, no action taken.");
                } else {
                    // The same steps as showHomeScreen, written inline so a missing home item only
                    // logs and the listener and popup below are still set up.
                    this.navigationListener.handleNavigationMenuItemSelection(menuItem);

                    this.menuEmitter.sendCurrentEntry(menuItem.id);
                }

                // This listener receives menu taps and close requests coming from JS.
                RNMenuViewReactModule reactModule = reactContext.getNativeModule(RNMenuViewReactModule.class);

                reactModule.setListener(createMenuListener(activity));

                // The popup is created even when no home item is found, so openMenu can still
                // show it.
                menuPopup = createPopupWindow(activity, reactRootView);

            } else {


                // The instance listener binds the emitter, shows home and attaches the menu
                // listener once the context is ready, and the loader listener builds the popup
                // from the loaded view.
                pluginInstance.loadReactNativeView(

                        new ReactNativePluginProps.ReactNativePluginPropsBuilder(activity)
                                .setBundleURL(pluginInstance.getPlugin().reactBundleUrl)
                                .setModuleName("RNRoot")
                                .setReactInstanceEventListener(createInstanceListener(activity))
                                .setExtraProps(buildExtraProps())
                                .setListener(createLoaderListener(activity))
                                .build()
                );
            }
        }

        private ReactInstanceManager.ReactInstanceEventListener createInstanceListener(Activity activity) {

            // The emitter must be assigned before showHomeScreen, which calls sendCurrentEntry on
            // it without a null check.
            return reactContext -> {
                menuEmitter = new MenuEventEmitter(reactContext);

                showHomeScreen();

                RNMenuViewReactModule reactModule = reactContext.getNativeModule(RNMenuViewReactModule.class);

                reactModule.setListener(createMenuListener(activity));
            };

        }


        private RNMenuViewReactModule.Listener createMenuListener(Activity hostActivity) {

            return new RNMenuViewReactModule.Listener() {

                @Override
                public void itemSelected(String menuItemId) {

                    // An id missing from the index gives null, which skips navigation but still
                    // hides the menu.
                    NavigationMenuViewHolder menuItemHolder = menuItemHolders.get(menuItemId);

                    // For example, a regular screen item navigates and hides the menu, a
                    // NESTED_MENU or HEADER item does neither, and an UNSUPPORTED item does not
                    // navigate but still hides the menu.
                    if (shouldNavigate(menuItemHolder)) {
                        navigationListener.handleNavigationMenuItemSelection(menuItemHolder.navigationMenuItem);
                    }

                    if (shouldHideMenu(menuItemHolder)) {
                        menuEmitter.sendHideMenu();
                    }

                    // Every tap is logged with the plugin name, even when no holder was found for
                    // the id.
                    if (initiatedPlugin != null && initiatedPlugin.plugin != null) {
                        NavigationAnalytics navigationAnalytics = new NavigationAnalytics();

                        navigationAnalytics.logMenuItemTap(
                                initiatedPlugin.plugin.name,
                                menuItemHolder
                        );
                    }


                }

                private boolean shouldNavigate(NavigationMenuViewHolder menuItemHolder) {
                    return !(menuItemHolder == null ||
                            menuItemHolder.navigationMenuItem == null ||
                            NavigationMenuItem.Type.NESTED_MENU.equals(menuItemHolder.navigationMenuItem.type) ||
                            NavigationMenuItem.Type.HEADER.equals(menuItemHolder.navigationMenuItem.type) ||
                            NavigationMenuItem.Type.UNSUPPORTED.equals(menuItemHolder.navigationMenuItem.type));
                }

                // Only NESTED_MENU and HEADER items keep the menu open; a null holder or null item
                // hides it.
                private boolean shouldHideMenu(NavigationMenuViewHolder menuItemHolder) {
                    return !(menuItemHolder != null &&
                            menuItemHolder.navigationMenuItem != null &&
                            (NavigationMenuItem.Type.NESTED_MENU.equals(menuItemHolder.navigationMenuItem.type) || NavigationMenuItem.Type.HEADER.equals(menuItemHolder.navigationMenuItem.type)));
                }

                @Override
                public void closeMenu() {

                    if (menuPopup != null) {
                        // PopupWindow must be touched on the UI thread, so dismissal is posted
                        // through the host activity.
                        hostActivity.runOnUiThread(menuPopup::dismiss);
                    }
                }
            };

        }

        /**
         * Wraps the menu metadata as {"navigationModel": <json>}; empty metadata gives
         * {"navigationModel": {}}. The metadata is inserted unescaped, so it must already be a
         * valid JSON value.
         */
        private String buildExtraProps() {

            String menuNavigationMetaDataJson = navigationDataManager.getMenuNavigationMetaDataJson();

            String menuExtraJson = String.format(
                    "{\"navigationModel\": %s}",
                    StringUtil.isEmpty(menuNavigationMetaDataJson) ? "{}" : menuNavigationMetaDataJson
            );

            return menuExtraJson;
        }

        private ReactNativeBasePlugin.ReactViewLoaderListener createLoaderListener(Activity hostActivity) {
            // Only onLoadFinished acts; start, cancel and error do nothing, so after a failed load
            // menuPopup stays null.
            return new ReactNativeBasePlugin.ReactViewLoaderListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadFinished(ReactNativeViewController viewController) {
                    // The loaded view is wrapped in a new popup, replacing any earlier one.
                    menuPopup = createPopupWindow(hostActivity, viewController.getView());
                }

                @Override
                public void onLoadCanceled() {

                }

                @Override
                public void onError(Exception ex) {

                }
            };

        }

        @Override
        public void handleBackPress(String screenId) {
            // While the popup is showing, back is sent to JS as hardwareBackPress and the native
            // back stack is left alone.
            if (isMenuOpen()){
                notifyMenuBack();
            }
            else{
                navigateBack(screenId);
            }
        }

        private void navigateBack(String screenID) {
            int fragmentStackSize = getFragmentStackSize();
            // A fragment in the container gets the first chance to consume back; if it does, this
            // returns before popping, exiting or refreshing the action button.
            if (BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fragmentManager, navigationListener.getFragmentContainerID())) {
                return;
            }

            // With entries on the back stack only the top one is popped; with none, the activity
            // exits or returns home.
            if (fragmentStackSize > 0) {
                fragmentManager.popBackStack();
            } else {
                exitOrFinish(screenID);
            }

            // The action button is refreshed after the pop or exit decision.
            ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);
        }

        @Override
        public boolean hasToggleableMenu() {
            return true;
        }

        private void exitOrFinish(String screenID) {

            // A non-root activity always finishes; the task's root finishes only on the home
            // screen, so back on another screen with an empty stack shows home instead.
            if (isRootTask()) {
                finishOrShowHome(screenID);
            } else {
                navigationListener.finishActivity();
            }
        }

        private void finishOrShowHome(String screenID) {
            if (isHomeScreen(screenID)) {
                navigationListener.finishActivity();
            } else {
                showHomeScreen();
            }
        }

        private boolean isHomeScreen(String screenID) {
            // TextUtils.equals treats two nulls as equal, so a null homeScreenId matches a null
            // screenID and the root activity finishes.
            return TextUtils.equals(homeScreenId, screenID);
        }

        private int getFragmentStackSize() {
            return fragmentManager.getBackStackEntryCount();
        }

        private boolean isRootTask() {
            // A cleared weak reference counts as not root, which leads to finishActivity.
            return activityWeakReference.get() != null && activityWeakReference.get().isTaskRoot();
        }

        /**
         * Needs menuEmitter set, since sendCurrentEntry is called on it unchecked; the instance
         * listener assigns it first.
         */
        private void showHomeScreen() {
            NavigationMenuItem menuItem = findHomeScreenItem();

            if (menuItem == null) {
                Log.e(TAG, "Could not find the home screen on the menu, no action taken.");
                return;
            }

            this.navigationListener.handleNavigationMenuItemSelection(menuItem);

            this.menuEmitter.sendCurrentEntry(menuItem.id);
        }


        /**
         * Returns the first holder whose item screenId equals homeScreenId. HashMap order is
         * unspecified, so with several such items any one of them may be picked, and homeScreenId
         * must be non-null.
         */
        private NavigationMenuItem findHomeScreenItem() {

            NavigationMenuItem menuItem = null;

            for (Map.Entry<String, NavigationMenuViewHolder> entry : menuItemHolders.entrySet()) {

                NavigationMenuViewHolder viewHolder = entry.getValue();

                if (viewHolder != null &&
                        viewHolder.navigationMenuItem != null &&
                        homeScreenId.equals(viewHolder.navigationMenuItem.screenId)) {

                    menuItem = viewHolder.navigationMenuItem;
                    break;
                }
            }

            return menuItem;
        }

        /**
         * Walks depth-first, adding each holder and then its nested holders; a duplicate id
         * overwrites the earlier holder. Each holder needs a non-null item and nested list.
         */
        private void registerMenuItems(List<NavigationMenuViewHolder> viewHolders) {


            if (viewHolders != null) {
                for (NavigationMenuViewHolder holder : viewHolders) {

                    menuItemHolders.put(holder.navigationMenuItem.id, holder);

                    if (holder.nestedNavigationMenuViewHolder.size() > 0) {
                        registerMenuItems(holder.nestedNavigationMenuViewHolder);
                    }
                }
            }
        }


        @Override
        public void addFragment(Fragment newFragment, int containerResourceID, boolean addToBackStack, boolean animated, NavigationMenuItem.Type type) {

            // The size is read before any pop so the choice below reflects the stack as it was.
            int fragmentStackSize = getFragmentStackSize();

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Define a new transaction with the fragment open transition

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            // Add this transaction to the back stack
            if (addToBackStack) {
                // A null back-stack name means the entry can only be popped in order, not by name.
                transaction.addToBackStack(null);
            } else {
                // use in this case the back stack as a de-facto single instance

                if (fragmentStackSize > 0) {
                    // Only the top entry is popped, and that pop is queued; with one entry from a
                    // pushed screen, the new fragment ends up showing with an empty back stack.
                    fragmentManager.popBackStack();
                }

            }

            // Replace any fragments currently in the container view with a fragment
            // and the fragment transaction.

            int fragmentContainerID = containerResourceID == 0 ?
                    AppResources.Id.content_frame :
                    containerResourceID;

            // A container id of 0 selects content_frame; the new fragment replaces whatever that
            // container holds.
            transaction.replace(fragmentContainerID, newFragment);

            // commit throws if the activity has already saved its state.
            transaction.commit();

            ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);

        }

        @Override
        public void openMenu() {
            // Until the popup exists nothing happens, analytics included.
            if (menuPopup == null) {
                return;
            }

            if (!menuPopup.isShowing()) {
                Activity presentingActivity = activityWeakReference.get();

                if (presentingActivity != null) {
                    // The popup is anchored to the activity's content root at START with no
                    // offset.
                    presentingActivity.runOnUiThread(() -> menuPopup.showAtLocation((View) activityWeakReference.get().findViewById(android.R.id.content), Gravity.START, 0, 0));
                }
            }

            // The open event and analytics are sent even when the popup was already showing.
            if (menuEmitter != null) {
                menuEmitter.sendOpenMenu();
            }

            if (initiatedPlugin != null && initiatedPlugin.plugin != null) {
                NavigationAnalytics navigationAnalytics = new NavigationAnalytics();

                navigationAnalytics.logOpenMenu(
                        initiatedPlugin.plugin.name
                );
            }
        }

        @Override
        public void closeMenu() {
            // This only asks JS to hide; the popup itself is dismissed solely by the module
            // listener's closeMenu.
            if (menuEmitter != null) {
                menuEmitter.sendHideMenu();
            }
        }

        @Override
        public boolean isMenuOpen() {
            // A null popup counts as closed, so back goes to native navigation.
            return menuPopup != null ? menuPopup.isShowing() : false;
        }

        /**
         * Forwards a hardware back press to JS, which decides how the open menu reacts.
         */
        public void notifyMenuBack() {
            if (menuEmitter != null) {
                menuEmitter.sendHardwareBackPress();
            }
        }
    }

    /**
     * Wraps the React view in a transparent FrameLayout inside a MATCH_PARENT PopupWindow with a
     * transparent background; the view must not already have a parent, or addView throws.
     */
    private PopupWindow createPopupWindow(Context activity, View view) {

        ViewGroup parent = new FrameLayout(activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        parent.setLayoutParams(params);

        parent.setPadding(0, 0, 0, 0);

        parent.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams fc = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        parent.addView(view, fc);

        PopupWindow popupWindow = new PopupWindow(parent,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return popupWindow;
    }
}
