/*
 * Builds a new ConfirmPasswordClickListener on each dialog-level OK and runs its check. It gets
 * the fragment, the dialog's R.id.et_password field, the correctAnswer argument and the dialog.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

/**
 * OK of the backup-password dialog: checks the entered password. Once the dialog is resumed its OK
 * button runs ConfirmPasswordClickListener directly, which keeps the dialog open on a wrong entry.
 */
final class ConfirmPasswordOkListener implements DialogInterface.OnClickListener {
    final ConfirmPasswordDialog fragment;

    ConfirmPasswordOkListener(ConfirmPasswordDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        EditText passwordInput = (EditText) dialog.findViewById(R.id.et_password);
        // correctAnswer is read from the fragment's arguments, which Android keeps when the
        // fragment is recreated; no button view is at hand here, so null is passed.
        new ConfirmPasswordClickListener(fragment, passwordInput,
                fragment.getArguments().getString("correctAnswer"), dialog).onClick(null);
    }
}
