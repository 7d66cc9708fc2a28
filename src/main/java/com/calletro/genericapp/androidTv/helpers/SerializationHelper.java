/*
 * Converts screens to and from JSON and picks the format by whether the app is configured as a UI
 * builder. In UI builder mode, screens are written as their getSerializable() values and read back
 * as ZappScreen objects wrapped by UiBuilderScreen. Otherwise, TvZappScreen objects are written
 * and read directly with Gson. Writing and reading must run under the same mode, or the JSON
 * shapes will not match.
 */
package com.calletro.genericapp.androidTv.helpers;

import com.calletro.genericapp.androidTv.TvZappScreen;
import com.calletro.genericapp.androidTv.UiBuilderScreen;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SerializationHelper {
    public Screen injectSerializable(String screenJson) {

        // For a single screen, UI builder mode wraps the parsed ZappScreen in a UiBuilderScreen,
        // while template mode parses straight into a TvZappScreen.
        return GenericAppConfigurationUtil.isUIBuilder() ? new UiBuilderScreen(SerializationUtils.fromJson(screenJson, ZappScreen.class)) : SerializationUtils.fromJson(screenJson, TvZappScreen.class);
    }

    public String serializeScreensList(List<Screen> screens) {
        Gson gson = new Gson();
        return gson.toJson(GenericAppConfigurationUtil.isUIBuilder() ? prepareUiBuilderScreens(screens) : screens);
    }

    private List<Serializable> prepareUiBuilderScreens(List<Screen> screens) {
        List<Serializable> serializableUiBuilderScreens = new ArrayList<>(screens.size());

        for (Screen screen : screens) {
            serializableUiBuilderScreens.add(screen.getSerializable());
        }

        return serializableUiBuilderScreens;
    }

    public List<? extends Screen> deserializeScreensList(String screensJson) {
        return GenericAppConfigurationUtil.isUIBuilder() ? deserializeUiBuilderScreens(screensJson) : deserializeTemplateScreens(screensJson);
    }

    private List<TvZappScreen> deserializeTemplateScreens(String screensJson) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<TvZappScreen> type, which Gson
        // needs in order to build elements of that class rather than generic maps.
        Type type = new TypeToken<List<TvZappScreen>>() {
        }.getType();
        return gson.fromJson(screensJson, type);
    }

    private List<UiBuilderScreen> deserializeUiBuilderScreens(String screensJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ZappScreen>>() {
        }.getType();
        return UiBuilderScreen.decorateZappScreens((List<ZappScreen>) gson.fromJson(screensJson, type));
    }
}
