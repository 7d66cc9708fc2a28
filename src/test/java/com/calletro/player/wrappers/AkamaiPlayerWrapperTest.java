/*
 * With the useAkamai property on, starts Player for a free item and checks that the video view
 * plays through AkamaiPlayerWrapper. A media info provider answers every data source with a 60000
 * ms clip, so whatever source the wrapper sets can be prepared without registering it first.
 */
package com.calletro.player.wrappers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
public class AkamaiPlayerWrapperTest {

    @Test
    public void withUseAkamaiTheItemsStreamPlaysThroughTheAkamaiPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppData.getInstance().setAccount(new APAccount());
        // The property is set before the Player is built, and the wrapper class asserted below
        // follows it.
        AppData.setProperty("useAkamai", "true");
        APVodItem item = new APVodItem("vod1", "Mountain Journey", "A ride");
        item.setStream_url("https://assets.example/media/vod1.m3u8");
        item.setFree("true"); // as the stand-in data marks it; a paid one waits for the sign-in

        Player player = Robolectric.buildActivity(Player.class, new Intent(RuntimeEnvironment.getApplication(), Player.class)
                .putExtra(Player.PLAYABLE_KEY, new Playable[]{item})).setup().get();
        // Half a second of main-looper time lets the player prepare and start before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        APVideoViewWrapper video = player.findViewById(OSUtil.getResourceId("video_view"));
        // Both checks read the same video view: the Akamai wrapper must be the one chosen, and it
        // must actually be playing.
        assertTrue(video.getPlayerView() instanceof AkamaiPlayerWrapper);
        assertTrue(video.isPlaying());
    }
}
