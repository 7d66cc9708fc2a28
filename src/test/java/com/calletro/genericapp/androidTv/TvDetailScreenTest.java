/*
 * Drives the TV detail flow without the intro screen: card() reads the stored rivers and TV feed,
 * and the resulting card is passed to CardClickedListener from a bare activity. follow() then
 * builds each started activity until the feed entry's text shows, and the test checks what it
 * reached. card() and read() are package-level helpers that the paid-channel and playback tests
 * also use; card() also loads the TV screens into TvScreensManager as it builds a card.
 */
package com.calletro.genericapp.androidTv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calletro.atom.parser.DefaultAtomFeedParser;
import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.parser.CardsParser;
import com.calletro.genericapp.androidTv.views.ZappGridFragment;
import com.calletro.genericapp.androidTv.views.ZappTvActivity;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import org.conscrypt.Conscrypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.backend.BackendStandIn;

/** A feed card of the TV Shows row opens ZappTvActivity on the card's target screen, which loads the feed and shows its entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TelevisionUiMode.class)
public class TvDetailScreenTest {

    /**
     * Relative path, which Paths.get resolves against the working directory, so these tests expect
     * to run from the directory that holds stubs/.
     */
    static final String DATA = "stubs/backend-data/";

    @Test
    public void aFeedCardOpensTheDetailScreenWithItsEntry() throws Exception {
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        try {
            AppData.getInstance().setAccount(new APAccount()); // the cards read it for their lock badge
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            // The card at index 2 of the TV feed, built with tv_detail as its target screen.
            new CardClickedListener(main).onItemClicked(null, card("tv_detail", 2), null, null);

            // follow returns whichever activity is current when the text appears, so the type
            // assertion checks which activity the click led to.
            Activity detail = TvStartTest.follow(main, "The day's stories in one place.");
            assertTrue(detail instanceof ZappTvActivity);
            assertTrue(detail.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ZappGridFragment);
        } finally {
            backend.stop();
        }
    }

    /** The TV screens as the TV intro keeps them from the rivers, and a card of the TV Shows feed as its row makes it. */
    static Card card(String targetScreen, int index) throws Exception {
        // The anonymous TypeToken subclass keeps the generic type List<ZappScreen>, which Gson
        // needs to build ZappScreen elements rather than plain maps.
        List<ZappScreen> rivers = SerializationUtils.fromJson(read("zapp/accounts/cda1/apps/com.calletro/google_play/1.0.0/rivers/rivers.json"),
                new TypeToken<List<ZappScreen>>() { }.getType());
        // The rivers are decorated first and only the decorated list goes into TvScreensManager.
        TvScreensManager.getInstance().initScreens(UiBuilderScreen.decorateZappScreens(rivers));
        // index is zero-based into the parsed cards; an index past the feed's card count throws
        // IndexOutOfBoundsException.
        return new CardsParser(targetScreen).fromAtomFeed(DefaultAtomFeedParser.getInstance().parseFeed(read("feeds/tv.xml")))
                .getCards().get(index);
    }

    static String read(String path) throws Exception {
        // Reads the whole file and decodes it as UTF-8; a missing file fails the calling test with
        // an IOException.
        return new String(Files.readAllBytes(Paths.get(DATA + path)), "UTF-8");
    }
}
