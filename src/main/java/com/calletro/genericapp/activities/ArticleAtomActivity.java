/*
 * Shows one atom article in a full-screen fragment. It also sets up ads and analytics for that
 * article. The static launcher writes two intent extras, the entry and the analytics screen name,
 * and onCreate reads them back under the same keys. onCreate builds the article fragment into the
 * layout's container. It then chooses DSP-priority interstitial and banner ids for the entry and
 * loads the interstitial. The screen view is logged on each resume and every user touch is logged
 * as an interaction. A "Leave Article" event with the entry id is sent on destroy, which means the
 * entry must have been read in onCreate.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.plugins.advertisement.AdCacheManager;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;

import java.util.HashMap;
import java.util.Map;

public class ArticleAtomActivity extends GenericBaseFragmentActivity {

    public static final String TAG = "ArticleAtomActivity";
    protected APAtomEntry mAtomEntry;

    private String screenName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);

        // Must match the key the launcher uses. This entry drives the fragment, the ad ids, the
        // screen id and the leave event.
        mAtomEntry = (APAtomEntry) this.getIntent().getSerializableExtra("gallery_entry_key");

        screenName = this.getIntent().getStringExtra("analytics_screen_name");

        Fragment fragment = GenericFragmentUtil.getArticleFragment(this, mAtomEntry);

        //  add it to container view
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.article_fragment, fragment);
        fragmentManager.commit();

        //get Intertistial and banners
        AdCacheManager.setInterstitialId(AdCacheManager.Priority.DSP, this, mAtomEntry);
        // Both ids are set before the getter below reads the interstitial id back, so this order
        // must stay.
        AdCacheManager.setBannerId(AdCacheManager.Priority.DSP, this, mAtomEntry);

        //init interstitial
        initInterstitial(AdCacheManager.getInterstitialId(this));

    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.article_screen_layout;
    }

    /**
     * Activity callers get a result under the category request code. Any other context just starts
     * the screen.
     */
    public static void launchArticleAtomActivity(Context context, APAtomEntry atomEntry, String screenId) {

        Intent articleScreenIntent = new Intent(context, ArticleAtomActivity.class);
        articleScreenIntent.putExtra("gallery_entry_key", atomEntry);
        articleScreenIntent.putExtra("analytics_screen_name", screenId);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(articleScreenIntent, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
        } else {
            context.startActivity(articleScreenIntent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView(this, "ATOM Article", screenName);
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.article_fragment;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AnalyticsAgentUtil.logRealTimeInteractionEvent("Interact with Article");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Reads the entry stored in onCreate, so every finished article session produces one leave
        // event.
        logLeaveArticleEvent();
    }

    private void logLeaveArticleEvent() {
        Map<String, String> data = new HashMap<>();
        data.put("Article Id", mAtomEntry.getId());

        AnalyticsAgentUtil.logEvent("Leave Article", data);
    }

    @Override
    public String getScreenId() {
        return mAtomEntry.getId();
    }

}
