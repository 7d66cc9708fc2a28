/*
 * Builds a category screen from JSON component metadata. launchSubCategoryActivity passes category
 * id, name, color, banner id and analytics screen name as extras. onCreate sets up the banner and
 * title, loads the phone or tablet metadata, points it at the category id and puts a list,
 * recycler or grid layout into the content container. The category color is then applied to the
 * component background and to views tagged CMS_color_1. onResume reports a screen view named from
 * the latest recorded screen name.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.components.views.GridLayout;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.components.views.StandAloneComponentLayout;
import com.calletro.genericapp.utils.ColorUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;

/**
 * Shows a category's content using the sub-category component metadata.
 */
public class SubCategoryActivity extends GenericBaseFragmentActivity {

    /**
     * Metadata keys chosen by tablet behaviour when loading the composite metadata JSON.
     */
    public static final String SMARTPHONE_METADATA_JSON_KEY = "subCategorySmartphoneMetaData";
    public static final String TABLET_METADATA_JSON_KEY = "subCategoryTabletMetaData";

    /**
     * Analytics name from the launch intent, reported in onResume.
     */
    private String screenName;
    private ViewGroup contentContainer;
    private ComponentMetaData metaData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);

        String bannerId = getIntent().getStringExtra("subcategory_banner_id_key");
        // The banner is set up from the extra even when it is null.
        initBanner(bannerId);

        String subCategoryTitle = getIntent().getStringExtra("subcategory_name_key");
        if (!StringUtil.isEmpty(subCategoryTitle)) {
            setTitle(subCategoryTitle);
        }

        String dataSource = getIntent().getStringExtra("category_id_key");
        screenName = getIntent().getStringExtra("analytics_screen_name");

        // Without a category id no metadata is loaded and no component is built, so the layout
        // shows as defined.
        if (!StringUtil.isEmpty(dataSource)) {
            metaData = getSubCategoryMetadata(SubCategoryActivity.this);
            // The data source id tells the component built below which category to load.
            metaData.setDataSourceId(dataSource);
            contentContainer = (ViewGroup) findViewById(R.id.content_container);

            StandAloneComponentLayout categoryComponentLayout = null;
            // Read once so the same color feeds both the component background and the tagged
            // views.
            String bgColor = getIntent().getExtras().getString("category_color_key");

            // Any component type other than these three leaves categoryComponentLayout null and
            // adds nothing, yet it is still passed to setComponentBackgroundColor.
            switch (metaData.getComponentType()) {
                case LIST:
                    RecyclerListLayout recyclerListLayout = new RecyclerListLayout(SubCategoryActivity.this, null);
                    recyclerListLayout.init(metaData);
                    RecyclerView listV = (RecyclerView) recyclerListLayout.findViewById(R.id.listV);
                    // LIST differs from RECYCLER_VIEW only in giving the inner listV a vertical
                    // LinearLayoutManager before loading.
                    listV.setLayoutManager(new LinearLayoutManager(this));
                    recyclerListLayout.load();

                    categoryComponentLayout = recyclerListLayout;
                    if (contentContainer != null) {
                        // Clears whatever the container held before adding the new component; with
                        // no container the component is built and loaded but not shown.
                        contentContainer.removeAllViews();
                        contentContainer.addView(recyclerListLayout);
                    }
                    break;
                case RECYCLER_VIEW:
                    RecyclerListLayout recyclerLayout = new RecyclerListLayout(SubCategoryActivity.this, null);
                    recyclerLayout.init(metaData);
                    recyclerLayout.load();
                    categoryComponentLayout = recyclerLayout;
                    if (contentContainer != null) {
                        contentContainer.removeAllViews();
                        contentContainer.addView(recyclerLayout);
                    }
                    break;
                case GRID:
                    GridLayout gridLayout = new GridLayout(SubCategoryActivity.this, null);
                    gridLayout.init(metaData);
                    gridLayout.load();
                    categoryComponentLayout = gridLayout;
                    if (contentContainer != null) {
                        contentContainer.removeAllViews();
                        contentContainer.addView(gridLayout);
                    }
                    break;
            }

            ComponentsUtil.setComponentBackgroundColor(this, metaData, bgColor, categoryComponentLayout);

            //get views by color tag and apply the category color to them
            GenericAppUIUtil.setViewColor(GenericAppUIUtil.getViewsByTag(getWindow().getDecorView().findViewById(android.R.id.content), "CMS_color_1"),
                    ColorUtil.getColorFromString(bgColor));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: a latest name of "Show - Drama" is reported as "Drama", with every "Show - "
        // removed; any other latest name is reported as "Generic Category".
        if (AnalyticsAgentUtil.getLatestScreenName().contains("Show - ")) {
            AnalyticsAgentUtil.setScreenView(this, AnalyticsAgentUtil.getLatestScreenName().replace("Show - ",""), screenName);
        } else {
            AnalyticsAgentUtil.setScreenView(this,"Generic Category",screenName);
        }

    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.subcategory_screen_layout;
    }

    private ComponentMetaData getSubCategoryMetadata(Context context) {
        String metaDataKey = APUIUtils.shouldUseTabletBehavior() ? TABLET_METADATA_JSON_KEY : SMARTPHONE_METADATA_JSON_KEY;
        String subCategoryMetaDataJSON = GenericFragmentUtil.loadCompositeMetaData(context,metaDataKey);
        // Parses the chosen metadata JSON into a new ComponentMetaData.
        return SerializationUtils.fromJson(subCategoryMetaDataJSON, ComponentMetaData.class);
    }

    public static void launchSubCategoryActivity(Context context, String categoryID, String categoryName, String categoryColor,
                                                 String bannerId, String analyticsScreenName) {
        Intent intent = new Intent(context, SubCategoryActivity.class);
        intent.putExtra("subcategory_name_key", categoryName);
        intent.putExtra("category_id_key", categoryID);
        intent.putExtra("category_color_key", categoryColor);
        intent.putExtra("subcategory_banner_id_key", bannerId);
        intent.putExtra("analytics_screen_name", analyticsScreenName);

        // An Activity caller starts this for a result with the category request code; any other
        // context uses a plain start.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getFragmentContainerID() {
        // No fragment container id is given, since onCreate adds the content as views.
        return -1;
    }
}
