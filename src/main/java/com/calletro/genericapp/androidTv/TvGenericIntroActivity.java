/*
 * TV variant of the intro activity. It registers screen definitions with the TvScreensManager
 * singleton, initialises players before the inherited data loading, and on launch opens
 * TvMainActivity and finishes itself. Screens come from one of two places. When the app is not a
 * UI builder app, onCreate reads the cached JSON array in the "builderScreensArray" property.
 * Otherwise they come from the ZappScreen list passed to initZappScreens, wrapped as
 * UiBuilderScreen.
 */
package com.calletro.genericapp.androidTv;

import android.content.Intent;
import android.os.Bundle;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TvGenericIntroActivity extends GenericIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TvScreensManager screensManager = TvScreensManager.getInstance();
        if (!GenericAppConfigurationUtil.isUIBuilder()) {
            screensManager.initScreens(getLocalZappScreensList());
        }
        // The launch event is logged with null parameters on every creation of this activity.
        AnalyticsAgentUtil.logEvent("Launch App", null);
    }

    private List<TvZappScreen> getLocalZappScreensList() {
        // Retrieve locally cached ui builder screens :
        String builderScreens = AppData.getProperty("builderScreensArray");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson-based
        // deserialization builds TvZappScreen elements.
        Type type = new TypeToken<List<TvZappScreen>>() {
        }.getType();
        // Unchecked cast; the list is assumed to hold TvZappScreen items as declared by the type
        // token.
        return (List<TvZappScreen>) SerializationUtils.fromJson(builderScreens, type);
    }

    @Override
    protected void initZappScreens(List<ZappScreen> screens) {
        TvScreensManager screenManager = TvScreensManager.getInstance();
        List<UiBuilderScreen> loadedZappScreens = UiBuilderScreen.decorateZappScreens(screens);
        screenManager.initScreens(loadedZappScreens);
    }

    @Override
    protected void genericAppDataLoading() {
        // Players are initialised before the inherited loading starts.
        PlayersManager.getInstance().initializePlayersIfNeeded(getApplicationContext());
        super.genericAppDataLoading();
    }

    @Override
    public void launchMainActivity() {
        startActivity(new Intent(this, TvMainActivity.class));
        // Finishing removes the intro from the back stack, so Back in the main activity does not
        // return here.
        finish();
    }
}
