/*
 * Fragment that shows a React Native screen described by a screen map and an optional data source.
 * init supplies both, onSaveInstanceState writes them to the instance state, and onCreateView
 * reads them back when the view is recreated. onCreateView picks the single-bundle or legacy
 * layout, normalises the map and data source into props, serialises the props to JSON with Gson,
 * and passes them to the screen together with the map's "type" value.
 */
package com.calletro.genericapp.components.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.views.LegacyReactNativeScreen;
import com.calletro.reactnative.mappers.RnExtraPropsMapper;
import com.calletro.reactnative.views.ReactNativeScreen;
import com.calletro.util.ui.APUIUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

public class RNPluginScreenFragment extends Fragment {
    private static final String SCREEN_TYPE = "type";
    private static final String DATA_SOURCE_KEY = "DATA_SOURCE_KEY";
    private static final String SCREEN_MAP_STATE_KEY = "SCREEN_MAP_STATE_KEY";

    HashMap<String, Object> screenMap;
    Serializable dataSource = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored map is used only when init has not set one, so values passed to init win; the
        // data source is restored whenever it was saved.
        if (savedInstanceState != null && screenMap == null) {
            screenMap = (HashMap<String, Object>) savedInstanceState.getSerializable(SCREEN_MAP_STATE_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(DATA_SOURCE_KEY)) {
            dataSource = savedInstanceState.getSerializable(DATA_SOURCE_KEY);
        }

        View view;
        // screenMap must be non-null here, through init or restored state, because both branches
        // read its "type" entry.
        if(APUIUtils.isSingleBundleReactNative()) {
            view = inflater.inflate(R.layout.full_react_native_screen,container,false);

            ReactNativeScreen rnScreen = (ReactNativeScreen) view.findViewById(R.id.full_react_native_screen);
            // Map props
            HashMap<String, Object> rnProps = RnExtraPropsMapper.INSTANCE.normalizeProps(screenMap, dataSource);

            rnScreen.init((String)screenMap.get(SCREEN_TYPE), new Gson().toJson(rnProps));
        } else {
            view = inflater.inflate(R.layout.legacy_full_react_native_screen,container,false);

            // The legacy screen receives only the "extraProps" entry of the normalised props,
            // while the single-bundle screen gets the whole map.
            LegacyReactNativeScreen rnScreen = (LegacyReactNativeScreen) view.findViewById(R.id.full_react_native_screen);
            // Map props
            HashMap<String, Object> rnProps = (HashMap<String, Object>) RnExtraPropsMapper.INSTANCE.normalizeProps(screenMap, dataSource).get("extraProps");

            rnScreen.init((String)screenMap.get(SCREEN_TYPE), new Gson().toJson(rnProps));
        }
        
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SCREEN_MAP_STATE_KEY, screenMap);
        // A null data source is not saved, so the key is absent and onCreateView keeps the null
        // default.
        if (dataSource != null) {
            outState.putSerializable(DATA_SOURCE_KEY, dataSource);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Must be called before the fragment creates its view; both arguments are stored by reference.
     */
    public void init(HashMap<String, Object> screenMap, Serializable dataSource) {
        this.screenMap = screenMap;
        this.dataSource = dataSource;
    }
}
