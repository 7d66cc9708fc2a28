/*
 * Starts Player with one item marked not free while the account is empty, and checks that the
 * activity is finishing after half a second instead of playing.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerLoginTest {

    @Test
    public void aPaidItemAsksTheLoginPluginWhichRefusesSoThePlayerClosesWithoutPlaying() {
        AppData.getInstance().setAccount(new APAccount());
        String stream = "https://assets.example/media/vod4.m3u8";
        // The stream is registered with media info just as in the free-item tests, so the paid
        // flag is the setting that differs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        APVodItem paid = new APVodItem("vod4", "Harbour Premiere", "Members");
        paid.setStream_url(stream);
        // The free flag takes a string, and with "false" the player must end up finishing, as
        // asserted below.
        paid.setFree("false");

        Player player = Robolectric.buildActivity(Player.class, new Intent(RuntimeEnvironment.getApplication(), Player.class)
                .putExtra(Player.PLAYABLE_KEY, new Playable[]{paid})).setup().get();
        // 500 ms of main-looper time lets the posted steps run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(player.isFinishing());
    }
}
