/*
 * Calls BaseLockActivity.showForgotDialog. PasswordEditorActionListener shows this button at
 * lockout when a recovery method exists.
 */
package com.welvelix.apphider.activities;

import android.view.View;

/**
 * Offers the stored recovery method for a forgotten PIN or password.
 */
final class ForgotClickListener implements View.OnClickListener {
    final BaseLockActivity activity;

    ForgotClickListener(BaseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showForgotDialog();
    }
}
