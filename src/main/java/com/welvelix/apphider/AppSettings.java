/*
 * Typed getters and setters over one private SharedPreferences file, grouped by feature. Each
 * getter supplies its own default when a key is missing. Each setter writes at once with commit(),
 * which blocks until the file is written. BackupHost saves and restores every key of this file, so
 * the stored key strings are part of the backup format.
 */
package com.welvelix.apphider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public final class AppSettings {
	/**
	 * BackupHost copies every key of this file, not only those named here.
	 */
	static final String PREFERENCES_NAME = "apphider";
	/** Keys that BackupHost also reads from a backup's preference.json. */
	static final String KEY_LOCK_TYPE = "lock_type";
	static final String KEY_PASSWORD = "password";

	static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app's user id.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	private static void putString(Context context, String key, String value) {
		// commit is synchronous, and its success result is dropped; all setters below share this
		// behaviour.
		getPreferences(context).edit().putString(key, value).commit();
	}

	private static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	private static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	private static long getLong(Context context, String key) {
		// A missing long reads as 0, which the deadline and expiry getters below treat as unset.
		return getPreferences(context).getLong(key, 0L);
	}

	private static void putLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	private static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	// Lock: type 0 none, 1 PIN, 2 password
	public static int getLockType(Context context) {
		// Default 0, so a fresh install has no lock.
		return getInt(context, KEY_LOCK_TYPE, 0);
	}

	public static void setLockType(Context context, int type) {
		putInt(context, KEY_LOCK_TYPE, type);
	}

	public static String getPassword(Context context) {
		// Null when no password has ever been stored.
		return getString(context, KEY_PASSWORD);
	}

	public static void setPassword(Context context, String password) {
		putString(context, KEY_PASSWORD, password);
	}

	public static void setHintQuestion(Context context, String hintQuestion) {
		putString(context, "hint_question", hintQuestion);
	}

	public static long getLockoutDeadline(Context context) {
		// The deadline is on the elapsedRealtime clock, as PasswordVerifier stores it.
		return getLong(context, "lockout_deadline");
	}

	public static void setLockoutDeadline(Context context, long deadline) {
		putLong(context, "lockout_deadline", deadline);
	}

	// Recovery: method 0 email, 1 security question
	public static int getRecoveryMethod(Context context) {
		// The stored key keeps the name "retrieve_method"; renaming it would orphan values in
		// existing backups.
		return getInt(context, "retrieve_method", 0);
	}

	public static void setRecoveryMethod(Context context, int method) {
		putInt(context, "retrieve_method", method);
	}

	public static String getRecoveryEmail(Context context) {
		return getString(context, "retrieve_email");
	}

	public static void setRecoveryEmail(Context context, String email) {
		putString(context, "retrieve_email", email);
	}

	public static String getSecurityQuestion(Context context) {
		return getString(context, "security_question");
	}

	public static void setSecurityQuestion(Context context, String question) {
		putString(context, "security_question", question);
	}

	public static String getSecurityAnswer(Context context) {
		// Unlike the other strings this defaults to "", so callers can trim it without a null
		// check.
		return getPreferences(context).getString("security_answer", "");
	}

	public static void setSecurityAnswer(Context context, String answer) {
		putString(context, "security_answer", answer);
	}

	// The code mailed for a forgotten PIN and the time it expires
	public static int getAuthNumber(Context context) {
		// -1 means no code has been issued.
		return getInt(context, "auth_number", -1);
	}

	public static void setAuthNumber(Context context, int number) {
		putInt(context, "auth_number", number);
	}

	public static long getAuthNumberExpireTime(Context context) {
		return getLong(context, "auth_number_expire_time");
	}

	public static void setAuthNumberExpireTime(Context context, long time) {
		putLong(context, "auth_number_expire_time", time);
	}

	// Launch prompts
	public static int getLaunchCount(Context context) {
		return getInt(context, "launch_count", 0);
	}

	public static void setLaunchCount(Context context, int count) {
		putInt(context, "launch_count", count);
	}

	public static int getLastVersionCode(Context context) {
		return getInt(context, "last_version_code", 0);
	}

	public static void setLastVersionCode(Context context, int versionCode) {
		putInt(context, "last_version_code", versionCode);
	}

	public static boolean isRatePromptEnabled(Context context) {
		return getBoolean(context, "rate_prompt_enabled", true);
	}

	public static void setRatePromptEnabled(Context context, boolean enabled) {
		putBoolean(context, "rate_prompt_enabled", enabled);
	}

	public static boolean isRootAccessChecked(Context context) {
		return getBoolean(context, "root_access_checked", false);
	}

	public static void setRootAccessChecked(Context context) {
		// There is no setter back to false; only clearing the preferences, as restoreSettings
		// does, resets it.
		putBoolean(context, "root_access_checked", true);
	}

	// Hide-again reminder
	public static boolean isHideAgainRemindEnabled(Context context) {
		// On by default, so unhideApp records the hide-again pair unless the user turned this off.
		return getBoolean(context, "hide_again_remind", true);
	}

	public static void setHideAgainRemindEnabled(Context context, boolean enabled) {
		putBoolean(context, "hide_again_remind", enabled);
	}

	public static String getHideAgainPackageName(Context context) {
		// Written by AppHelper.unhideApp; null when no app is waiting to be hidden again.
		return getString(context, "hide_again_package");
	}

	public static void setHideAgainPackageName(Context context, String packageName) {
		putString(context, "hide_again_package", packageName);
	}

	public static String getHideAgainActivityName(Context context) {
		return getString(context, "hide_again_activity");
	}

	public static void setHideAgainActivityName(Context context, String activityName) {
		putString(context, "hide_again_activity", activityName);
	}

	// Lock suggestion after apps are hidden without a lock set
	public static boolean isSuggestSetPasswordEnabled(Context context) {
		// On by default.
		return getBoolean(context, "suggest_set_password", true);
	}

	public static void setSuggestSetPasswordEnabled(Context context, boolean enabled) {
		putBoolean(context, "suggest_set_password", enabled);
	}

	// Screens
	public static int getAppListMode(Context context) {
		// Both list settings default to 0.
		return getInt(context, "app_list_mode", 0);
	}

	public static void setAppListMode(Context context, int mode) {
		putInt(context, "app_list_mode", mode);
	}

	public static int getAppNameIndex(Context context) {
		return getInt(context, "app_name_index", 0);
	}

	public static void setAppNameIndex(Context context, int index) {
		putInt(context, "app_name_index", index);
	}

	public static void setRecentAppHistory(Context context, String history) {
		// The history strings are only written here; there are no getters for them.
		putString(context, "recent_app_history", history);
	}

	public static void setRecentActivityHistory(Context context, String history) {
		putString(context, "recent_activity_history", history);
	}
}
