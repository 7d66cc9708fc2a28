/*
 * Serves an Atom podcast feed from a local HttpServer and opens the three audio screens against
 * it: the player, given a MediaItem directly; the playlist, given the feed URL; and the container
 * that shows both. Setup seeds the state the app's start would leave: providers, account, toolbar
 * navigation data and one home screen. firstRow pumps the main looper until the RecyclerView has
 * rows, because the feed is fetched over a real socket.
 */
package com.calletro.genericapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.componentsapp.ManifestProviders;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.AudioPlayerActivity;
import com.calletro.genericapp.activities.AudioPlaylistActivity;
import com.calletro.genericapp.activities.AudioPlaylistContainerActivity;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.model.APAccount;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.CustomTextView;
import com.calletro.zapproot.toolbar.ToolbarManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioLayoutsTest {

    /**
     * Its subtitle is what the playlist shows as its title, and its one entry carries the title
     * and summary the screens are checked for.
     */
    private static final String FEED = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:calletro=\"http://calletro.example/atom\">"
            + "<id>podcasts</id><title>Podcasts</title><subtitle>The day in ten minutes</subtitle>"
            + "<entry><id>ep1</id><title>Morning Podcast</title><summary>Harbour news</summary>"
            + "<published>2026-12-13T05:00:00+00:00</published>"
            + "<calletro:mediaGroup type=\"audio\"><calletro:mediaItem src=\"https://assets.example/media/ep1.mp3\" type=\"audio\"/>"
            + "</calletro:mediaGroup></entry></feed>";

    /**
     * A new server is started before each test and stopped after it; feedUrl carries its actual
     * port.
     */
    private HttpServer feedServer;
    private String feedUrl;

    @Before
    public void seedTheStartAndServeTheFeed() throws Exception {
        ManifestProviders.install(RuntimeEnvironment.getApplication());
        AppData.getInstance().setAccount(new APAccount());
        ToolbarManager.getInstance().setNavigationDataManager(ZappNavigationDataManager.getInstance());
        ZappScreen home = new ZappScreen();
        home.screenId = "home";
        home.isHome = true;
        ScreensManager.getInstance().initScreens(Collections.singletonList(home));
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        feedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to this path gets the same feed with status 200, however often the screens
        // load it.
        feedServer.createContext("/podcasts.xml", exchange -> {
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            // The length sent is the number of UTF-8 bytes, which is what the response body must
            // hold.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        feedServer.start();
        // Built from the port the server actually bound, since it was chosen at start.
        feedUrl = "http://127.0.0.1:" + feedServer.getAddress().getPort() + "/podcasts.xml";
    }

    @After
    public void stopTheFeed() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        feedServer.stop(0);
    }

    @Test
    public void theAudioPlayerAndPlaylistScreensShowTheirItemAndRows() throws Exception {
        MediaItem episode = new MediaItem("Morning Podcast", "2026-12-13T05:00:00+00:00", "Podcasts",
                "Harbour news", "https://assets.example/media/ep1.mp3", null, true, false);
        Activity player = Robolectric.buildActivity(AudioPlayerActivity.class, new Intent()
                .putExtra(AudioPlayerActivity.EXTRA_MEDIA_ITEM, (Parcelable) episode)).setup().get();
        assertEquals("Morning Podcast", ((CustomTextView) player.findViewById(R.id.itemTitle)).getText().toString());
        // The info button opens a popup window, and the latest one is taken from the shadow
        // application.
        player.findViewById(OSUtil.getResourceId("audio_player_info")).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Harbour news", ((CustomTextView) popup.findViewById(OSUtil.getResourceId("description"))).getText().toString());

        Activity playlist = Robolectric.buildActivity(AudioPlaylistActivity.class, new Intent()
                .putExtra(AudioPlaylistActivity.EXTRA_ATOM_FEED_URL, feedUrl)).setup().get();
        View row = firstRow(playlist);
        assertEquals("Morning Podcast", ((TextView) row.findViewById(OSUtil.getResourceId("titleTextView"))).getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height); // a row is as high as its content
        // The playlist title is expected to come from the feed's subtitle, not from its title.
        assertEquals("The day in ten minutes", ((TextView) playlist.findViewById(R.id.playlistTitleTextView)).getText().toString());

        Activity both = Robolectric.buildActivity(AudioPlaylistContainerActivity.class, new Intent()
                .putExtra(AudioPlaylistContainerActivity.EXTRA_ATOM_FEED_URL, feedUrl)).setup().get();
        // The container loads the same feed, so it must list the row and also show the item's
        // title in its player area.
        assertTrue(firstRow(both) != null);
        assertEquals("Morning Podcast", ((CustomTextView) both.findViewById(R.id.itemTitle)).getText().toString());
    }

    /**
     * Waits up to 10 s of real time, sleeping and then idling 50 ms per pass. If no row appears,
     * it returns null and the caller fails on use.
     */
    private static View firstRow(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.mediaItemsListView);
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return list.getChildAt(0);
    }
}
