/*
 * openArticle parses a one-entry Atom feed with the media type and source filled in, launches
 * ArticleAtomActivity through its launcher as a cell would, builds that activity from the captured
 * intent and runs the looper; other tests reuse it. The test here checks that a video entry starts
 * the thin player with the media source as its uri extra.
 */
package com.calletro.genericapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.calletro.activities.APThinPlayerActivity;
import com.calletro.atom.parser.DefaultAtomFeedParser;
import com.calletro.genericapp.activities.ArticleAtomActivity;
import com.calletro.genericapp.activities.SideMenuLayoutsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleMediaTest {

    /**
     * The first %s is the media type and the second is the source, and %1$s repeats the type on
     * the item. For example, String.format(FEED, "video", src) gives a mediaGroup of type video
     * holding a video mediaItem at src.
     */
    private static final String FEED = "<feed><title>Clips</title><entry><title>Harbour Report</title><id>clip1</id><updated>2026-12-13T08:00:00Z</updated><calletro:type value=\"article\"/>"
            + "<content type=\"html\">The new pier opens next week.</content><calletro:mediaGroup type=\"%s\">"
            + "<calletro:mediaItem src=\"%s\" type=\"%1$s\"/></calletro:mediaGroup></entry></feed>";

    /** Opens the article of the feed's entry as a cell does and runs it until its media starts. */
    public static Activity openArticle(String mediaType, String src) throws Exception {
        // One empty home screen is loaded first, so the article activity has screens to start
        // with.
        SideMenuLayoutsTest.loadScreens("[{'id':'home','home':true,'ui_components':[]}]");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleAtomActivity.launchArticleAtomActivity(caller,
                DefaultAtomFeedParser.getInstance().parseFeed(String.format(FEED, mediaType, src)).getEntries().get(0), "Clips");
        // Under Robolectric the launch only records the intent on the caller's shadow, so the
        // article activity is built from it by hand on the next line.
        Intent article = shadowOf(caller).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ArticleAtomActivity.class, article).setup().get();
        // Runs the work posted while the activity started, so its media has been launched before
        // the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theArticlesVideoOpensInTheThinPlayer() throws Exception {
        // Reads the intent the article activity itself started; if nothing was started, this is
        // null and the next line fails.
        Intent player = shadowOf(openArticle("video", "https://assets.example/media/clip1.mp4")).getNextStartedActivity();

        assertEquals(APThinPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://assets.example/media/clip1.mp4", player.getStringExtra("uri"));
    }
}
