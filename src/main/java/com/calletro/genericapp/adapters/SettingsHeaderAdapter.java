/*
 * Builds the rows of a settings header list in which each HeaderTemplate is either a non-clickable
 * category label or a selectable header entry. A fresh view is inflated on every bind from one of
 * two layouts, and each row is tagged with its header's tag. Selection highlighting depends on
 * both selectedIndex and multi-pane mode.
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.helpers.HeaderTemplate;
import com.calletro.util.OSUtil;

import java.util.List;

public class SettingsHeaderAdapter extends BaseAdapter{
	private Context context;
	List<HeaderTemplate> list;
	private LayoutInflater layoutInflater;
	/**
	 * -1 means no row is selected. It is changed through setSelectedIndex, which redraws the list.
	 */
	private int selectedIndex;
	private boolean isMultiPaneMode =false;

	public SettingsHeaderAdapter(Context context, List<HeaderTemplate> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);

		selectedIndex = -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setSelectedIndex(int pos){
		selectedIndex = pos;
		this.notifyDataSetChanged();
	}

	@Override
	public HeaderTemplate getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// The recycled view is replaced in both branches below, because category rows and header
		// rows use different layouts.
		View convertView = view;

		HeaderTemplate header = getItem(position);

		if (header.isCategoty()){
			convertView = layoutInflater.inflate(R.layout.preference_category_header, parent, false);

			// Only a category in the first position gets a fixed 40dp height.
			if (position == 0){
				ViewGroup.LayoutParams params = convertView.getLayoutParams();
				params.height = OSUtil.convertDPToPixels(40);
				convertView.setLayoutParams(params);
			}

			convertView.setPadding((int) context.getResources().getDimension(R.dimen.settings_fragment_header_left_padding), 0, 0, 0);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(header.getName());

			title.setTextColor(context.getResources().getColor(R.color.settings_category_text));
			// Disabled and given no listener, so a category label does not react to taps.
			convertView.setEnabled(false);
			convertView.setOnClickListener(null);
		}else{
			convertView = layoutInflater.inflate(R.layout.preference_header, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.title);

			// A row is highlighted only when a selection exists, this row is the selected one, and
			// multi-pane mode is on.
			if ((selectedIndex != -1) && (position == selectedIndex) && isMultiPaneMode ){
				convertView.setBackgroundColor(context.getResources().getColor(R.color.selected_cell_color));
				title.setTextColor(context.getResources().getColor(R.color.settings_header_text_color_selected));
			}else{
				title.setTextColor(context.getResources().getColor(R.color.settings_header_text_color));
			}

			title.setText(header.getName());

			convertView.setPadding((int) context.getResources().getDimension(R.dimen.settings_fragment_header_left_padding), 0, 0, 0);
		}

		convertView.setTag(header.getTag());

		return convertView;
	}

	/**
	 * True - The fragment inside settings screen.
	 * False - The fragment in full screen.
	 * @param isMultiPaneMode
	 */
	public void setMultiPaneMode(boolean isMultiPaneMode) {
		// Does not call notifyDataSetChanged, so the new mode shows only when rows are next bound,
		// for instance after setSelectedIndex.
		this.isMultiPaneMode = isMultiPaneMode;
	}

}
