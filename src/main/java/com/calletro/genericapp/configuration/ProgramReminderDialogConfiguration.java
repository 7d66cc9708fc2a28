/*
 * Extends the default program-reminder dialog with a positive button that opens the reminded
 * program's show screen. The base builder is built first, then the button is added, and the
 * builder is returned for the caller to show.
 */
package com.calletro.genericapp.configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.epg.DefaultProgramReminderDialogConfiguration;

public class ProgramReminderDialogConfiguration extends DefaultProgramReminderDialogConfiguration {
	
	/**
	 * Adds a "watch" button that opens the program's show.
	 */
	@Override
	public AlertDialog.Builder getProgramReminderDialog(final Context context, final ImageLoader.ImageHolder programImageHolder) {
		AlertDialog.Builder alertDialog = super.getProgramReminderDialog(context, programImageHolder);
		
		alertDialog.setPositiveButton(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_watch_text"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The extensions are read at click time, and if the show id or the show name is
				// missing the click only dismisses the dialog.
				String categoryId = programImageHolder.getExtension("cell show id");
				String titleString = programImageHolder.getExtension("cell show name");

				if(categoryId != null && titleString != null) {
					String imageUrl = programImageHolder.getImageId();

					// The show name is used for both title arguments, and the holder's image id is
					// passed as the image URL.
					ShowComponentActivity.launchComponentCategoryActivity(context, titleString, categoryId, imageUrl, titleString);
				}
			}
		});

		
		return alertDialog;
	}
}
