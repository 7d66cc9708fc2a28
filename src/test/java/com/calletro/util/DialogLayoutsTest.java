/*
 * Shows three pieces of UI on a set-up activity and checks that their layouts inflate with the
 * expected views: the rater dialog, the tweet dialog and the toast raised by the favourites
 * button. AppData first gets an account whose rater_uses setting is 1.
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.listeners.FavoritesButtonClickListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APAccount;
import com.calletro.util.twitter.TweetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DialogLayoutsTest {

    @Test
    public void theRaterAndTweetDialogsAndTheFavouritesToastInflateWithTheirViews() {
        APAccount account = new APAccount();
        // With rater_uses at 1, a single appLaunched call is expected to bring up the dialog.
        account.setRater_uses(1);
        AppData.getInstance().setAccount(account);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new APRater(activity).appLaunched(true);
        // ShadowDialog returns the last dialog shown; if the rater showed none, this is null and
        // findViewById throws.
        Dialog rater = ShadowDialog.getLatestDialog();
        assertNotNull((TextView) rater.findViewById(OSUtil.getResourceId("appirater_message_area")));
        assertNotNull((Button) rater.findViewById(OSUtil.getResourceId("appirater_cancel_button")));

        // The tweet text must appear unchanged in tweet_body.
        TweetDialog tweet = new TweetDialog(activity, "Festival opens downtown", null, null);
        tweet.show();
        assertEquals("Festival opens downtown", ((TextView) tweet.findViewById(OSUtil.getResourceId("tweet_body"))).getText().toString());
        assertNotNull(tweet.findViewById(OSUtil.getResourceId("tweet_btn")));

        ImageLoader.ImageHolder item = new ImageLoader.ImageHolder("Episode One", "vod1", "http://127.0.0.1:9/vod1.jpg");
        // The toast checked below carries the added-to-favourites text, so false here is the case
        // where the item is not yet a favourite.
        new FavoritesButtonClickListener(activity, item, false).onClick(new View(activity));
        // The toast uses a custom view that holds an image and a text.
        View toast = ShadowToast.getLatestToast().getView();
        assertNotNull((ImageView) toast.findViewById(R.id.favorites_toast_image));
        assertEquals(StringUtil.getTextFromKey("added_to_favorites_string"),
                ((TextView) toast.findViewById(R.id.favorites_toast_text)).getText().toString());
    }
}
