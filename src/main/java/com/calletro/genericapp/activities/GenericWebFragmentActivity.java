/*
 * Shows a web page inside a WebViewFragment; an optional title, a toolbar flag and a category
 * travel in the intent. Each launch overload fills in one default (no title, toolbar shown, no
 * category) and passes on to the five-argument version. That version sends URLs with a known
 * scheme to OrientedWebView instead of opening this screen. onCreate reads the extras, collapses
 * the toolbar when the flag is false, sets the title and adds the fragment on first creation.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calletro.activities.OrientedWebView;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.fragments.WebViewFragment;
import com.calletro.model.APCategory;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;

public class GenericWebFragmentActivity extends GenericBaseFragmentActivity {

    private static final String CATEGORY_MODEL = "category_model";
    private static String TITLE_TEXT_KEY = "titlebar_text_key";
    private static String URL_KEY = "web_url_key";
    /**
     * The two sides default this flag differently: the launch overloads default it to true, while
     * onCreate reads a missing extra as false.
     */
    private static String SHOW_CONTEXT = "show_context";
    private String mTileText;
    private String mUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.hidingStatusBar(this);

        Intent intent = getIntent();
        // An intent built without this extra therefore opens with the toolbar collapsed.
        hideTopBarIfNeeded(intent.getBooleanExtra(SHOW_CONTEXT, false));
        APUIUtils.setOrientation(this);
        mTileText = intent.getStringExtra(TITLE_TEXT_KEY);

        // A null or empty title leaves the window title as it is.
        if (!StringUtil.isEmpty(mTileText)) {
            setTitle(mTileText);
        }
        mUrl = intent.getStringExtra(URL_KEY);
        APCategory category = (APCategory) intent.getSerializableExtra
                (CATEGORY_MODEL);
        // The fragment is added only on first creation; after recreation the restored fragment
        // stays in the frame.
        if (savedInstanceState == null) {
            // The fragment receives the URL and category exactly as read from the intent; either
            // may be null if the launcher passed none.
            Fragment WebFragment = WebViewFragment.newInstance(mUrl, false, category);

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.web_fragment_frame, (WebFragment));
            transaction.commit();
        }

    }

    private void hideTopBarIfNeeded(boolean showContext) {
        if (!showContext) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null){
                // Zero height hides the toolbar but keeps it in the layout; nothing happens when
                // the layout has no R.id.toolbar view.
                toolbar.getLayoutParams().height = 0;
            }
        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_html_layout;
    }

    public static void launchGenericWebFragmentActivity(Context context, String url) {
        launchGenericWebFragmentActivity(context, null, url);
    }

    public static void launchGenericWebFragmentActivity(Context context, String title, String url) {
        launchGenericWebFragmentActivity(context, title, url, true);
    }

    public static void launchGenericWebFragmentActivity(Context context, String title,
                                                        String url, boolean showContext) {
        launchGenericWebFragmentActivity(context, title, url, showContext, null);
    }

    public static void launchGenericWebFragmentActivity(Context context, String title,
                                                        String url, boolean showContext,
                                                        APCategory category) {
        // For a known-scheme URL, OrientedWebView handles it with the caller's context; no intent
        // is built and this activity never starts.
        if (OrientedWebView.isKnownScheme(url)) {
            OrientedWebView.handleSpecialUrl(context,url);
        } else {
            Intent intent = new Intent(context, GenericWebFragmentActivity.class);
            intent.putExtra(URL_KEY, url);
            intent.putExtra(TITLE_TEXT_KEY, title);
            intent.putExtra(SHOW_CONTEXT, showContext);
            // A null category is still written, and getSerializableExtra returns null for it in
            // onCreate.
            intent.putExtra(CATEGORY_MODEL, category);

            // From an Activity this is started for a result with the category request code; any
            // other context needs NEW_TASK and gets no result back.
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent,
                        UrlSchemeUtil.CATEGORY_REQUEST_CODE);
            else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.web_fragment_frame;
    }

    /**
     * Returns false, so this screen is not marked for the default banner.
     */
    protected boolean shouldUseDefaultBanner() {
        return false;
    }
}
