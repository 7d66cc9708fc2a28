/*
 * Hosts a side bar of feed entries next to a grid fragment that shows one entry. onCreate reads
 * the feed, target screen id and serialized screen from the arguments and asks the screens manager
 * to prepare the screen. onScreenPrepared stores the prepared screen and loads the feed of its
 * component 0. When that load completes, the side bar receives the feed and, on the first load
 * only, a ZappGridFragment is added for the first entry. Later clicks on side bar children reload
 * that grid, whose screen is the one component 0 targets, looked up by ID.
 */
package com.calletro.genericapp.androidTv.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.family.FamilyFactory;
import com.calletro.genericapp.androidTv.helpers.SerializationHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvManagerListener;
import com.calletro.genericapp.androidTv.loaders.UiDataComponentsLoader;
import com.calletro.genericapp.androidTv.views.widgets.SideBarView;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapproot.RootActivityManager;

public class SideBarFragment extends Fragment implements ZappScreenTvManagerListener {
    private Screen screen;
    private APAtomFeed feed;
    private SideBarView sideBar;
    private ZappGridFragment contentFragment;
    private String targetScreenId;
    private SerializationHelper serializationHelper = new SerializationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and initSideBar then passes a null family and
        // component to the side bar.
        if (null != getArguments()) {
            feed = (APAtomFeed) getArguments().getSerializable("data_entry");
            targetScreenId = getArguments().getString("target_screen");
            TvScreensManager.getInstance().prepareScreenData(feed, this, targetScreenId);
            // Deserialized from the arguments here and later replaced by the prepared screen in
            // onScreenPrepared.
            screen = serializationHelper.injectSerializable(getArguments().getString("zapp_screen"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(OSUtil.getLayoutResourceIdentifier("fragment_sidebar"), container, false);
        initSideBar(result);
        // Runs after initSideBar on the same inflated root.
        adjustSideBarSpacingIfNeeded(result);
        return result;
    }

    private void addContentFragment(APAtomEntry entry) {
        contentFragment = new ZappGridFragment();
        contentFragment.setArguments(createFragmentBundle(entry));
        // Added through the child fragment manager, so the grid lives inside this fragment's
        // sidebar_content_frame container.
        getChildFragmentManager().beginTransaction().add(OSUtil.getResourceId("sidebar_content_frame"), contentFragment).commit();
    }

    private void initSideBar(View root) {
        sideBar = (SideBarView) root.findViewById(OSUtil.getResourceId("sidebar_container"));
        if (null != sideBar) {
            sideBar.setFamily(screen != null ? FamilyFactory.createFamily(screen.getFamilyName()) : null);
            sideBar.setComponent(screen != null ? screen.getComponentWithIndex(0) : null);
            // Uses the view that held focus in the activity when the side bar was created.
            sideBar.requestToBeFocusEntryPoint(getActivity().getCurrentFocus());
            sideBar.setChildOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's position among the side bar's children selects the feed
                    // child at the same index, which the grid reloads.
                    int idx = sideBar.indexOfChild(v);
                    contentFragment.reload(sideBar.getFeedChild(idx));
                }
            });
        }
    }

    private void adjustSideBarSpacingIfNeeded(View root) {
        // Spacing is changed only when the activity is not a navigation listener; the dimension is
        // rounded to whole pixels, e.g. 23.6 becomes 24.
        if (!(getActivity() instanceof RootActivityManager.NavigationListener)) {
            View spacing = root.findViewById(OSUtil.getResourceId("sidebar_spacing"));
            if (null != spacing) {
                ViewGroup.LayoutParams params = spacing.getLayoutParams();
                params.height = Math.round(OSUtil.getDimension("navigation_sidebar_inner_screen_spacing"));
                spacing.setLayoutParams(params);
            }
        }
    }

    private Bundle createFragmentBundle(APAtomEntry entry) {
        Bundle bundle = new Bundle();
        // The bundle describes the content screen that component 0 targets, not this fragment's
        // own screen.
        Screen screen = findContentScreen();
        bundle.putString("zapp_screen", SerializationUtils.toJson(screen.getSerializable()));
        bundle.putSerializable("data_entry", entry);
        // The content screen's ID goes in as target_screen, so the grid prepares that screen.
        bundle.putSerializable("target_screen", screen.getId());

        return bundle;
    }

    private Screen findContentScreen() {
        // A fresh copy deserialized from the arguments; when it has no component 0, this copy
        // itself is returned.
        Screen screen = serializationHelper.injectSerializable(getArguments().getString("zapp_screen"));
        Component content = screen.getComponentWithIndex(0);

        if (null != content)
        {
            String content_screen_id = content.getTargetScreenId();
            screen = TvScreensManager.getInstance().getScreenForID(content_screen_id);
        }
        return screen;
    }

    @Override
    public void onScreenPrepared(Screen screen) {
        // Replaces the screen deserialized in onCreate with the prepared one before its component
        // 0 is loaded.
        this.screen = screen;
        UiDataComponentsLoader loader = new UiDataComponentsLoader(createDataLoaderListener());
        loader.loadData(screen.getComponentWithIndex(0));

    }

    private AsyncTaskListener<APAtomFeed> createDataLoaderListener() {
        return new AsyncTaskListener<APAtomFeed>() {

            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(APAtomFeed data) {
                // A result that arrives before the view exists is dropped, since sideBar is still
                // null.
                if (sideBar != null) {
                    sideBar.setFeed(data);
                    // Only the first load creates the grid from entry 0; an empty feed gives the
                    // grid no entry, and later loads only refresh the side bar.
                    if (contentFragment == null) {
                        APAtomEntry entry = data.getEntries().isEmpty() ? null : data.getEntries().get(0);
                        addContentFragment(entry);
                    }
                }
            }

            // A failed load leaves the side bar and grid unchanged.
            @Override
            public void handleException(Exception e) {

            }
        };
    }
}
