/*
 * Shows the offline message with a try-again button that recreates the activity. When the UI
 * builder root API is enabled and ScreensManager has the offline home screen, a second button
 * opens that screen. Opening first looks for a navigation menu item whose screenId matches the
 * offline home screen id. If none is found, it falls back to building an internal URL scheme for
 * the screen and handling that instead.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class OfflineFragment extends Fragment {
    private static final String SCREEN_ID = "screen_id=";
    private static final String PRESENT = "present";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the options menu.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offline_message, container, false);
        View tryAgainButton = rootView.findViewById(R.id.try_again_button);
        if (getActivity() != null) {
            // getActivity is called again when the button is clicked, not captured here.
            tryAgainButton.setOnClickListener(v -> getActivity().recreate());
        } else {
            // Without an activity there is nothing to recreate, so the button is hidden.
            tryAgainButton.setVisibility(View.GONE);
        }

        if (AppData.isUiBuilderRootApiEnabled() && hasOfflineHomeScreen()) {
            View offlineScreenButton = rootView.findViewById(R.id.goto_offline_screen_button);
            offlineScreenButton.setVisibility(View.VISIBLE);
            offlineScreenButton.setOnClickListener(v -> openOfflineScreen());
        }

        return rootView;
    }

    private void openOfflineScreen() {
        NavigationMenuItem navigationMenuItem = getOfflineNavigationMenuItem();

        if (navigationMenuItem != null) {
            NavigationUtils.handleNavigationClick(getContext(), navigationMenuItem);

        } else {
            // This fallback runs when no menu item matches the screen id, including when the id is
            // empty.
            String schemeToOpenScreen = generateSchemeToOpenScreenAsActivity(getHomeOfflineScreenId());

            // The builder returns null when the URI cannot be constructed, and in that case
            // nothing is opened.
            if (StringUtil.isNotEmpty(schemeToOpenScreen)) {
                String scheme = schemeToOpenScreen;
                UrlSchemeUtil.handleInternalUrlScheme(getContext(), scheme);
            }
        }
    }

    private String generateSchemeToOpenScreenAsActivity(String screenId) {
        String prefix = AppData.getProperty("url_scheme_prefix");
        String schemeSuffix = SCREEN_ID + screenId;

        URI uri;

        try {
            uri = new URI(prefix, PRESENT, null, schemeSuffix, null);
            return uri.toString();

        } catch (URISyntaxException e) {
            return null;
        }
    }

    private NavigationMenuItem getOfflineNavigationMenuItem() {
        String screenId = getHomeOfflineScreenId();
        NavigationMenuItem navigationMenuItem = null;

        // An empty or null screen id skips the lookup, so the method returns null.
        if (StringUtil.isNotEmpty(screenId)) {
            List<NavigationMenuViewHolder> menuViewHolderList = ZappNavigationDataManager.getInstance().getNavigationMenuViewHolderList(getActivity());

            for (NavigationMenuViewHolder viewHolder : CollectionsUtil.getIterationSafeList(menuViewHolderList)) {
                // The loop never breaks, so if several holders share the screen id, the last match
                // is returned.
                if (null != viewHolder && null != viewHolder.navigationMenuItem && screenId.equals(viewHolder.navigationMenuItem.screenId)) {
                    navigationMenuItem = viewHolder.navigationMenuItem;
                }
            }
        }

        return navigationMenuItem;
    }

    private boolean hasOfflineHomeScreen() {
        // The button in onCreateView is shown only when this returns true for the current offline
        // home screen id.
        return ScreensManager.getInstance().hasScreen(getHomeOfflineScreenId());
    }

    private String getHomeOfflineScreenId() {
        return ZappNavigationDataManager.getInstance().getHomeOfflineScreenId();
    }

}
