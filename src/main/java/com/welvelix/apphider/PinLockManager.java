/*
 * Reads and changes the lock settings through AppSettings for a given context. The lock counts as
 * enabled only when the type and the password agree. Recovery counts as possible only when the
 * data for the chosen method is complete. Nothing is cached, so every call reads the current
 * settings.
 */
package com.welvelix.apphider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * The state of the app's own lock: whether a PIN (type 1) or password (type 2) is set, how a
 * forgotten one is recovered, and the lifetime of a mailed recovery code.
 */
public final class PinLockManager {
	public final Context context;

	public PinLockManager(Context context) {
		this.context = context;
	}

	/** True when a lock type and a password are both set. */
	public boolean isLockEnabled() {
		int type = AppSettings.getLockType(context);
		// Example: type 1 with no stored password gives false, as does a password with type 0.
		return (type == 1 || type == 2) && !TextUtils.isEmpty(AppSettings.getPassword(context));
	}

	/** Removes the lock: no type, no password. */
	public void removeLock() {
		AppSettings.setLockType(context, 0);
		// Storing null removes the password key from the preferences.
		AppSettings.setPassword(context, null);
	}

	/**
	 * True when the stored recovery method can be used: a well-formed email (method 0), or a
	 * question with an answer (method 1).
	 */
	public boolean hasRecoveryMethod() {
		switch (AppSettings.getRecoveryMethod(context)) {
			case 0:
				String email = AppSettings.getRecoveryEmail(context);
				// Requires a full match of the platform email pattern, so text that only contains
				// an address is rejected.
				return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
			case 1:
				return !TextUtils.isEmpty(AppSettings.getSecurityQuestion(context))
						&& !TextUtils.isEmpty(AppSettings.getSecurityAnswer(context).trim());
			default:
				return false;
		}
	}

	public void setAuthNumberExpireTime(long time) {
		// Stored as given; the unit and clock are whatever the caller uses.
		AppSettings.setAuthNumberExpireTime(context, time);
	}
}
