/*
 * Works on BaseLockActivity's shared fields: the entry, LockHelper for the check, numWrongAttempts
 * as the running count, and PasswordVerifier for the lockout deadline. A right entry resets the
 * count and the stored deadline before reporting success. A wrong one raises the count and then
 * either shows the wrong-entry prompt or starts the lockout.
 */
package com.welvelix.apphider.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.PasswordVerifier;

/**
 * The action key (or the on-screen keyboard's enter) on the lock screen's entry: checks what was
 * typed. Right: unlocked. Wrong: the wrong-entry prompt, and after
 * PasswordVerifier.FAILED_ATTEMPTS_BEFORE_LOCKOUT wrong entries in a row the lockout.
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final BaseLockActivity activity;

    PasswordEditorActionListener(BaseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_NEXT)
            return false;

        // An enter key reports its down and its up: check once, on the down.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
            return true;

        String entered = activity.passwordEntry.getText().toString();
        if (activity.lockHelper.checkPassword(entered)) {
            activity.numWrongAttempts = 0;
            // The stored deadline is set to 0 so a later lock screen does not start in lockout.
            AppSettings.setLockoutDeadline(activity.passwordVerifier.context, 0L);
            activity.setResult(BaseLockActivity.RESULT_OK);
            activity.onCredentialsVerified();
            activity.finishWithFade();
        } else if (entered.length() > 0) {
            activity.numWrongAttempts++;
            // The check is >=, so reaching the limit exactly starts the lockout; every entry below
            // the limit shows the wrong-entry prompt.
            if (activity.numWrongAttempts >= PasswordVerifier.FAILED_ATTEMPTS_BEFORE_LOCKOUT) {
                // The deadline is stored by PasswordVerifier and then passed to startLockout.
                long deadline = activity.passwordVerifier.setLockoutAttemptDeadline();
                if (activity.lockSettings.hasRecoveryMethod())
                    activity.forgotButton.setVisibility(View.VISIBLE);
                activity.startLockout(deadline);
            } else {
                activity.updateUiForState(LockState.NeedToUnlockWrong);
            }
            // Cleared after every counted wrong entry, lockout or not, so the next try starts
            // blank.
            activity.passwordEntry.setText("");
        }
        return true;
    }
}
