/*
 * Casts the fragment's host to BaseLockActivity and asks it to send the recovery email, so this
 * dialog must be shown from a lock activity.
 */
package com.welvelix.apphider.activities;

import android.view.View;

/**
 * "Send" of the forgot-by-email dialog: mails a new code to the recovery address.
 */
final class SendMailClickListener implements View.OnClickListener {
    final AuthEmailDialogFragment fragment;

    SendMailClickListener(AuthEmailDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BaseLockActivity activity = (BaseLockActivity) fragment.getSupportActivity();
        activity.sendRecoveryEmail();
    }
}
