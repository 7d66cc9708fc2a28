/*
 * Builds a one-button AlertDialog from its arguments: the message comes from MESSAGE_KEY and the
 * button label from CONFIRMATION_KEY.
 */
package com.calletro.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** A message with a single confirming button; both come from the arguments. */
public class ConfirmationDialogFragment extends DialogFragment {

    public static final String MESSAGE_KEY = "dialog_message_key";
    public static final String CONFIRMATION_KEY = "dialog_confirmation_key";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments are treated as an empty bundle, which gives a dialog with no message
        // and an OK button.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String confirmation = args.getString(CONFIRMATION_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(args.getString(MESSAGE_KEY));
        if (confirmation == null || confirmation.isEmpty()) {
            // Without a custom label the button uses the platform's OK string. The null listener
            // means the button only dismisses the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            builder.setPositiveButton(confirmation, null);
        }
        return builder.create();
    }
}
