/*
 * A compound view that indexes searchable items in a SuffixTree and lists those whose title
 * contains the typed text. Each text change runs displayResults, which queries the tree, sorts the
 * matches by title and pushes them into the SearchResultsListAdapter. Each change also saves the
 * text to AppData so that init can restore it. Items added after text is typed stay hidden until
 * the query runs again, and stopLoader reruns it when the text is not empty. The search action and
 * the search button only hide the keyboard.
 */
package com.calletro.util.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * View for displaying search results
 *
 */
public class SearchView extends RelativeLayout {

	/**
	 * Replaced with an empty tree by clearSearchableItems, so new items can be added for a reload
	 * and getSuggestions returns no matches until then.
	 */
	private SuffixTree _siTree;
	/**
	 * AppData key under which the last search text is stored.
	 */
	private String SEARCH_PREVIOUS_TEXT = "search_previous_text";
	private View clearButton;
	private TextView noResultsTextView;
	private CustomEditText searchTextBox;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SearchView(Context context) {
		super(context);
		init();
	}

	/**
	 * Both constructors call this; it inflates the layout and looks up the views that the other
	 * methods rely on.
	 */
	public void init() {
		inflate(getContext(), OSUtil.getLayoutResourceIdentifier("search_view"), this);
		_siTree = new SuffixTree();

		searchTextBox = (CustomEditText)findViewById(OSUtil.getResourceId("search_text_box"));
		noResultsTextView = (TextView)findViewById(OSUtil.getResourceId("no_results_text_view"));
		clearButton = findViewById(OSUtil.getResourceId("search_clear_text_image_container"));
		clearButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				searchTextBox.setText("");
			}
		});

		// restore previous search text
		searchTextBox.setText(AppData.getProperty(SEARCH_PREVIOUS_TEXT));
		// Places the cursor after the restored text.
		searchTextBox.setSelection(searchTextBox.getText().length());

		searchTextBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_SEARCH is consumed; other actions return false so their default
				// handling still runs.
				switch(actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						hideKeyboard();
						return true;
				}
				return false;
			}
		});

		// Registered after the text is restored, so the restore does not run a search against the
		// still empty tree.
		searchTextBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
					String str = s.toString();
					displayResults(str);

					// Save search text so it can be restored later.
					AppData.setProperty(SEARCH_PREVIOUS_TEXT, str);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

			SearchResultsListAdapter adapter = new SearchResultsListAdapter(getContext(), new ArrayList<HashMap<String,String>>(),new ArrayList<SearchableItem>());
			ListView resultsListView = (ListView) findViewById(OSUtil.getResourceId("search_results_list"));
			resultsListView.setAdapter(adapter);
			// Color 0 is fully transparent, so pressed rows show no highlight until a caller sets
			// another color.
			int listSelectedColor = 0;
			setListSelectedColor(listSelectedColor);
		resultsListView.requestFocus();
		ImageView searchButton = (ImageView) findViewById(OSUtil.getResourceId("search_button"));
		searchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideKeyboard();
			}

		});
	}

	public void startLoader() {
		// Hides the results and shows the progress bar while items load.
		findViewById(OSUtil.getResourceId("search_results_list_container")).setVisibility(View.GONE);
		findViewById(OSUtil.getResourceId("progress_bar")).setVisibility(View.VISIBLE);
	}

	public void stopLoader() {
		findViewById(OSUtil.getResourceId("search_results_list_container")).setVisibility(View.VISIBLE);
		findViewById(OSUtil.getResourceId("progress_bar")).setVisibility(View.GONE);

		// Reruns the current query against the tree as it now stands; with empty text the list is
		// left as it is.
		String str = searchTextBox.getText().toString();

		if (!StringUtil.isEmpty(str)) {
			displayResults(str);
		}
	}

	/**
	 *
	 * This selector is used for displaying the pressed color of the result list items.
	 * @param color is the pressed color value.
	 */
	public void setListSelectedColor( final int color ) {
		StateListDrawable drawableSelect = new StateListDrawable();
		drawableSelect.addState(new int[]{android.R.attr.state_pressed }, new ColorDrawable(color));
		// A StateListDrawable uses the first matching state, and the empty state set matches
		// everything, so it must come after the pressed state.
		drawableSelect.addState(new int[]{}, new ColorDrawable(0));

		ListView resultslistView = ((ListView) findViewById(OSUtil.getResourceId("search_results_list")));
		resultslistView.setSelector(drawableSelect);
	}

	public void clearSearchableItems() {
		_siTree = new SuffixTree();
	}

	public void addSearchableItem(String id, String title, HashMap<String,String> extra) {
		_siTree.addWord(new SearchableItem(id, title, extra));
	}

	public void addSearchableItem(String id, String title, String imageUrl, HashMap<String,String> extra) {
		_siTree.addWord(new SearchableItem(id, title, imageUrl, extra));
	}

	public void addSearchableItem(SearchableItem item) {
		_siTree.addWord(item);
	}

	/**
	 * Matches the query anywhere in a title, ignoring case, because the tree holds every suffix of
	 * each title.
	 */
	private Collection<SearchableItem> getSuggestions(String prefix) {
		Collection<SearchableItem> results = new ArrayList<SearchableItem>();
		return _siTree != null ? _siTree.findSubword(prefix) : results;
	}

	protected void clearAdapter() {
		SearchResultsListAdapter adapter = (SearchResultsListAdapter)((ListView)findViewById(OSUtil.getResourceId("search_results_list"))).getAdapter();
		adapter.clearData();
	}

	/**
	 * Builds one row map per match in iteration order and passes the same matches as the item
	 * list, which keeps the positions aligned; imageUrl may be null.
	 */
	private void updateAdapter(Collection<SearchableItem> matches) {
		List<HashMap<String,String>> data = new ArrayList<HashMap<String, String>>();
		for(SearchableItem item : matches) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("id", item._id);
			map.put("title", item._title);
			map.put("imageUrl", item._imageUrl);
			data.add(map);
		}

		SearchResultsListAdapter adapter = (SearchResultsListAdapter)((ListView)findViewById(OSUtil.getResourceId("search_results_list"))).getAdapter();
		adapter.updateData(data, new ArrayList<SearchableItem>(matches));
	}

	private void hideKeyboard() {

		CustomEditText searchBox = (CustomEditText) findViewById(OSUtil.getResourceId("search_text_box"));

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {

		((ListView) findViewById(OSUtil.getResourceId("search_results_list")))
				.setOnItemClickListener(listener);
	}

	public String getSearchString() {

		// Returns an empty string if the text box was not found.
		return searchTextBox != null ? searchTextBox.getText().toString() : "";
	}

	// searches and updates the view with search results
	private void displayResults(String query) {

		// Empty text clears the list, hides the clear button and shows the no-results text.
		if (TextUtils.isEmpty(query)) {
			clearButton.setVisibility(View.INVISIBLE);
			noResultsTextView.setVisibility(RelativeLayout.VISIBLE);
			clearAdapter();
		} else {

			clearButton.setVisibility(View.VISIBLE);
			// Copies the matches into a list because the tree may return a map's values view,
			// which Collections.sort cannot reorder.
			ArrayList<SearchableItem> matches = new ArrayList<SearchableItem>(
					getSuggestions(query));
			Collections.sort(matches, new TitleComparator());
			updateAdapter(matches);

			if (matches.isEmpty()) {
				noResultsTextView.setVisibility(RelativeLayout.VISIBLE);
			} else {
				noResultsTextView.setVisibility(RelativeLayout.GONE);
			}

		}

	}

	/**
	 * Orders by String.compareTo, which is case-sensitive, so "Zed" sorts before "apple" ('Z' is
	 * 90, 'a' is 97); items with an empty title move to the end.
	 */
	private class TitleComparator implements Comparator {

		@Override
		public int compare(Object o, Object o2) {

			return compareTitles((SearchableItem) o, (SearchableItem) o2);
		}

		public int compareTitles(SearchableItem i1, SearchableItem i2) {

			if (StringUtil.isEmpty(i1._title)) {
				return 1;
			}
			if (StringUtil.isEmpty(i2._title)) {
				return -1;
			}
			return i1._title.compareTo(i2._title);
		}
	}

}
