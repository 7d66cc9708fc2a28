/*
 * Plays one playable on its own screen. The playable arrives as a serializable intent extra. A
 * player loader is then started with this activity as its callback. Once the item is loaded, a
 * surface fragment and a consumption fragment that carries the playable are placed in the same
 * container. A static launcher builds the intent together with a scene-transition options bundle.
 */
package com.calletro.genericapp.androidTv.media;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.calletro.controller.PlayerLoader;
import com.calletro.genericapp.R;
import com.calletro.model.APModel;
import com.calletro.player.PlayerLoaderI;
import com.calletro.plugin_manager.playersmanager.Playable;

public class TvVideoActivity extends Activity implements PlayerLoaderI {

    public final static String TAG = "VideoExampleActivity";

    public static final String PLAYABLE_ITEM_KEY = "playable_item";

    Playable playable;

    protected PlayerLoader     loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_example);

        Intent intent = getIntent();
        // Read under the key that lunchVideoActivity writes; it stays null if the extra is absent.
        playable = (Playable) intent.getSerializableExtra(PLAYABLE_ITEM_KEY);

        loadPlayable();
    }


    private void loadPlayable() {
        // This activity is passed to the loader as its PlayerLoaderI, so the loader works with the
        // methods implemented here.
        loader = new PlayerLoader(this);
        loader.loadItem();
    }

    @Override
    public String getItemId() {
        return getCalletroModelID();
    }

    private String getCalletroModelID() {

        // Stays null when the playable is not an APModel, which includes a missing extra.
        String retVal = null;

        if (playable instanceof APModel)
            retVal = ((APModel) playable).getId();

        return retVal;
    }

    @Override
    public void showMediaErroDialog() {

    }

    @Override
    public Playable getPlayable() {
        return playable;
    }

    @Override
    public void onItemLoaded(Playable playable) {
        setFragment(playable);
    }

    private void setFragment(Playable playable) {

        //handle surface

        FragmentTransaction surfaceFragmentTransction = getFragmentManager().beginTransaction();
        VideoSurfaceFragment videoSurfaceFragment = new VideoSurfaceFragment();

        // Replace empties the container first, then the consumption fragment is added after it, so
        // both fragments share the container.
        surfaceFragmentTransction.replace(R.id.videoFragment, videoSurfaceFragment, "VideoSurfaceFragment");
        surfaceFragmentTransction.commit();


        //handle consumption

        VideoConsumptionFragment videoConsumptionFragment = new VideoConsumptionFragment();
        Bundle args = new Bundle();
        args.putSerializable(PLAYABLE_ITEM_KEY, playable);
        videoConsumptionFragment.setArguments(args);

        FragmentTransaction consumptionFragmentTransction = getFragmentManager().beginTransaction();
        consumptionFragmentTransction.add(R.id.videoFragment, videoConsumptionFragment, "VideoConsumptionFragment");
        consumptionFragmentTransction.commit();
    }

    public static void lunchVideoActivity(Context context, Playable playableToLunch) {

        // makeSceneTransitionAnimation needs an Activity, so other contexts start nothing.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, TvVideoActivity.class);
            Bundle bundle;
            bundle = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context).toBundle();
            // The playable goes into the same bundle as the transition options, and putExtras
            // copies that bundle into the intent that onCreate reads.
            bundle.putSerializable(TvVideoActivity.PLAYABLE_ITEM_KEY, playableToLunch);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
