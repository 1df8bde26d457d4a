/*
 * Opens the PIN chooser from the add-app activity when the lock suggestion's positive button is
 * pressed, and starts it for a result so the chosen PIN comes back to that activity under request
 * code 27.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The lock suggestion's positive button: lets the user choose a PIN (request 27 of AddAppActivity).
 */
final class SetPasswordClickListener implements DialogInterface.OnClickListener {
	private final SuggestSetPasswordDialog fragment;

	SetPasswordClickListener(SuggestSetPasswordDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast requires the suggestion dialog to be hosted by AddAppActivity; any other host
		// throws ClassCastException here.
		AddAppActivity activity = (AddAppActivity) fragment.getSupportActivity();
		Intent intent = new Intent(activity, ChooseLockPasswordActivity.class);
		intent.putExtra("PasswordType", ChooseLockPasswordActivity.PASSWORD_TYPE_PIN);
		activity.startActivityForResult(intent, 27);
	}
}
