/*
 * Runs a landscape two-pane channel guide, with a channel list fragment in R.id.channels and a
 * ScheduleFragment for the chosen channel in R.id.content_epg. onCreate stores the activity's
 * fragment manager, and onCreateView then uses it in setContent, so the two must run in that
 * order. Once the list loads, the list fragment shows the first channel by calling back into
 * setCurrentContentFragment. After that, taps go through the click listener installed here. A tap
 * on a new row swaps the schedule, moves the selection and records the channel name. onResume
 * reports that name to analytics when one exists, and otherwise reports only the title.
 */
package com.calletro.genericapp.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.adapters.NewTabletMultiChannelListAdapter;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.util.StringUtil;

public class NewTabletMultiChannelFragment extends Fragment {
    private String screenName = null;
    private View view;
    private FragmentManager supportFragmentManager;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for setContent, which runs from onCreateView and would fail on a null manager if
        // onCreate had not run first.
        supportFragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_multichannel_epg_fragment, container, false);
        setContent(view);
        Bundle args = getArguments();
        if (args != null) {
            // The title is used only in the onResume analytics calls, and it stays null when no
            // arguments were supplied.
            title = args.getString("title");
        }
        return view;
    }

    private void setContent(android.view.View view) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The list fragment gets this fragment so that, once its channels load, it can show the
        // first one through setCurrentContentFragment.
        final NewTabletMultiChannelListFragment channelListFragment = NewTabletMultiChannelListFragment.newInstance(this);
        supportFragmentManager.beginTransaction().replace(R.id.channels, channelListFragment).commit();
        view.findViewById(R.id.content_epg).setVisibility(android.view.View.VISIBLE);

        // The listener is stored now and applied only when the list finishes loading, so it has to
        // be set before that load completes.
        channelListFragment.setClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                NewTabletMultiChannelListAdapter listAdapter = channelListFragment.getChannelListAdapter();
                // A tap on the row already shown does nothing. For example, after loading selects
                // index 0, tapping row 0 causes no rebuild.
                if (position != listAdapter.getSelectedIndex()) {
                    ChannelHolder channelHolder = listAdapter.getItem(position);
                    setCurrentContentFragment(channelHolder);
                    listAdapter.setSelectedIndex(position);
                    // A null channel or an empty name keeps the previous screenName. A first
                    // channel shown by default never sets it.
                    if (channelHolder.getChannel() != null && StringUtil.isNotEmpty(channelHolder.getChannel().getName())) {
                        screenName = channelHolder.getChannel().getName();
                    }

                }
            }
        });
    }

    /**
     * Sets the center or Content Fragment in the two fragment UI
     */
    protected void setCurrentContentFragment(ChannelHolder channelHolder) {

        Bundle args = new Bundle();
        // This expects the holder to have a channel, because getId and getName are called with no
        // null check.
        args.putString("argument_channel_id", channelHolder.getChannel().getId());
        args.putString("argument_channel_name", channelHolder.getChannel().getName());
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(args);

        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_epg, fragment).commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Until the user taps a channel, screenName is null, so the call without a channel name is
        // used.
        if (StringUtil.isNotEmpty(screenName)) {
            AnalyticsAgentUtil.setScreenView(getActivity(), "Multichannel EPG", screenName, title);
        } else {
            AnalyticsAgentUtil.setScreenView(getActivity(), "Multichannel EPG", title);
        }
    }
}
