/*
 * Shows one show's content in a fragment. Static helpers build an intent carrying show id, name,
 * color, external id and analytics screen name, and onCreate reads the same extras into the
 * protected fields, sets the title and adds the show fragment. When the category loads,
 * onShowContentLoaded fills in a missing title, logs a show-click event with the top-level
 * category name, loads the base class's legacy adverts and sets a banner id from a category
 * extension. onShowActivitiesLoaded hands off to populateShowData for subclasses to fill.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.TopLevelCategoryUtils;
import com.calletro.model.APCategory;
import com.calletro.plugins.advertisement.AdCacheManager;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;

import java.util.HashMap;
import java.util.Map;

public class ShowComponentActivity extends GenericBaseFragmentActivity {

    /**
     * Filled from launch extras in onCreate; color and external id may be null, since the intent
     * omits an empty color and passes null when no external id is given.
     */
    protected String mShowId;
    protected String mShowColor;
    protected String mShowName;
    /**
     * Set only once the category has loaded, in onShowContentLoaded.
     */
    protected String mTopLevelCategoryName;
    protected String mShowExternalId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);

        mShowId = getIntent().getStringExtra("show_id");
        mShowName = getIntent().getStringExtra("show_name");
        mShowColor = getIntent().getStringExtra("show_color");
        mShowExternalId = getIntent().getStringExtra("show_external_id_key");

        String screenName = getIntent().getStringExtra("analytics_screen_name");

        // The title may be null here; onShowContentLoaded replaces it with the category name in
        // that case.
        setTitle(mShowName);

        // create the show fragment
        Fragment fragment = GenericFragmentUtil.getShowFragment(ShowComponentActivity.this,mShowId,mShowName,mShowColor,screenName,mShowExternalId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment goes into show_fragment_frame, the id getFragmentContainerID reports.
        fragmentTransaction.add(R.id.show_fragment_frame, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.new_show_layout;
    }

    public void onShowContentLoaded(APCategory category) {
        super.onGenericSetDataLoaded(category);
        // mShowName itself is not updated, so the Show Name analytics parameter below stays null
        // in this case.
        if (mShowName == null) {
            setTitle(category.getName());
        }

        // log the show click event
        mTopLevelCategoryName = TopLevelCategoryUtils.getTopLevelCategoryName(category.getTopLevelCategoryId());
        Map<String, String> params = new HashMap<>();
        params.put("Show Name", mShowName);
        params.put("TLC Name", mTopLevelCategoryName);
        AnalyticsAgentUtil.logEvent("Show was Clicked", params);

        // Calls the base implementation explicitly, because this class overrides loadLegacyAdverts
        // with an empty method and a plain call would do nothing.
        super.loadLegacyAdverts();

        // If using banner, load banner ad id immediately.
        String extnesionKey = APUIUtils.shouldUseTabletBehavior() ?  "banner_android_tablet" : "banner_android_phone";
        String bannerId = (String) category.getExtension(extnesionKey);
        if(bannerId != null) {
            AdCacheManager.setBannerId(AdCacheManager.Priority.DSP, this, bannerId);
        }
    }

    public void onShowActivitiesLoaded(APCategory category) {
        // populateShowData does nothing here unless a subclass overrides it.
        populateShowData();
    }

    protected void populateShowData(){
    }

    public static void launchComponentCategoryActivity(Context context, String showName, String showId, String showColor,
                                      String analyticsScreenName){
        Intent intent = createShowActivityIntent(context, showName, showId, showColor, analyticsScreenName);
        startActivityIntent(context, intent);
    }

    public static void launchComponentCategoryActivity(Context context, String showName, String showId, String showColor,
                                      String analyticsScreenName,String externalId){
        Intent intent = createShowActivityIntent(context, showName, showId, showColor, analyticsScreenName, externalId);
        startActivityIntent(context, intent);
    }

    private static void startActivityIntent(Context context, Intent intent) {
        // setFlags replaces any existing flags with CLEAR_TOP, so a running instance of this
        // activity in the task has the activities above it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
        } else {
            // A context that is not an Activity has no task of its own, so Android requires
            // NEW_TASK to start an activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Intent createShowActivityIntent(Context context, String showName, String showId, String showColor,
                                      String analyticsScreenName) {
        // The external id is passed as null, so onCreate reads null for mShowExternalId.
        return createShowActivityIntent(context, showName, showId, showColor, analyticsScreenName, null);
    }

    public static Intent createShowActivityIntent(Context context, String showName, String showId, String showColor,
                                      String analyticsScreenName, String externalId) {
        Intent intent;
        intent = new Intent(context, ShowComponentActivity.class);
        intent.putExtra("show_id", showId);
        intent.putExtra("show_name", showName);
        intent.putExtra("show_external_id_key", externalId);
        // Color and screen name are put only when non-empty, so onCreate gets null for them
        // otherwise.
        if (!StringUtil.isEmpty(showColor)) {
            intent.putExtra("show_color", showColor);
        }
        if (!StringUtil.isEmpty(analyticsScreenName)) {
            intent.putExtra("analytics_screen_name", analyticsScreenName); // screen name
        }

        return intent;
    }

    @Override
    public void loadLegacyAdverts(){
        // Legacy adverts are loaded from onShowContentLoaded instead.
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.show_fragment_frame;
    }

    @Override
    public String getScreenId() {
        // The screen id is the show id, or null if the intent carried none.
        return mShowId;
    }
}
