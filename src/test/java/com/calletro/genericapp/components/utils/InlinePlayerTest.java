/*
 * Opens the clips screen through a present deep link to IntroActivity, then steps the looper and
 * follows started activities until a SurfaceView below a VideoCellView appears. It then calls
 * surfaceCreated on every callback of that surface's holder and checks the player cell's container
 * and the stream handed to MediaPlayer. inlineSurface and surface do the search, and surface only
 * returns surfaces inside a cell. The backend is stopped in finally.
 */
package com.calletro.genericapp.components.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.componentsapp.StartTest;
import com.calletro.componentsapp.IntroActivity;
import com.calletro.player.defaultplayer.gmf.view.VideoCellView;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InlinePlayerTest {

    @Test
    public void theClipsScreensInlineCellPlaysItsCollectionItemInPlace() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            List<String> played = new ArrayList<>();
            // Each source is recorded by its dataSource field, and a 60000 ms duration with no
            // preparation delay lets playback go ahead.
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                played.add(ReflectionHelpers.getField(source, "dataSource"));
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            });
            Activity current = Robolectric.buildActivity(IntroActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("calletro://present?screen_id=clips"))).setup().get();
            // Up to 40 seconds: the surface check runs before each round and the real 50 ms sleep
            // after it; if time runs out the surface is null and the lines below fail on it.
            for (long end = System.currentTimeMillis() + 40000; inlineSurface(current) == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // getNextStartedActivity removes the intent, so each started activity is built
                // once and becomes the one searched.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                }
            }

            SurfaceView surface = inlineSurface(current);
            // The callbacks are those registered on the shadow's fake holder, each given the
            // surface's own holder.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) { // as the window does
                callback.surfaceCreated(surface.getHolder());
            }
            // Half a second of looper time lets the work posted after surfaceCreated run before
            // anything is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            // The climb always ends at a VideoCellView, because surface() only returns a
            // SurfaceView found below one.
            View cell = surface;
            while (!(cell instanceof VideoCellView)) cell = (View) cell.getParent(); // the player's view in the cell's container
            // The container's id is looked up by resource name and must match the id of the cell's
            // parent.
            assertEquals(OSUtil.getResourceId("video_container_view"), ((View) cell.getParent()).getId());
            assertEquals(View.VISIBLE, ((View) cell.getParent()).getVisibility());
            // The played URL is the failure message, so a mismatch shows it; get(0) throws if
            // nothing was played. The pattern accepts a numbered vod stream or the ch1 live
            // stream.
            assertTrue(played.get(0), played.get(0).matches("https://assets.example/(media/vod[0-9]+|live/ch1).m3u8"));
        } finally {
            backend.stop();
        }
    }

    private static SurfaceView inlineSurface(Activity screen) {
        // Searches the whole window from the decor view, starting outside any cell.
        return surface(screen.getWindow().getDecorView(), false);
    }

    /** The surface of the player in a cell. */
    private static SurfaceView surface(View view, boolean inCell) {
        // A SurfaceView outside every VideoCellView is passed over rather than returned.
        if (view instanceof SurfaceView && inCell) return (SurfaceView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // inCell stays true for the whole subtree once a VideoCellView is passed: for decor →
            // VideoCellView → FrameLayout → SurfaceView, the children of the VideoCellView get
            // true, so the SurfaceView is returned.
            SurfaceView found = surface(((ViewGroup) view).getChildAt(i), inCell || view instanceof VideoCellView);
            if (found != null) return found;
        }
        return null;
    }
}
