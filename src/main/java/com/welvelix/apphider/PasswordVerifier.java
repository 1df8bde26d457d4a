/*
 * Password comparison, plus the lockout deadline stored after too many wrong entries. matches is
 * static and needs no context; the deadline goes into settings, where the lock screen reads it
 * back.
 */
package com.welvelix.apphider;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Compares entered passwords with stored ones and keeps the lockout that follows repeated wrong
 * entries on the lock screen.
 */
public final class PasswordVerifier {
	/** Wrong entries in a row after which the lock screen locks out. */
	public static final int FAILED_ATTEMPTS_BEFORE_LOCKOUT = 5;
	/** Length of a lockout; the lock screen ignores a stored deadline further ahead than this. */
	public static final long LOCKOUT_MILLIS = 30000L;

	public final Context context;

	public PasswordVerifier(Context context) {
		this.context = context;
	}

	/**
	 * True when something was entered and it equals the stored password. Nothing stored never
	 * matches.
	 */
	public static boolean matches(String entered, String stored) {
		// Examples: "1234" against a stored null gives false, and "" against "" gives false.
		return !TextUtils.isEmpty(entered) && entered.equals(stored);
	}

	/**
	 * Starts a lockout now: stores its deadline (on the elapsedRealtime clock) and returns it.
	 */
	public long setLockoutAttemptDeadline() {
		// elapsedRealtime counts from boot and ignores wall-clock changes. With a current value of
		// 100000 the stored deadline is 130000. After a reboot the clock restarts, which is why an
		// older deadline can lie far ahead.
		long deadline = SystemClock.elapsedRealtime() + LOCKOUT_MILLIS;
		AppSettings.setLockoutDeadline(context, deadline);
		return deadline;
	}
}
