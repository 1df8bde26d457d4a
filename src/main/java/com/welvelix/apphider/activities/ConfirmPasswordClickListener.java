/*
 * Handles the OK button of ConfirmPasswordDialog by comparing the typed text with the backed-up
 * password through PasswordVerifier. On a match it starts a RestoreBackupTask and closes the
 * dialog. On a mismatch it shakes the input field and leaves the dialog open for another try.
 */
package com.welvelix.apphider.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welvelix.apphider.PasswordVerifier;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

final class ConfirmPasswordClickListener implements android.view.View.OnClickListener {

    private final EditText passwordInput;
    private final AlertDialog alertDialog;
    private final String correctAnswer;

    final ConfirmPasswordDialog fragment;

    ConfirmPasswordClickListener(ConfirmPasswordDialog fragment, EditText passwordInput, String correctAnswer, AlertDialog alertDialog) {
        this.fragment = fragment;

        this.passwordInput = passwordInput;
        this.correctAnswer = correctAnswer;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        String answer = passwordInput.getText().toString();
        if (PasswordVerifier.matches(answer, correctAnswer)) {
            // The cast assumes the dialog is hosted by MainActivity, which is where
            // confirmAndRestoreBackup shows it.
            RestoreBackupTask task = new RestoreBackupTask((MainActivity)fragment.getSupportActivity());
            task.execute();
            // The dialog is dismissed by hand because this listener replaces the button's default
            // handler, which would close the dialog on every press.
            alertDialog.dismiss();
        } else {
            Animation shakeAnimation = AnimationUtils.loadAnimation(fragment.getSupportActivity(),
                    R.anim.shake);
            passwordInput.startAnimation(shakeAnimation);
        }
    }
}
