/*
 * Robolectric test that, with the useLVPlayer property set, opens the Player activity on one free
 * VOD item and plays the surface lifecycle of its video view by hand. It checks that the view's
 * player is an LVMediaPlayerWrapper that is playing, and that it plays again after the surface is
 * destroyed and recreated.
 */
package com.calletro.player.wrappers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calletro.model.APAccount;
import com.calletro.model.APVodItem;
import com.calletro.player.Player;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LVMediaPlayerWrapperTest {

    @Test
    public void withUseLVPlayerTheItemsStreamPlaysThroughTheLifeVibesPlayerOnceItsSurfaceExists() {
        // Any data source gets 60000 ms media with no preparation delay, so the shadow player can
        // prepare the HTTPS stream URL without a network.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppData.getInstance().setAccount(new APAccount());
        AppData.setProperty("useLVPlayer", "true");
        APVodItem item = new APVodItem("vod1", "Mountain Journey", "A ride");
        item.setStream_url("https://assets.example/media/vod1.m3u8");
        item.setFree("true"); // as the stand-in data marks it; a paid one waits for the sign-in

        // Launches Player through create, start and resume, passing the item as a one-element
        // Playable array extra.
        Player player = Robolectric.buildActivity(Player.class, new Intent(RuntimeEnvironment.getApplication(), Player.class)
                .putExtra(Player.PLAYABLE_KEY, new Playable[]{item})).setup().get();
        APVideoViewWrapper video = player.findViewById(OSUtil.getResourceId("video_view"));
        // The wrapper's inner view is the SurfaceView whose fake holder holds the callbacks a real
        // window would fire.
        SurfaceView surface = (SurfaceView) video.getPlayerView().getPlayerView();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) { // as the window does
            callback.surfaceCreated(surface.getHolder());
        }
        // Advances the main looper half a second so posted prepare and start work runs before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(video.getPlayerView() instanceof LVMediaPlayerWrapper);
        assertTrue(video.isPlaying());

        // A destroy followed by a create stands for leaving the screen and returning, and the
        // second isPlaying check requires playback to resume.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) { // to the background
            callback.surfaceDestroyed(surface.getHolder());
        }
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) { // and back
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(video.isPlaying());
    }
}
