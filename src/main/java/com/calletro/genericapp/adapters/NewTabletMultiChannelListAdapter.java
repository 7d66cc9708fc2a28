/*
 * Lists channel logos for the tablet EPG and marks one selected channel with a visible indicator.
 * selectedIndex starts at 0; setSelectedIndex changes it and rebinds every row so only the
 * matching position shows the indicator. getView inflates a new cell on each call, ignoring
 * convertView, and starts the logo load from the channel's "channel_tablet_epg" image.
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.loaders.CustomImageLoader;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;

import java.util.List;

public class NewTabletMultiChannelListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Package-visible backing list, held by reference from the constructor.
     */
    List<ChannelHolder> list;
    private int selectedIndex;
    private LayoutInflater layoutInflater;

    public NewTabletMultiChannelListAdapter(Context context, List<ChannelHolder> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);

        this.selectedIndex = 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Set selected channel index
     */
    public void setSelectedIndex(int channelIndex){
        // Not range-checked: an index outside the list leaves every indicator hidden.
        selectedIndex = channelIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    @Override
    public ChannelHolder getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        convertView = layoutInflater.inflate(R.layout.new_epg_channel_cell, parent, false);

        ImageView channelImage = (ImageView) convertView.findViewById(R.id.channel_image);
        LinearLayout selectedIndicator = (LinearLayout) convertView.findViewById(R.id.selected_indicator);

        APChannel ch = list.get(position).getChannel();

        ImageLoader.ImageHolder imageHolder = new ImageLoader.ImageHolder("");
        imageHolder.setUrl(ch.getImage_json("channel_tablet_epg"));
        CustomImageLoader loader = new CustomImageLoader(channelImage, imageHolder);
        loader.loadImage();

        if (position == selectedIndex){
            selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            selectedIndicator.setVisibility(View.GONE);
        }

        return convertView;
    }

}
