/*
 * Drives UGCActivity's form hand-off without running any JavaScript. The screen is started with
 * two labels, a recipient address and an HTML form. The test then uses reflection to call the
 * object registered on the WebView as HTMLOUT, the way page script would. It picks the first entry
 * of the dialog that appears and checks the ACTION_SEND intent that results.
 */
package com.calletro.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calletro.componentsapp.StartTest;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UGCActivityTest {

    @Test
    public void theFormsSubmitReachesTheAppThroughItsJavascriptInterfaceAndItsDataGoesToTheMail() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UGCActivity.startUGCActivity(caller, "Your story", "My story", "stories@calletro.example",
                "<form><input id=name><button id=form_submit>Send</button></form>");
        // StartTest.next builds the activity that startUGCActivity recorded, using the intent it
        // recorded.
        Activity ugc = StartTest.next();

        Object page = shadowOf((WebView) ugc.findViewById(OSUtil.getResourceId("web_view"))).getJavascriptInterface("HTMLOUT");
        // The method is looked up by name with one String parameter. A renamed method or a changed
        // signature fails here with NoSuchMethodException.
        Method submit = page.getClass().getMethod("processFormData", String.class);
        assertTrue(submit.isAnnotationPresent(JavascriptInterface.class)); // the only methods a page's script reaches
        submit.invoke(page, "Name: Ann");
        // Idling the main looper runs anything the call posted before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item 0 of the dialog's list. The mail intent checked below follows from that
        // choice.
        choice.getListView().performItemClick(null, 0, 0);

        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient becomes a one-element EXTRA_EMAIL array, and the form string passes
        // unchanged into EXTRA_TEXT.
        assertArrayEquals(new String[]{"stories@calletro.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Name: Ann", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
