/*
 * Shows a header screen built from composite metadata JSON and bound to a data source whose id and
 * type come from the intent. launchHeaderActivity writes the id and the enum type as strings.
 * onCreate turns the type string back into the enum. setComponent then picks tablet or smartphone
 * metadata, deserializes it, writes the data source onto it, and initialises and loads the
 * matching layout found under header_content_list.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.GridLayout;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;

public class HeaderGenericActivity extends GenericBaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);

        APUIUtils.hidingStatusBar(this);
        String dataSourceId = getIntent().getStringExtra("header data source id");
        // valueOf needs the string to match a constant name exactly; it reads back the text that
        // launchHeaderActivity stored with toString.
        ComponentMetaData.DataSourceType dataSourceType = ComponentMetaData.DataSourceType.valueOf(getIntent().getStringExtra("header data source type"));

        setComponent(dataSourceId, dataSourceType);
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_header_layout_new;
    }

    private void setComponent(String dataSourceId, ComponentMetaData.DataSourceType dataSourceType) {
        // The same view id is cast to GridLayout on tablets and to RecyclerListLayout otherwise,
        // so each layout variant must declare the matching class under header_content_list.
        if (APUIUtils.shouldUseTabletBehavior()) {
            GridLayout gridLayout = (GridLayout) findViewById(R.id.header_content_list);
            ComponentMetaData headerComponentMetaData = loadCompositeMetaData(getApplicationContext(), "genericSetHeaderTabletMetaData",
                    dataSourceId,
                    dataSourceType);
            gridLayout.init(headerComponentMetaData);
            gridLayout.load();
        } else {
            RecyclerListLayout listLayout = (RecyclerListLayout) findViewById(R.id.header_content_list);
            ComponentMetaData headerComponentMetaData = loadCompositeMetaData(getApplicationContext(), "genericSetHeaderSmartphoneMetaData",
                    dataSourceId,
                    dataSourceType);

            listLayout.init(headerComponentMetaData);
            RecyclerView list = (RecyclerView) listLayout.findViewById(R.id.listV);
            // The list gets a vertical LinearLayoutManager between init and load; a RecyclerView
            // with no layout manager lays out no rows.
            list.setLayoutManager(new LinearLayoutManager(this));
            listLayout.load();
        }
    }

    /**
     * Returns null for an empty key. Otherwise it loads the JSON stored under the key,
     * deserializes it and overwrites the source type and id, so one metadata template can serve
     * any data source.
     */
    private static ComponentMetaData loadCompositeMetaData(Context context, String key, String dataSourceId, ComponentMetaData.DataSourceType dataSourceType) {
        ComponentMetaData componentMetaData = null;
        if (!StringUtil.isEmpty(key)) {
            String jsonStr = GenericFragmentUtil.loadCompositeMetaData(context, key);
            componentMetaData = SerializationUtils.fromJson(jsonStr, ComponentMetaData.class);
            componentMetaData.setSourceType(dataSourceType);
            componentMetaData.setDataSourceId(dataSourceId);
        }
        return componentMetaData;
    }

    public static void launchHeaderActivity(Context context, String dataSourceId, ComponentMetaData.DataSourceType dataSourceType) {
        Intent intent = new Intent(context, HeaderGenericActivity.class);
        intent.putExtra("header data source id", dataSourceId);
        intent.putExtra("header data source type", dataSourceType.toString());
        context.startActivity(intent);
    }

    @Override
    public int getFragmentContainerID() {
        // -1 means this screen has no fragment container; its content is views filled in by
        // setComponent.
        return -1;
    }

}
