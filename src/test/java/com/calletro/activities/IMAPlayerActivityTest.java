/*
 * Checks that IMAPlayerActivity, started through its static starter with a VAST tag URL, fetches
 * the tag from a local HTTP server and plays the tag's one linear media file in its IMAPlayer. It
 * then checks that the activity hands off to the Player activity once that ad completes. The
 * server counts requests, so the test can show that pausing, stopping and resuming the ad screen
 * neither fetches the tag again nor restarts the video. The polling loops both sleep and idle the
 * main looper, because the server answers on its own thread while Robolectric's main looper
 * advances only when it is idled.
 */
package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.calletro.model.APAccount;
import com.calletro.model.APVodItem;
import com.calletro.player.Player;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ads.ima.IMAPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IMAPlayerActivityTest {

    private static final String AD = "https://assets.example/media/ad1.mp4";

    @Test
    public void thePrerollOfTheTagPlaysAndThenTheContentPlayerStarts() throws Exception {
        // Port 0 lets the OS pick a free port. The real port is read back from getAddress() when
        // the tag URL is built.
        HttpServer adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts hits on the tag path. The check after the lifecycle round trip expects exactly 1.
        AtomicInteger requests = new AtomicInteger();
        adServer.createContext("/preroll.xml", exchange -> {
            requests.incrementAndGet();
            // A minimal inline VAST 3.0 ad whose only media file is AD. The CDATA keeps the URL
            // text as it is, because the video view's URI must later equal AD exactly.
            byte[] vast = ("<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                    + "<MediaFile type=\"video/mp4\"><![CDATA[" + AD + "]]></MediaFile></MediaFiles></Linear></Creative>"
                    + "</Creatives></InLine></Ad></VAST>").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 array, not the character count of
            // the string.
            exchange.sendResponseHeaders(200, vast.length);
            exchange.getResponseBody().write(vast);
            exchange.close();
        });
        adServer.start();
        try {
            AppData.getInstance().setAccount(new APAccount());
            APVodItem item = new APVodItem("vod9", "Harbour Sessions", "Quay");
            item.setStream_url("https://assets.example/media/vod9.m3u8");
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            // Under Robolectric this only records the started intent on the caller.
            // getNextStartedActivity then hands that intent to buildActivity.
            IMAPlayerActivity.startIMAPlayerActivity(caller, item, "http://127.0.0.1:" + adServer.getAddress().getPort()
                    + "/preroll.xml?c=[random]", true, "preroll_android_phone");
            ActivityController<IMAPlayerActivity> screen = Robolectric.buildActivity(IMAPlayerActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup();
            Activity ads = screen.get();
            // The IMAPlayer is the first child of the view group found by the name
            // ima_player_container.
            IMAPlayer adPlayer = (IMAPlayer) ((ViewGroup) ads.findViewById(OSUtil.getResourceId("ima_player_container"))).getChildAt(0);
            ShadowVideoView adVideo = shadowOf(adPlayer.getVideo());
            // Polls for up to 10 s, with 50 ms of real sleep and 50 ms of looper time per round,
            // until the ad video has a URI. If none arrives, the loop simply ends and the
            // assertEquals below fails.
            for (long end = System.currentTimeMillis() + 10000; adVideo.getVideoURIString() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }

            assertEquals(AD, adVideo.getVideoURIString());
            assertEquals(ShadowVideoView.START, adVideo.getCurrentVideoState());
            screen.pause().stop().restart().start().resume(); // the user leaves the ad screen and comes back
            // A fixed 2 s of real and looper time gives any second fetch or video restart, which
            // the lifecycle round trip might cause, the chance to happen before the checks.
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(1, requests.get());
            assertEquals(ShadowVideoView.START, adVideo.getCurrentVideoState());
            adVideo.getOnCompletionListener().onCompletion(null); // the ad plays to its end
            // Idling runs whatever the completion posted, so the finishing state and the next
            // started activity can be checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ads.isFinishing());
            // The content player is started from the ad activity itself, so its intent is read
            // from the ad activity's shadow, not the caller's.
            assertEquals(Player.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // stop(0) closes the server at once, and it runs even when an assertion failed.
            adServer.stop(0);
        }
    }
}
