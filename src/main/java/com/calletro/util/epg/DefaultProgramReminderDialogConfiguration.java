/*
 * Builds the program reminder dialog from values carried by an image holder: the program title, a
 * channel id and a should-play flag stored as extensions. The dialog always gets a close button
 * that cancels it. It gets a watch button only when the flag parses as true, and that button looks
 * up the channel in the current account and launches the player for it. The builder is returned
 * without being shown, so the caller can still adjust it before creating the dialog.
 */
package com.calletro.util.epg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.player.VideoAdsUtil;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

/**
 * Default program reminder dialog configuration.
 * 
 *
 */
public class DefaultProgramReminderDialogConfiguration implements ProgramReminderDialogConfigurationI {

	/* (non-Javadoc)
	 * @see com.calletro.util.epg.ProgramReminderDialogConfigurationI#getProgramReminderDialog(android.content.Context, com.calletro.loader.image.ImageLoader.ImageHolder)
	 */
	@Override
	public AlertDialog.Builder getProgramReminderDialog(final Context context, ImageLoader.ImageHolder imageHolder) {
		final String programTitle = imageHolder.getTitle();
		final String channelId = imageHolder.getExtension("program_item_channel_id");
		// Boolean.parseBoolean returns false for null or for any text other than "true" ignoring
		// case, so a missing extension hides the watch button.
		final boolean shouldPlay = Boolean.parseBoolean(imageHolder.getExtension("program_item_should_play"));
		// The program title is placed directly before the looked-up text, with no separator added
		// here.
		final String dialogText = programTitle +  StringUtil.getTextFromKey("epg_reminder_dialog_content_text");
		String title = StringUtil.getTextFromKey("epg_reminder_dialog_title_text");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setNegativeButton(StringUtil.getTextFromKey("epg_reminder_dialog_close_text"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		if (shouldPlay){
			builder.setPositiveButton(StringUtil.getTextFromKey("epg_reminder_dialog_watch_text"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The channel is resolved when the button is clicked, not when the dialog is
					// built, using the channel id captured above.
					APChannel channel = AppData.getAPAccount().getChannel(channelId);
					VideoAdsUtil.launchPlayerActivity( context, channel);
				}
			});
		}

		builder.setTitle(title);
		builder.setMessage(dialogText);
		return builder;
	}
}
