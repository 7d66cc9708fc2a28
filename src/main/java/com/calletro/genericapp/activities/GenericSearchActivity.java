/*
 * Search screen that loads all shows asynchronously through DataUtil.loadAllShows. Each returned
 * APModel becomes a SearchableItem carrying its color in its extras. The items are published to
 * AppData and to the SearchView, whose loader runs while the task is active. A click opens either
 * a UI-builder screen, by looking the id up in the loaded model list, or a component category
 * activity, and then logs analytics.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.utils.DataUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.search.SearchView;
import com.calletro.util.search.SearchableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericSearchActivity extends APBaseActivity {

  SearchView _searchView;
  /**
   * Successful loads append to this list without clearing it; a failed load replaces it with an
   * empty one.
   */
  List<SearchableItem> _searchableItems = new ArrayList<SearchableItem>();
  List<APModel> apModelList = new ArrayList<APModel>();

  AsyncTaskListener<List<APModel>> searchableItemLoaderListener = new AsyncTaskListener<List<APModel>>() {

    @Override
    public void onTaskStart() {
      _searchView.startLoader();
    }

    @Override
    public void onTaskComplete(List<APModel> result) {

      // Kept so the click listener can map a clicked id back to its model in UI-builder mode.
      apModelList = result;

      for (APModel apModel : result) {
        HashMap<String, String> extras = new HashMap<String, String>();
        // The color is stored under "generic cms color", which the non-UI-builder click path reads
        // back.
        extras.put("generic cms color", apModel.getColor());
        SearchableItem item = new SearchableItem(apModel.getId(), apModel.getName(), null, extras);
        _searchableItems.add(item);
      }
      allShowsLoaded();
    }

    @Override
    public void handleException(Exception e) {
      // On failure an empty list still goes through allShowsLoaded, so the loader stops and
      // AppData receives an empty list. apModelList keeps its previous value.
      _searchableItems = new ArrayList<SearchableItem>();
      allShowsLoaded();
    }
  };

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.generic_search_layout);
    // Normal and small screens are locked to portrait, and large or extra-large screens to
    // landscape.
    if (!OSUtil.isLargeScreen(this) && !OSUtil.isXLargeScreen(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    _searchView = (SearchView) findViewById(R.id.search_view);
    // The listener's onTaskStart uses _searchView, so the view must be looked up before the load
    // starts.
    DataUtil.loadAllShows(searchableItemLoaderListener);

    _searchView.setOnItemClickListener(new SearchResultClickListener());

    APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.enabled, null);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The soft keyboard is requested each time the activity starts.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  private void setSearchableItem() {
    for (SearchableItem searchableItem : _searchableItems) {
      _searchView.addSearchableItem(searchableItem);
    }
    _searchView.stopLoader();
  }

  private void allShowsLoaded() {
    // The items are stored in AppData before the search view is filled and its loader stopped.
    AppData.setSearchableItems(_searchableItems);
    setSearchableItem();
  }

  public static void launchGenericSearchActivity(Context context) {
    Intent intent = new Intent(context, GenericSearchActivity.class);
    context.startActivity(intent);
  }

  private class SearchResultClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The item comes from the row view's tag, not from the adapter position.
      SearchableItem item = (SearchableItem) view.getTag();

      String itemId = item._id;

      if (GenericAppConfigurationUtil.isUIBuilder()) {
        APModel apModel = null;
        // The scan has no break, so the last model with a matching id wins. With no match nothing
        // opens, but analytics are still logged.
        for (int i = 0; i < apModelList.size(); i++) {
          if (apModelList.get(i).getId().equals(itemId)) {
            apModel = apModelList.get(i);
          }
        }
        if (apModel != null) {
          GenericFragmentUtil.createDataSourceAndLaunch(GenericSearchActivity.this, item._title, apModel.getId(), apModel.getScreenId());
        }
      } else {
        ShowComponentActivity.launchComponentCategoryActivity(GenericSearchActivity.this, item._title,
                itemId, item._extra.get("generic cms color"),
                item._title);
      }

      // Logged in both branches, including when nothing was launched.
      Map<String, String> map = new HashMap<String, String>();
      map.put("Show Name", item._title);
      map.put("Searched String", _searchView.getSearchString());
      AnalyticsAgentUtil.logEvent("Side Menu: Search Results Clicked", map);
    }
  }

}
