/*
 * Shows the channel list and loads it in the background. onCreateView shows a progress bar and
 * starts a ChannelListLoader, whose callback passes the result to onChannelsLoaded. That method
 * builds the adapter, applies the click listener stored by setClickListener, and shows the first
 * channel through the parent fragment kept by newInstance. getChannelListAdapter returns null
 * until a load has completed.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.adapters.NewTabletMultiChannelListAdapter;
import com.calletro.genericapp.interfaces.OnChannelListLoader;
import com.calletro.genericapp.loaders.ChannelListLoader;
import com.calletro.genericapp.viewholders.ChannelHolder;

import java.util.List;

public class NewTabletMultiChannelListFragment extends Fragment {


    /**
     * This is static, so every instance shares it and the latest newInstance call decides which
     * parent receives setCurrentContentFragment.
     */
    private static NewTabletMultiChannelFragment mEpgFragment;
    private NewTabletMultiChannelListAdapter channelListAdapter;
    private ListView listview;
    private ProgressBar mProgressBar;
    private AdapterView.OnItemClickListener onItemClickListener;

    public static NewTabletMultiChannelListFragment newInstance(NewTabletMultiChannelFragment epgFragment) {
        mEpgFragment = epgFragment;
        return new NewTabletMultiChannelListFragment();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.new_multichannel_list_fragment, container, false);
        listview = (ListView) root.findViewById(R.id.channels_list);

        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(android.view.View.VISIBLE);

        new ChannelListLoader(new OnChannelListLoader() {

            @Override
            public void channelListLoaded(List<ChannelHolder> channels) {
                onChannelsLoaded(channels);
            }
        }).loadChannelList();

        return root;
    }

    public void onChannelsLoaded(List<ChannelHolder> channels) {

        // The loader can finish after the fragment is detached, and in that case the result is
        // dropped without touching the views.
        if (isAdded()) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(android.view.View.GONE);
            }
            channelListAdapter = new NewTabletMultiChannelListAdapter(getActivity(), channels);

            // The listener is read only here, so a listener set after loading finishes is not
            // applied to the list.
            listview.setOnItemClickListener(onItemClickListener);
            listview.setAdapter(channelListAdapter);

            // The first channel is shown by default when the loaded list has at least one entry.
            if (!channels.isEmpty()) {
                // The parent is called directly rather than through the click listener, so the
                // parent's screenName is not updated for this channel.
                mEpgFragment.setCurrentContentFragment(channels.get(0));

                // Marking index 0 as selected makes a later tap on the first row a no-op in the
                // parent's listener.
                channelListAdapter.setSelectedIndex(0);
            }
        }

    }

    public NewTabletMultiChannelListAdapter getChannelListAdapter() {
        return channelListAdapter;
    }

    public void setClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

}
