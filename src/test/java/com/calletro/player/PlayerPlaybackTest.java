/*
 * Checks that a free episode playing in Player is playing again after the activity is paused and
 * resumed. The ActivityController is kept so the same Player can be driven through pause and
 * resume. The main looper is idled after each step so posted playback work runs before isPlaying
 * is read.
 */
package com.calletro.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calletro.model.APAccount;
import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerPlaybackTest {

    private static final String CLIP = "https://video.example/clip.mp4";

    @Test
    public void aVideoPausedWhileThePlayerIsCoveredPlaysAgainWhenItReturns() {
        AppData.getInstance().setAccount(new APAccount());
        // ShadowMediaPlayer needs media info for a data source before that source can be set;
        // 60000 is the duration and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));
        APVodItem episode = new APVodItem("502", "Harbour Lights", "Night Shift");
        episode.setStream_url(CLIP);
        episode.setFree("true");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class)
                .putExtra(Player.PLAYABLE_KEY, new Playable[]{episode});
        ActivityController<Player> screen = Robolectric.buildActivity(Player.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The same view reference is checked again after resume, so the playing view has to be
        // this instance and not a replacement.
        APVideoViewWrapper video = screen.get().findViewById(OSUtil.getResourceId("video_view"));
        assertTrue(video.isPlaying());

        // Pause followed by resume stands for the player being covered and shown again; stop is
        // never called.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(video.isPlaying());
    }
}
