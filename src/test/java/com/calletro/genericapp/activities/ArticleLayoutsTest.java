/*
 * Checks that the article screen, its share buttons and the header screen inflate with the
 * expected views on a phone-sized configuration and then a tablet one. The test parses one feed
 * entry, loads a home-only screen list and an account, and then launches each screen from a plain
 * FragmentActivity caller. The launch calls only record an intent, and start() builds the recorded
 * activity. Order matters: the screens and the account are set before any launch, isUIBuilder is
 * cleared before the header launches, and the qualifiers change before the second header launch so
 * that tablet resources are chosen.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.parser.DefaultAtomFeedParser;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.GridLayout;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.views.ShareButtonsView;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleLayoutsTest {

    /**
     * One entry only, so index 0 is that entry, and its title is the text the article_title
     * assertion expects.
     */
    private static final String ARTICLES = "<feed><title>News</title><entry><title>Festival Opens Downtown</title><id>a1</id>"
            + "<summary>Crowds gather</summary><updated>2026-12-01T06:00:00Z</updated><author><name>Desk</name></author><calletro:type value=\"article\"/>"
            + "<content type=\"html\">The festival opened today.</content>"
            + "<link rel=\"alternate\" href=\"http://news.example/a1\" type=\"text/html\"/></entry></feed>";

    @Test
    public void theArticleScreenWithItsShareButtonsAndThePhoneAndTabletHeaderScreensInflateWithTheirViews() {
        APAtomEntry article = DefaultAtomFeedParser.getInstance().parseFeed(ARTICLES).getEntries().get(0);
        // A single home screen with no ui_components, which is enough for the activities that read
        // the screen list.
        SideMenuLayoutsTest.loadScreens("[{'id':'home','home':true,'ui_components':[]}]");
        APAccount account = new APAccount();
        account.setId("acc1");
        AppData.getInstance().setAccount(account);
        // The caller only serves as the context whose startActivity calls the shadow records, and
        // start() later reads those recorded intents.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Launching only records an intent on the caller, and start() then builds and runs the
        // activity from it.
        ArticleAtomActivity.launchArticleAtomActivity(caller, article, "News");
        Activity screen = start(caller);
        assertEquals("Festival Opens Downtown", ((TextView) screen.findViewById(R.id.article_title)).getText().toString());
        ShareButtonsView share = (ShareButtonsView) screen.findViewById(R.id.share_buttons_layout);
        // The share button is looked up inside the ShareButtonsView rather than the whole
        // activity, so the test shows that the view inflated its own children.
        assertNotNull(share.findViewById(R.id.native_share_button));

        AppData.setProperty("isUIBuilder", "false"); // the header screen belongs to the legacy configuration
        HeaderGenericActivity.launchHeaderActivity(caller, "cat1", ComponentMetaData.DataSourceType.CATEGORY);
        Activity header = start(caller);
        RecyclerListLayout list = (RecyclerListLayout) header.findViewById(R.id.header_content_list);
        // A non-null layout manager on the inner listV shows that the RecyclerListLayout finished
        // setting up its RecyclerView, not just that it was inflated.
        assertNotNull(((RecyclerView) list.findViewById(R.id.listV)).getLayoutManager());

        // Switching to an xlarge landscape configuration before the next launch makes the header
        // inflate from tablet resources, where header_content_list is expected to be a GridLayout.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-xhdpi");
        HeaderGenericActivity.launchHeaderActivity(caller, "cat1", ComponentMetaData.DataSourceType.CATEGORY);
        // A wrong view type fails here with a ClassCastException, and a missing view passes the
        // cast but fails assertNotNull.
        assertNotNull((GridLayout) start(caller).findViewById(R.id.header_content_list));
    }

    /**
     * Pops the next intent the caller started and builds that activity class through create, start
     * and resume. Each call consumes one recorded intent, and a NullPointerException follows if
     * nothing was started.
     */
    private static Activity start(Activity caller) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that can't be loaded becomes a test failure, without a throws clause on
            // every caller.
            throw new AssertionError(e);
        }
    }
}
