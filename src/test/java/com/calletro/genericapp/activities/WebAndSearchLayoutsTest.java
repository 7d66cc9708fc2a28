/*
 * Checks that the web screen, the UGC screen, the login web screen and the search screen inflate
 * with their key views, and that search lists a matching row. A home-only screen list and a parsed
 * account are loaded first. Screens launched through static helpers are built by start() from the
 * caller's recorded intents, while the login screen is built directly from its own intent. The
 * search row is fed in by hand, so the filtering runs without any backend.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.activities.UGCActivity;
import com.calletro.genericapp.R;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.search.SearchView;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebAndSearchLayoutsTest {

    /**
     * One broadcaster with content_category_id cat1, giving the account a content category for the
     * screens that read it.
     */
    private static final String ACCOUNT = "{\"id\":\"acc1\",\"broadcasters\":[{\"broadcaster\":"
            + "{\"id\":\"bc1\",\"content_category_id\":\"cat1\"}}]}";

    @Test
    public void theWebScreensAndTheSearchScreenWithItsResultRowsInflateWithTheirViews() {
        SideMenuLayoutsTest.loadScreens("[{'id':'home','home':true,'ui_components':[]}]");
        // Set after loadScreens, which installs an empty APAccount, so this parsed account
        // replaces it.
        AppData.getInstance().setAccount(SerializationUtils.fromJson(ACCOUNT, APAccount.class));
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        GenericWebFragmentActivity.launchGenericWebFragmentActivity(caller, "About", "http://page.example/about");
        Activity web = start(caller);
        assertNotNull((APWebView) web.findViewById(R.id.webview));
        // The title passed to the launch helper becomes the activity title.
        assertEquals("About", web.getTitle().toString());

        UGCActivity.startUGCActivity(caller, "Tell us", "Story", "desk@news.example", "<form>Your story</form>");
        Activity ugc = start(caller);
        // The UGC layout's id is looked up by name through OSUtil.getResourceId, so the name must
        // match the layout's resource.
        assertNotNull((WebView) ugc.findViewById(OSUtil.getResourceId("web_view")));

        // The URL travels in the button_clicked extra, and the WebView is expected to report it
        // from getUrl once set up.
        Activity login = Robolectric.buildActivity(MALoginWebViewActivity.class,
                new Intent(caller, MALoginWebViewActivity.class).putExtra("button_clicked", "http://login.example/sign-in"))
                .setup().get();
        assertEquals("http://login.example/sign-in", ((WebView) login.findViewById(R.id.webLogin)).getUrl());
        // The empty frame is expected to hold a ProgressBar as its first child once set up.
        assertTrue(((FrameLayout) login.findViewById(R.id.empty)).getChildAt(0) instanceof ProgressBar);

        GenericSearchActivity.launchGenericSearchActivity(caller);
        Activity search = start(caller);
        SearchView searchView = (SearchView) search.findViewById(R.id.search_view);
        // The searchable item is added directly, so typing "Harb" filters a known list with one
        // entry.
        searchView.addSearchableItem("s1", "Harbour Lights", new HashMap<String, String>());
        ((TextView) searchView.findViewById(OSUtil.getResourceId("search_text_box"))).setText("Harb");
        ListView results = (ListView) searchView.findViewById(OSUtil.getResourceId("search_results_list"));
        // A fresh view is built for row 0 from the results adapter, and its title is read by
        // resource name.
        assertEquals("Harbour Lights", ((TextView) results.getAdapter().getView(0, null, results)
                .findViewById(OSUtil.getResourceId("search_item_title"))).getText().toString());
    }

    /**
     * Builds the activity named by the caller's next recorded intent, consuming that intent. It
     * throws a NullPointerException if no activity was started, and turns an unknown class into an
     * AssertionError.
     */
    private static Activity start(Activity caller) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
