/*
 * Handles OK in the email recovery dialog by passing the typed number to
 * BaseLockActivity.checkAuthNumber. A mismatch shakes the entry field and leaves the dialog open.
 * A match closes the dialog and starts ChooseLockPasswordActivity so the user can set a new PIN or
 * password. Its result returns to BaseLockActivity.onActivityResult under request code 39.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;

final class AuthNumberClickListener implements View.OnClickListener {
    final AuthEmailDialogFragment fragment;
    private final AlertDialog dialog;

    AuthNumberClickListener(AuthEmailDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BaseLockActivity activity = (BaseLockActivity) fragment.getSupportActivity();
        String inputNumber = ((EditText) dialog.findViewById(R.id.et_auth_number)).getText().toString();
        if (!activity.checkAuthNumber(inputNumber)) {
            Animation shake = AnimationUtils.loadAnimation(fragment.getSupportActivity(), R.anim.shake);
            dialog.findViewById(R.id.et_auth_number).startAnimation(shake);
        } else {
            fragment.dismiss();
            Intent intent = null;

            // Lock type 1 is reset as a PIN and type 2 as a password. For any other type nothing
            // is started, although the dialog has already been dismissed.
            if (activity.lockType == 1) {
                Toast.makeText(activity, R.string.toast_reset_lock_pin, Toast.LENGTH_LONG).show();
                intent = new Intent(activity, ChooseLockPasswordActivity.class);
                intent.putExtra("PasswordType", ChooseLockPasswordActivity.PASSWORD_TYPE_PIN);
            } else if (activity.lockType == 2) {
                Toast.makeText(activity, R.string.toast_reset_lock_password, Toast.LENGTH_LONG).show();
                intent = new Intent(activity, ChooseLockPasswordActivity.class);
                intent.putExtra("PasswordType", ChooseLockPasswordActivity.PASSWORD_TYPE_PASSWORD);
            }
            // Request code 39 must match the case in BaseLockActivity.onActivityResult. On
            // RESULT_OK that case clears the lockout and the pending code, starts a backup, and
            // finishes the lock screen.
            if (intent != null) {
                intent.putExtra("confirm_credentials", false);
                activity.startActivityForResult(intent, 39);
            }
        }
    }
}
