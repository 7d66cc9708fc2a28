/*
 * Checks that three player screens inflate their layouts in a 360x640dp xhdpi phone configuration.
 * IMAPlayerActivity puts an IMAPlayer in its container, APThinPlayerActivity's video_view is a
 * ThinVideoView, and DailyMotionPlayerActivity loads an embed URL for the given video into its
 * PlayerWebView. Each activity is built directly from a hand-made intent that carries the extras
 * the screen is given, and no server answers any of the URLs.
 */
package com.calletro.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calletro.model.APURLPlayable;
import com.calletro.player.plugins.zapppluginplayerdailymotion_android.DailyMotionPlayerActivity;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.OSUtil;
import com.calletro.util.ads.ima.IMAPlayer;
import com.calletro.util.ui.ThinVideoView;
import com.dailymotion.android.player.sdk.PlayerWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerActivitiesLayoutsTest {

    private static final String CLIP = "https://video.example/clip.mp4";

    @Test
    public void theAdThinAndDailymotionPlayersInflateWithTheirViews() {
        Playable clip = new APURLPlayable(CLIP, "Harbour Lights", "Night Shift");
        // The ad tag URL is never served here. Only the view tree right after setup is checked,
        // and CALL_PLAYER is passed as false.
        IMAPlayerActivity ad = Robolectric.buildActivity(IMAPlayerActivity.class,
                new Intent().putExtra(IMAPlayerActivity.PLAYABLE_KEY, clip)
                        .putExtra(IMAPlayerActivity.IMA_UNIT_ID, "https://ads.example/preroll")
                        .putExtra(IMAPlayerActivity.CALL_PLAYER, false)).setup().get();
        ViewGroup adContainer = ad.findViewById(OSUtil.getResourceId("ima_player_container"));
        assertTrue(adContainer.getChildAt(0) instanceof IMAPlayer);

        // APThinPlayerActivity takes its clip as a plain "uri" string extra rather than as a
        // Playable.
        APThinPlayerActivity thin = Robolectric.buildActivity(APThinPlayerActivity.class,
                new Intent().putExtra("uri", CLIP)).setup().get();
        assertTrue(thin.findViewById(OSUtil.getResourceId("video_view")) instanceof ThinVideoView);

        DailyMotionPlayerActivity dailymotion = Robolectric.buildActivity(DailyMotionPlayerActivity.class,
                new Intent().putExtra("playable", new APURLPlayable("https://www.dailymotion.com/video/x7tgad0",
                        "Harbour Lights", "Night Shift"))).setup().get();
        PlayerWebView web = dailymotion.findViewById(OSUtil.getResourceId("player_web_view"));
        // Only the prefix is compared, so anything may follow the embed path. The video id x7tgad0
        // from the watch URL must reappear in that path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.dailymotion.com/embed/x7tgad0"));
    }
}
