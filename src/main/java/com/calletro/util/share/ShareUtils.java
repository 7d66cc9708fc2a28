/*
 * Builds a send intent and opens the system chooser for it, and fills localized share templates
 * for a playable item. shareNativeForPlayable formats the subject and body templates with the app
 * name, playable name and stream URL in that order, then shares them as text only.
 */
package com.calletro.util.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class ShareUtils
{
    public static void share(Context context, String title, String subject, String body, Uri imgUri)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // With an image the intent is typed as an image and the Uri is attached; otherwise it is
        // plain text.
        if (imgUri != null)
        {
            intent.setType("image/*");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, imgUri);
        }
        else
            intent.setType("text/plain");

        // Empty subject or body extras are left out rather than sent blank.
        if (!StringUtil.isEmpty(subject))
        {
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }

        if (!StringUtil.isEmpty(body))
        {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        }
        context.startActivity(Intent.createChooser(intent, title));

    }


    public static void shareNativeForPlayable(Context context, Playable playable, String streamURL)
    {

        String dialogTitle = StringUtil.getTextFromKey("native_share_dialog_title");

        String appName = OSUtil.getApplicationName();
        String playableName = playable.getPlayableName();

        String textSubject = StringUtil.getTextFromKey("native_share_subject_vod");
        // Templates are formatted only when found, so an empty template is passed on unformatted
        // and then dropped by share.
        if (StringUtil.isNotEmpty(textSubject))
            textSubject = String.format(textSubject, appName, playableName, streamURL);

        String textBody = StringUtil.getTextFromKey("native_share_body_vod");
        if (StringUtil.isNotEmpty(textBody))
            textBody = String.format(textBody, appName, (StringUtil.isEmpty(playableName)) ? "" : playableName, streamURL);

        // A null Uri makes this a plain text share.
        share(context, dialogTitle, textSubject, textBody, null);
    }


}
