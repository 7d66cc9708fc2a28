/*
 * Checks which app-scheme links GenericURLSchemePolicy handles itself: several hosts, in mixed
 * case, count as special; present counts only with a screen_id; unknown hosts do not. It also
 * checks that launchPlayer returns false for a play link whose channel id the account does not
 * have. The plain Application is used instead of the app's own.
 */
package com.calletro.genericapp.configuration.urlscheme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.UrlSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GenericURLSchemePolicyTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own policy.
     */
    private final GenericURLSchemePolicy policy = new GenericURLSchemePolicy();

    @Test
    public void recognisesTheAppsOwnActionsByHostWhateverTheirCase() {
        assertTrue(policy.isSpecialUrlScheme("calletro://presentEPG"));
        assertTrue(policy.isSpecialUrlScheme("calletro://plugin?identifier=x"));
        // Hosts are accepted in several casings, such as AudioPlaylist, nativeshare and
        // presentEPG.
        assertTrue(policy.isSpecialUrlScheme("calletro://AudioPlaylist?id=1"));
        assertTrue(policy.isSpecialUrlScheme("calletro://nativeshare?url=http%3A%2F%2Fa.example"));
        assertTrue(policy.isSpecialUrlScheme("calletro://present?screen_id=home"));
    }

    @Test
    public void leavesOtherLinksToTheDefaultHandling() {
        // The present host without a screen_id is left to the default handling.
        assertFalse(policy.isSpecialUrlScheme("calletro://present?other=1"));
        assertFalse(policy.isSpecialUrlScheme("calletro://unknownaction"));
    }

    @Test
    public void aLinkToAChannelTheAccountLacksOpensNoPlayer() {
        APAccount account = new APAccount();
        // An empty channel list means no channel id in a link can match.
        account.setChannels(new ArrayList<>());
        AppData.getInstance().setAccount(account);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // parseData turns the link into the data map launchPlayer reads, and false means no player
        // was started.
        assertFalse(policy.launchPlayer(activity, UrlSchemeUtil.parseData(Uri.parse("calletro://play?channelid=ch404")), false));
    }
}
