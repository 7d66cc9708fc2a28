package com.calletro.util.epg;

import android.app.AlertDialog;
import android.content.Context;

import com.calletro.loader.image.ImageLoader;

/**
 * This interface defines the required methods for any class that provides configuration for the dialog that promotes
 * Program Recoding. A default implementation is provided by DefaultProgramReminderDialogConfiguration but to create a
 * customized dialog, implement this interface.
 * 
 *
 */
public interface ProgramReminderDialogConfigurationI {

	/**
	 * Creates Dialog showed to user when he presses on a program that can be recored but wasn't yet
	 * 
	 * @param context
	 * @param imageHolder
	 * @return A Dialog.Builider with all details and clickListeners for all buttons as desired
	 */
	public AlertDialog.Builder getProgramReminderDialog(final Context context, ImageLoader.ImageHolder imageHolder);
}
