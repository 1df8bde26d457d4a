/*
 * Checks an entered PIN or password against the one stored in settings through
 * PasswordVerifier.matches, so an empty entry or an unset password never passes.
 */
package com.welvelix.apphider;

import android.content.Context;

/**
 * Checks what is typed on a lock screen against the stored PIN or password.
 */
public final class LockHelper {
	private final Context context;

	public LockHelper(Context context) {
		this.context = context;
	}

	public boolean checkPassword(String entered) {
		return PasswordVerifier.matches(entered, AppSettings.getPassword(context));
	}
}
