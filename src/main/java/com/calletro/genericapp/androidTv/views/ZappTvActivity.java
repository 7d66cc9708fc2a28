/*
 * An activity that hosts one TV screen at a time. launchZappTvActivity packs a data entry and a
 * target screen id into the intent, and onCreate sets the layout and asks TvScreensManager to
 * prepare that screen. onScreenPrepared then builds the matching fragment through
 * TvFragmentFactory and places it in content_frame. The three key constants are shared with the
 * fragments, which read the same names back from their arguments. The fragments also cast this
 * host to ItemFocusedHelper when an item is selected.
 */
package com.calletro.genericapp.androidTv.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ViewGroup;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.TvFragmentFactory;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.interfaces.ItemFocusedHelper;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvManagerListener;
import com.calletro.util.OSUtil;
import com.calletro.util.serialization.SerializationUtils;

/**
 *  Launches a fragment from a concrete zapp screen.
 */
public class ZappTvActivity extends Activity implements ItemFocusedHelper, ZappScreenTvManagerListener {
    public static final String DATA_ENTRY_KEY      = "data_entry";
    public static final String TARGET_SCREEN_KEY    = "target_screen";
    public static final String ZAPP_SCREEN_KEY        = "zapp_screen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(getContentViewResourceId());
            APAtomEntry entry = (APAtomEntry) getIntent().getSerializableExtra(DATA_ENTRY_KEY);
            String targetScreenId = getIntent().getStringExtra(TARGET_SCREEN_KEY);
            TvScreensManager screenManager = TvScreensManager.getInstance();
            // The activity is the listener, so the prepared screen arrives in onScreenPrepared.
            screenManager.prepareScreenData(entry, this, targetScreenId);
            setDefaultBackground();
    }

    private void setDefaultBackground() {
        int drawableId = OSUtil.getDrawableResourceIdentifier("tv_app_background");
        // Only a positive id is applied; otherwise content_frame keeps its own background.
        if ( drawableId > 0) {
            ViewGroup mainFrame =  (ViewGroup) findViewById(OSUtil.getResourceId("content_frame"));
            if (mainFrame != null) mainFrame.setBackgroundResource(drawableId);

        }
    }

    private int getContentViewResourceId() {
        return OSUtil.getLayoutResourceIdentifier("zapp_tv_browes_activity");
    }

    @Override
    public void onScreenPrepared(Screen screen) {
        getIntent().getExtras().putString(ZAPP_SCREEN_KEY, SerializationUtils.toJson(screen.getSerializable()));
        APAtomEntry entry = (APAtomEntry) getIntent().getSerializableExtra(DATA_ENTRY_KEY);
        Fragment fragment = new TvFragmentFactory().fragmentForScreen(screen);
        Bundle params = new Bundle();
        // The screen travels as JSON, and the entry and target id go under the same keys, which
        // the fragments read back in onCreate or onCreateView.
        params.putString(ZAPP_SCREEN_KEY, SerializationUtils.toJson(screen.getSerializable()));
        params.putSerializable(DATA_ENTRY_KEY, entry);
        params.putString(TARGET_SCREEN_KEY, getIntent().getStringExtra(TARGET_SCREEN_KEY));
        fragment.setArguments(params);
        // replace swaps out any fragment already in content_frame, so each prepared screen takes
        // over the frame.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

    }


    public static void launchZappTvActivity(Activity showingActivity, APAtomEntry dataEntry, String targetScreen) {
        Intent intent = new Intent(showingActivity, ZappTvActivity.class);
        // The scene-transition options bundle serves as the base of the intent extras, and the
        // data entry and target id are added to it.
        Bundle extras = ActivityOptionsCompat.makeSceneTransitionAnimation(showingActivity).toBundle();
        extras.putSerializable(DATA_ENTRY_KEY, dataEntry);
        // Stored with putSerializable but read back with getStringExtra, which works because the
        // stored value is a String.
        extras.putSerializable(TARGET_SCREEN_KEY, targetScreen);
        intent.putExtras(extras);

        showingActivity.startActivity(intent);
    }
}
