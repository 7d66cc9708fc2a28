/*
 * Builds Player twice under two controller settings and checks the views and dialogs each one
 * shows. The first run plays a free episode with a saved resume position, which opens a resume
 * dialog under the light controller. The second plays a URL playable from a start position; after
 * enough time it opens a different dialog and uses the favorites controller. ShadowMediaPlayer is
 * told the clip lasts 60000 ms so the fake player can prepare and run.
 */
package com.calletro.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.model.APAccount;
import com.calletro.model.APVodItem;
import com.calletro.model.APURLPlayable;
import com.calletro.player.controller.APLightFavoritesMediaController;
import com.calletro.player.controller.APLightMediaController;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerLayoutsTest {

    private static final String CLIP = "https://video.example/clip.mp4";

    @Before
    public void loadAccount() {
        AppData.getInstance().setAccount(new APAccount());
    }

    @Test
    public void theVideoPlayerShowsItsResumeDialogsAndLightControllers() {
        // MediaInfo(60000, 0) gives the clip a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));

        APVodItem episode = new APVodItem("501", "Harbour Lights", "Night Shift");
        episode.setStream_url(CLIP);
        episode.setFree("true");
        // The saved position of 12000 for this episode comes before the activity is built; the
        // resume dialog checked below is shown under this condition.
        PersistentResumeSession.getInstance(null, episode).updateLastPosition(12000);
        // The controller setting is changed before each buildActivity, and each build is followed
        // by a check for the matching controller class.
        AppData.setProperty("mediaPlayerController", Player.LIGHT_PLAYER_CONTROLLER);
        Player player = Robolectric.buildActivity(Player.class, playerIntent(episode, 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(player.findViewById(OSUtil.getResourceId("video_view")) instanceof APVideoViewWrapper);
        assertTrue(player.getAPMediaController() instanceof APLightMediaController);
        assertTrue(((RelativeLayout) player.findViewById(OSUtil.getResourceId("player_container")))
                .findViewById(OSUtil.getResourceId("player_icon_btn")) instanceof ImageView);
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(resume.isShowing());
        assertNotNull(resume.findViewById(OSUtil.getResourceId("resume_btn")));

        AppData.setProperty("mediaPlayerController", Player.LIGHT_FAVORITES_PLAYER_CONTROLLER);
        Player snippet = Robolectric.buildActivity(Player.class,
                playerIntent(new APURLPlayable(CLIP, "Harbour Lights", "A moment"), 5000)).setup().get();
        // 61000 ms of idle time covers the 55000 ms left after starting at 5000 in a 60000 ms
        // clip, so playback can reach its end before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000));

        Dialog snippetDialog = ShadowDialog.getLatestDialog();
        // Comparing references requires a new dialog and not the resume dialog left over from the
        // first player.
        assertTrue(snippetDialog != resume && snippetDialog.isShowing());
        // The favorites controller and the favorites view are checked only after continue has been
        // clicked.
        snippetDialog.findViewById(OSUtil.getResourceId("continue_btn")).performClick();
        assertTrue(snippet.getAPMediaController() instanceof APLightFavoritesMediaController);
        assertNotNull(snippet.findViewById(OSUtil.getResourceId("player_favorites")));
    }

    /**
     * Player reads its playables as an array under PLAYABLE_KEY, and it reads the start position
     * under startPosition.
     */
    private static Intent playerIntent(Playable playable, int startPosition) {
        return new Intent(RuntimeEnvironment.getApplication(), Player.class)
                .putExtra(Player.PLAYABLE_KEY, new Playable[]{playable})
                .putExtra("startPosition", startPosition);
    }
}
