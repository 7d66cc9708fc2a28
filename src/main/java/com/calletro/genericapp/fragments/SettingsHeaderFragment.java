/*
 * Builds a settings menu list grouped by show name, with a progress bar until the data arrives.
 * onCreateView shows the spinner and passes this fragment to SettingsHeadersLoader;
 * OnSettingsDataLoaded takes the resulting collection. Categories are grouped by show in
 * first-seen order and flattened into a section row followed by its items, each item tagged with a
 * settings category from its ui tag or link. The click listener and multi-pane flag are only read
 * when the data arrives, so they must be set before then.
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
import com.calletro.genericapp.adapters.SettingsHeaderAdapter;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.helpers.HeaderTemplate;
import com.calletro.genericapp.helpers.SettingsHeadersLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.interfaces.Collectable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsHeaderFragment extends Fragment{

	private ListView listview;
	private SettingsHeaderAdapter headerAdapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private boolean isMultiPaneMode = false;
	private ProgressBar mProgressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.settings_headers_fragment, container, false);
		
		listview = (ListView) v.findViewById(R.id.lvHeaders);
		mProgressBar = (ProgressBar)v.findViewById(R.id.settings_progress_bar);
		mProgressBar.setVisibility(View.VISIBLE);
		
		SettingsHeadersLoader loader = new SettingsHeadersLoader();
		loader.loadHeadersList(this);
		
		return v;
	}
	
	/**
	 * Groups results by show name, keeping the order shows first appear: A(X), B(Y), C(X) become
	 * rows X, A, C, Y, B.
	 */
	public void OnSettingsDataLoaded(APCollection results){
		
		Map<String, List<APCategory>> headersList = new HashMap<String, List<APCategory>>();
		List<String> showNames = new ArrayList<String>();
		
		// Every result is cast to APCategory, so the collection may hold only categories.
		for (Collectable col : results.getResults()){
			APCategory item = (APCategory) col;
			
			List<APCategory> showList = null; 
			if (headersList.containsKey(item.getShowName())){
				showList = headersList.get(item.getShowName());
			} else {
				showList = new ArrayList<APCategory>();
				showNames.add(item.getShowName());
			}
			
			showList.add(item);
			headersList.put(item.getShowName(), showList);
			
		}
		
		List<HeaderTemplate> headers = new ArrayList<HeaderTemplate>();
		
		for (String show : showNames){
			headers.add(new HeaderTemplate(show, true, GenericAppConstants.SettingsCategory.NONE , null, null));
			
			List<APCategory> shows = headersList.get(show);
			for (APCategory c : shows){
				headers.add(new HeaderTemplate(c.getName(), false, getTag(c),c.getDescription(), c));
			}
		}
		
		// The data may arrive after the fragment is detached, when there is no activity to build
		// the adapter with.
		if (isAdded()){
			headerAdapter = new SettingsHeaderAdapter(getActivity(), headers);
			
			if (onItemClickListener != null){
				listview.setOnItemClickListener(onItemClickListener);
			}
			
			if (mProgressBar != null){
				mProgressBar.setVisibility(View.GONE);
			}
			
			listview.setAdapter(headerAdapter);
			headerAdapter.setMultiPaneMode(isMultiPaneMode);
			
			// Index 0 is a section row, so index 1 preselects the first real item in the detail
			// pane.
			if (isMultiPaneMode){
				headerAdapter.setSelectedIndex(1);
			}
		}
	}
	
	/**
	 * Exact tags map to fixed screens, any tag starting with "settings_custom" opens HTML, an
	 * untagged or unknown category with a link becomes a link, and anything else returns null.
	 */
	private GenericAppConstants.SettingsCategory getTag(APCategory c){
		// A missing ui_tag is treated as empty, so such a category falls through to the link check.
		String ui_tag = c.getUi_tag() != null ? c.getUi_tag() : "";
		
		if (ui_tag.equals("settings_mediaCorp")){ // login button
			return GenericAppConstants.SettingsCategory.LOGIN;
		} else if (ui_tag.equals("settings_facebook")){
			return GenericAppConstants.SettingsCategory.FACEBOOK;
		} else if (ui_tag.equals("settings_twitter")){
			return GenericAppConstants.SettingsCategory.TWITTER;
		} else if (ui_tag.equals("settings_contact_us")){
			return GenericAppConstants.SettingsCategory.CONTACTUS;
		} else if (ui_tag.equals("settings_about")){
			return GenericAppConstants.SettingsCategory.ABOUT;
		} else if (ui_tag.startsWith("settings_custom")){
			return GenericAppConstants.SettingsCategory.HTML;
		} else if (c != null && c.getLink() != null){
			return GenericAppConstants.SettingsCategory.LINK;
		}
		return null;
	}
	
	/**
	 * Applied only in OnSettingsDataLoaded, so calling this after the data loads has no effect.
	 */
	public void setClickListeners(AdapterView.OnItemClickListener listener){
		onItemClickListener = listener;
	}
	
	public static interface onItemClickListener{ public void itemClick(int position); }

	public SettingsHeaderAdapter getSettingsHeaderAdapter(){
		return headerAdapter;
	}
	
	public ListView getListView(){
		return listview;
	}

	/**
	 * Like the click listener, read only when the data loads.
	 */
	public void setMultiPaneMode(boolean multiPane) {
		this.isMultiPaneMode = multiPane;
	}
	
}
