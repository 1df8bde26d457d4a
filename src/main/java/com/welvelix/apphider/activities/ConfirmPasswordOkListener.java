package com.welvelix.apphider.activities;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welvelix.apphider.PasswordVerifier;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.widget.EditText;

/**
 * OK listener the dialog is built with. ConfirmPasswordDialog.onResume replaces it with
 * ConfirmPasswordClickListener, which keeps the dialog open on a wrong entry; should this one run,
 * the dialog closes either way, so a wrong entry leads back to the restore prompt.
 */
final class ConfirmPasswordOkListener implements DialogInterface.OnClickListener {
    final ConfirmPasswordDialog fragment;

    ConfirmPasswordOkListener(ConfirmPasswordDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText passwordInput = (EditText) ((Dialog) dialog).findViewById(R.id.et_password);
        String correctAnswer = fragment.getArguments().getString("correctAnswer");
        if (PasswordVerifier.matches(passwordInput.getText().toString(), correctAnswer)) {
            new RestoreBackupTask((MainActivity) fragment.getSupportActivity()).execute();
        } else {
            RestoreBackupDialog.newInstance().show(fragment.getFragmentManager());
        }
    }
}
