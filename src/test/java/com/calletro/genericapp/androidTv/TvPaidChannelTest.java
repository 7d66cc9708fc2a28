/*
 * Loads an account with its providers from the stored account JSON, clicks the fourth card of the
 * TV feed with tv_shows as target, and checks that the activity reached is OrientedWebView. Each
 * data source MediaPlayer asks about is recorded in a list, so "plays nothing" becomes a check
 * that the list stays empty.
 */
package com.calletro.genericapp.androidTv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calletro.activities.OrientedWebView;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;

import org.conscrypt.Conscrypt;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** A paid channel card with the account's sign-in provider opens the provider's sign-in instead of playing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TelevisionUiMode.class)
public class TvPaidChannelTest {

    @Test
    public void aPaidChannelCardOpensItsProvidersSignInAndPlaysNothing() throws Exception {
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        try {
            List<Object> played = new ArrayList<>();
            // The provider records every source it is asked about and reports a 60000 ms duration
            // with no preparation delay, so any attempt to play would succeed and leave an entry
            // here.
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            });
            // The file wraps the account under an "account" key; only that inner object is turned
            // back into JSON text and read as an APAccount.
            AppData.getInstance().setAccount(SerializationUtils.fromJson(new JSONObject(TvDetailScreenTest.read(
                    "v12/accounts/acc1.json")).getJSONObject("account").toString(), APAccount.class)); // with its providers
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            new CardClickedListener(main).onItemClicked(null, TvDetailScreenTest.card("tv_shows", 3), null, null);

            // follow stops once the text shows; the assertion checks which activity was current at
            // that moment.
            assertTrue(TvStartTest.follow(main, "Calletro") instanceof OrientedWebView);
            assertTrue(played.isEmpty());
        } finally {
            backend.stop();
        }
    }
}
