/*
 * Hosts the Android TV main screen: on creation it restores navigation state into the root
 * activity manager, inflates a layout looked up by name, adds a MainFragment to the content frame
 * and applies an optional background. Selecting a navigation menu item turns it into an APAtomFeed
 * plus a target screen id and hands both to TvScreensManager. The manager calls back
 * onScreenPrepared, which swaps the content frame to a fragment built for that screen, using the
 * feed and id stored by the selection step. D-pad events are watched so that an Up press that
 * focuses no item sends focus back to the navigation.
 */
package com.calletro.genericapp.androidTv;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.authprovider.AuthenticationProviderBaseHandler;
import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.helpers.Authenticator;
import com.calletro.genericapp.androidTv.interfaces.ItemFocusedHelper;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvManagerListener;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.storefront.calledviewhandlers.StoreFrontDefaultHandler;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.root_managers.interfaces.TvNavigation;

public class TvMainActivity extends FragmentActivity implements
        APBaseActivityStoreFrontI,
        ItemFocusedHelper,
        ZappScreenTvManagerListener, RootActivityManager.NavigationListener {

    /**
     * Screen id from the last menu selection; createFragmentBundle reads it when the prepared
     * screen arrives.
     */
    private String targetScreenId;
    /**
     * Feed built from the last selected menu item; passed to the screen fragment under
     * "data_entry".
     */
    private APAtomFeed navigationItemFeed;
    protected RootActivityManager.ContentConfigurator contentConfigurator;
    /**
     * Taken from the RootManager singleton at field initialization, so it already exists when
     * onCreate restores saved navigation data into it.
     */
    protected RootActivityManager rootActivityManager = RootManager.getInstance().rootActivityManager();
    /**
     * False from each Up key-down until notifyItemFocused reports that some item took focus.
     */
    private boolean elementSelectedAfterDpadEvent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            rootActivityManager.restoreNavigationDataState(savedInstanceState);
        }

        setContentView(getContentViewResourceId());

        this.contentConfigurator = rootActivityManager.getContentConfigurator(this, this);

        // With saved state the fragment manager re-attaches the earlier fragment, so
        // addMainFragment adds nothing in that case.
        addMainFragment(savedInstanceState);
        onUpdateStoreFrontViewHandler(new StoreFrontDefaultHandler(this));

        setDefaultBG();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the four arrow keys are inspected, and the event still goes to super, so normal
        // focus movement happens either way.
        if (isDpadNavigationKeyCode(event.getKeyCode())) {
            notifyNavigation(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Two-step check for DPAD_UP: key-down clears the flag, notifyItemFocused may set it while
     * focus moves, and key-up reads it. Example: if Up reaches no focusable item, no notification
     * arrives, the flag stays false and requestFocus goes to the navigation. rootActivityManager
     * must implement TvNavigation or the cast throws ClassCastException.
     */
    private void notifyNavigation(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                elementSelectedAfterDpadEvent = false;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!elementSelectedAfterDpadEvent) {
                    ((TvNavigation) rootActivityManager).requestFocus();
                }
            }
        }
    }

    @Override
    public void notifyItemFocused() {
        // Marks the current Up press as handled, so the key-up in notifyNavigation leaves focus
        // where it is.
        elementSelectedAfterDpadEvent = true;
    }

    /**
     * Uses the framework getFragmentManager, the same manager onScreenPrepared later uses to
     * replace this fragment.
     */
    public void addMainFragment(Bundle savedInstance) {
        // Check that the activity is using the layout version with
        // the content_frame container
        if (findViewById(R.id.content_frame) != null) {
            // If the activity is being re-created from a previous state,
            // the fragment is already attached
            if (savedInstance != null) {
                return;
            }

            // Create a new Fragment to be placed in the activity layout
            MainFragment mainFragment = new MainFragment();

            // In case this activity was started with special instructions from an intent,
            // pass the intent's extras to the fragment as arguments
            mainFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'content_frame' container
            getFragmentManager().beginTransaction().add(R.id.content_frame, mainFragment).commit();
        }
    }

    /**
     * The layout is resolved by resource name at runtime instead of through an R constant.
     */
    private int getContentViewResourceId() {

        return OSUtil.getLayoutResourceIdentifier("tv_main_activity_layout");
    }

    private void setDefaultBG(){
        int resourceId = OSUtil.getDrawableResourceIdentifier("tv_app_background");
        // Only a positive id is applied; otherwise the layout's own background stays.
        if(resourceId > 0){
            ViewGroup viewGroup = (ViewGroup) findViewById(OSUtil.getResourceId("activity_container"));
            viewGroup.setBackgroundResource(resourceId);
        }
    }

    public NavigationMenuItem.Type getInitialNavigationMenuItemType() {
        return NavigationMenuItem.Type.HOME;
    }

    @Override
    public void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI storeFrontViewHandlerI) {

    }

    @Override
    public void onScreenPrepared(Screen zappScreen) {

        // TvFragmentFactory picks the fragment class for the screen; replace drops whatever the
        // frame held, including the initial MainFragment.
        Fragment fragment = new TvFragmentFactory().fragmentForScreen(zappScreen);
        fragment.setArguments(createFragmentBundle(zappScreen));
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    private Bundle createFragmentBundle(Screen zappScreen) {
        Bundle arguments = new Bundle();

        // The screen is stored as JSON text, while the feed and screen id go in as Serializable
        // values.
        arguments.putString("zapp_screen", SerializationUtils.toJson(zappScreen.getSerializable()));
        arguments.putSerializable("data_entry", navigationItemFeed);
        arguments.putSerializable("target_screen", targetScreenId);

        return arguments;
    }

    @Override
    public void onScreenRootDataLoaded(APAtomFeed atomEntry) {
        ZappScreenTvManagerListener.super.onScreenRootDataLoaded(atomEntry);
    }

    @Override
    public int getFragmentContainerID() {
        return OSUtil.getResourceId("content_frame");
    }

    @Override
    public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem navigationMenuItem) {
        // No view holder is supplied for any menu item.
        return null;
    }

    @Override
    public void handleNavigationMenuItemSelection(NavigationMenuItem navigationMenuItem) {

        // With an APModel the feed takes the model's id and name and the type "category" for an
        // APCategory, otherwise "feed"; without one it uses the item's own id and name as a
        // "feed".
        navigationItemFeed = navigationMenuItem.getAPModel() != null ? convert(navigationMenuItem.getAPModel()) : extractFeed(navigationMenuItem);
        // Must follow the feed assignment, because findTargetScreenId falls back to a lookup by
        // navigationItemFeed's id.
        targetScreenId = findTargetScreenId(navigationMenuItem);

        // This activity is the listener, so onScreenPrepared runs once every component of the
        // chosen screen has been bound.
        TvScreensManager.getInstance().prepareScreenData(navigationItemFeed, this, targetScreenId);
    }

    private String findTargetScreenId(NavigationMenuItem navigationMenuItem) {

        String screenId = navigationMenuItem.getAPModel() != null ? navigationMenuItem.getAPModel().getScreenId() : navigationMenuItem.screenId;

        // An empty id falls back to a screen whose single component has the feed id as its data
        // source, and may yield null. Example: feed id "42" matches a one-component screen whose
        // data source id is "42".
        return StringUtil.isEmpty(screenId) ? TvScreensManager.getInstance().findScreenKey(navigationItemFeed) : screenId;
    }

    @Override
    public void finishActivity() {

    }

    public boolean isMainActivity() {
        return true;
    }

    @Override
    public boolean getParentLockPassed() {
        // Always reports false, and the setter below stores nothing.
        return false;
    }

    @Override
    public void setParentLockPassed(boolean parentLockPassed) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (this.contentConfigurator != null) {
            // Runs after the default back handling, with a null argument.
            this.contentConfigurator.handleBackPress(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the authentication provider code and an intent are handled.
        if (requestCode == AuthenticationProviderUtil.AUTH_PROVIDER_RESULT_CODE
                && data != null) {

            //Get model from intent
            APModel model = (APModel) data.getSerializableExtra("model_key");
            // Only VOD items get an authentication handler built for this activity; it receives
            // the raw result code and intent.
            if (model != null && model instanceof APVodItem) {

                //Get authentication provider handler for current model
                AuthenticationProviderBaseHandler handler =
                        new Authenticator().getAuthenticationHandler(
                                (APVodItem)model,
                                this);

                if (handler != null) {
                    handler.handleActivityResult(resultCode, data);
                }
            }
        }
    }

    public APAtomFeed convert(APModel apModel) {
        APAtomFeed feed = createFeed(apModel.getId(), apModel.getName(),
                apModel instanceof APCategory ? "category" : "feed");

        return feed;
    }

    public APAtomFeed extractFeed(NavigationMenuItem navigationMenuItem) {

        APAtomFeed feed = createFeed(navigationMenuItem.id, navigationMenuItem.getName(), "feed");
        return feed;
    }

    /**
     * The feed carries only id, title and type; it has no entries.
     */
    private APAtomFeed createFeed(String feedId, String feedName, String feedType) {
        APAtomFeed feed = new APAtomFeed();
        feed.setId(feedId);
        feed.setTitle(feedName);
        feed.setType(feedType);
        return feed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (this.rootActivityManager != null) {
            // Writes manager state into the bundle that onCreate later passes to
            // restoreNavigationDataState.
            this.rootActivityManager.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * True for the four arrow keys only; center and enter keys return false.
     */
    private boolean isDpadNavigationKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
        }

        return false;
    }

}
