/*
 * Inflates three player pieces inside plain activities and checks their key views:
 * APMediaController after initView, the LightVideoPlayer activity given a video URL, and
 * PostVodItemPlayedView after its list listener receives a category. The last piece reaches a
 * private inner listener class by reflection, so a category can be handed to it directly.
 */
package com.calletro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.calletro.R;
import com.calletro.activities.LightVideoPlayer;
import com.calletro.model.APCategory;
import com.calletro.model.APVodItem;
import com.calletro.player.controller.APMediaController;
import com.calletro.player.controller.MidrollView;
import com.calletro.util.asynctask.AsyncTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerRuntimeLayoutsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void thePlayerControllerTheLightPlayerAndTheEndOfPlaybackGalleryInflateWithTheirViews() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        APMediaController controller = new APMediaController(activity, null);
        // initView runs before any lookup, and the seekbar and midroll view are checked only after
        // it.
        controller.initView();
        assertNotNull((SeekBar) controller.findViewById(R.id.seekbar));
        assertTrue(controller.getMidrollImageView() instanceof MidrollView);

        // Only the inflation of LightVideoPlayer's VideoView with this extra present is checked,
        // not playback.
        Intent intent = new Intent().putExtra("videoUrl", "http://127.0.0.1:9/video.mp4");
        LightVideoPlayer player = Robolectric.buildActivity(LightVideoPlayer.class, intent).setup().get();
        assertNotNull((VideoView) player.findViewById(R.id.lightVideoView));

        PostVodItemPlayedView finished = new PostVodItemPlayedView(activity);
        APVodItem item = new APVodItem();
        item.setId("7");
        item.setTitle("Mountain Journey");
        item.setShow_name("Travels");
        APCategory category = new APCategory();
        category.setVod_items(Collections.singletonList(item));
        // The getDeclaredConstructor call takes the enclosing PostVodItemPlayedView, so the
        // listener is a non-static inner class, and setAccessible lets the test call that
        // constructor whatever its visibility.
        Constructor<?> listener = Class.forName(PostVodItemPlayedView.class.getName() + "$PostVodPlayedItemListListener")
                .getDeclaredConstructor(PostVodItemPlayedView.class);
        listener.setAccessible(true);
        ((AsyncTaskListener<APCategory>) listener.newInstance(finished)).onTaskComplete(category);
        ViewGroup gallery = finished.findViewById(R.id.gallery);
        assertEquals(1, gallery.getChildCount());
        assertEquals("Mountain Journey", ((TextView) gallery.findViewById(R.id.promotedVodTitle)).getText().toString());
        assertNotNull((ProgressBar) gallery.findViewById(R.id.promotedVodProgressBar));
    }
}
