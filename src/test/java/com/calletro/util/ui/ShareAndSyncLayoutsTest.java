/*
 * Checks that the video share dialog and the sync button view inflate with their texts. The
 * dialog's title should match the localized share_video_title text, and the sync button should
 * show the call to action set on its takeover event.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.R;
import com.calletro.model.APLink;
import com.calletro.util.StringUtil;
import com.calletro.util.takeover.json.APSyncButton;
import com.calletro.util.takeover.json.TakeoverEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareAndSyncLayoutsTest {

    @Test
    public void theShareDialogAndTheSyncButtonShowTheirTexts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ShareDialog.showVideoShareDialog(activity, "http://127.0.0.1:9/v/7", "Mountain Journey", null, null);
        // showVideoShareDialog hands nothing back, so the dialog is taken as the latest one
        // Robolectric's ShadowDialog saw shown.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(StringUtil.getTextFromKey("share_video_title"),
                ((TextView) dialog.findViewById(R.id.shareTitle)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.cancel_btn));

        APSyncButton button = new APSyncButton();
        button.setCallForAction("Join the show");
        TakeoverEvent takeover = new TakeoverEvent();
        takeover.setSyncButton(button);
        // The view is built from the whole takeover event, so an empty APLink is set beside the
        // sync button.
        takeover.setLink(new APLink());
        SyncButtonView sync = new SyncButtonView(activity, takeover);
        assertEquals("Join the show", ((TextView) sync.findViewById(R.id.sync_btn_text)).getText().toString());
        assertNotNull((ImageView) sync.findViewById(R.id.sync_btn_spinner));
    }
}
