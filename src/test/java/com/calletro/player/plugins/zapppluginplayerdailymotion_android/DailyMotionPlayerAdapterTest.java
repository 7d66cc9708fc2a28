/*
 * Follows a tap on an atom feed entry whose extensions name the dailymotion_player plugin.
 * CellClickListener must start DailyMotionPlayerActivity. That activity, built from the same
 * intent, must load an embed page for the entry's video id into its WebView.
 */
package com.calletro.player.plugins.zapppluginplayerdailymotion_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyMotionPlayerAdapterTest {

    /** A feed as the pipes bundle hands it over. */
    private static final String FEED = "{'type':{'value':'feed'},'id':'partners','entry':[{'type':{'value':'video'},'id':'x8harbour',"
            + "'title':'Harbour From Above','content':{'type':'video','src':'https://www.dailymotion.com/video/x8harbour'},"
            + "'extensions':{'open_with_plugin_id':'dailymotion_player'}}]}";

    @Test
    public void aTapOnTheEntryNamingTheDailymotionPluginPlaysItsVideoInTheDailymotionPlayer() {
        AppData.getInstance().setAccount(new APAccount());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        APAtomFeed feed = SerializationUtils.fromJson(FEED, APAtomFeed.class);
        View cell = new View(screen);
        // onClick is called directly on a bare View, so no layout or touch handling is involved,
        // and the holder carries the entry's extensions into the listener.
        new CellClickListener(screen, cell, ImageHoldersUtil.createAtomFeedImageHolders(feed, new String[0]).get(0), null).onClick(cell);

        // The started intent is reused to build the player activity, so the extras set by the
        // click reach it.
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(DailyMotionPlayerActivity.class.getName(), player.getComponent().getClassName());
        Activity dailymotion = Robolectric.buildActivity(DailyMotionPlayerActivity.class, player).setup().get();
        // Idling the main looper lets the activity load its page before the WebView's URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView embed = dailymotion.findViewById(R.id.player_web_view);
        // The URL is passed as the failure message so that a mismatch shows what was loaded. Only
        // the prefix up to the query is fixed, with the video id taken from the entry.
        assertTrue(embed.getUrl(), embed.getUrl().startsWith("https://www.dailymotion.com/embed/x8harbour?"));
    }
}
