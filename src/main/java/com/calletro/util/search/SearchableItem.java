/*
 * Holds one search entry: an id, a display title, an optional image URL and extra string pairs.
 * SuffixTree indexes the title and uses the id to keep one copy of each item per node.
 */
package com.calletro.util.search;

import java.util.HashMap;

public class SearchableItem {
	public String _id = null;
	public String _title = null;
	public String _imageUrl = null;
	public HashMap<String,String> _extra = null;
	
	public SearchableItem(String id, String title, HashMap<String,String> extra) {
		_id = id;
		_title = title;
		_extra = extra;
	}

	public SearchableItem(String id, String title, String imageUrl, HashMap<String,String> extra) {
		this(id, title, extra);
		_imageUrl = imageUrl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id: ");
		sb.append(_id);
		sb.append(" title: ");
		sb.append(_title);
		sb.append(" imageUrl: ");
		sb.append(_imageUrl);
		
		if(_extra != null) {
			for(String key : _extra.keySet()) {
				sb.append(" ");
				sb.append(key);
				sb.append(": ");
				sb.append(_extra.get(key));
			}
		}

		return sb.toString();
	}
}
