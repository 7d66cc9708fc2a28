/*
 * Adapts search results to a list by binding the id, title and image URL of each row map onto the
 * search_item layout through ImageListAdapter. It also tags each row view with its SearchableItem.
 * The row maps and the item list are parallel lists, so position n in one must describe the same
 * entry as position n in the other. updateData and clearData change both lists before notifying
 * the list view.
 */
package com.calletro.util.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.util.OSUtil;
import com.calletro.util.ui.ImageListAdapter;

import java.util.HashMap;
import java.util.List;

public class SearchResultsListAdapter extends ImageListAdapter{
	/**
	 * Keys pair by index with the view ids in to, so the two arrays must keep the same order.
	 */
	static final String[] from = {"id","title", "imageUrl"};
	static final int[] to = {
		OSUtil.getResourceId("item_id"),
		OSUtil.getResourceId("search_item_title"),
		OSUtil.getResourceId("image_url")
	};
	static final ImageListAdapter.Mapper idMapper = new Mapper(
		OSUtil.getResourceId("item_id"),
		OSUtil.getResourceId("search_item_image"),
		OSUtil.getResourceId("image_url"),
		OSUtil.getResourceId("progressBar")
	);
	
	private List<HashMap<String,String>> _data;
	private List<SearchableItem> _searchableItemsList;
	
	public SearchResultsListAdapter(Context context, List<HashMap<String,String>> data, List<SearchableItem> searchableItems) {
		super(context, data, 
			OSUtil.getLayoutResourceIdentifier("search_item"),
			from, to, idMapper);
		_data = data;
		_searchableItemsList = searchableItems;
	}	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  View view;
	  view = super.getView(position, convertView, parent);
		// Only the first row shows the divider above it; every later row hides it.
		View separator = view.findViewById(OSUtil.getResourceId("top_divaider_line"));
		if(separator != null)
			separator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		view.setClickable(false);
		// The tag lets click handlers recover the SearchableItem, and get(position) needs the item
		// list to be at least as long as the row data.
		view.setTag(_searchableItemsList.get(position));
	
		return view;
	}

	public void updateData(List<HashMap<String,String>> data, List<SearchableItem> searchableItems) {
		// Refills the list instance given at construction instead of replacing it.
		_data.clear();
		for(HashMap<String,String> item : data) {
			_data.add(item);
		}
		_searchableItemsList = searchableItems;
		notifyDataSetChanged();
	}
	
	public void clearData() {
		_data.clear();
		_searchableItemsList.clear();
		notifyDataSetChanged();
	}
}
