/*
 * Static helpers that tell a fresh install from an upgrade by comparing the version code stored in
 * AppSettings with the installed package's versionCode read from PackageManager. Callers check
 * isNewInstall or isUpgraded first and call updateSavedVersion afterwards, because saving makes
 * both checks false on the next launch.
 */
package com.welvelix.apphider.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welvelix.apphider.AppSettings;

/**
 * Compares the version code saved at the last launch with the installed one (the manifest's
 * versionCode). No saved code means a new install.
 */
final class VersionHelper {

	private VersionHelper() {
	}

	static boolean isNewInstall(Context context) {
		return AppSettings.getLastVersionCode(context) == 0;
	}

	static boolean isUpgraded(Context context) {
		int savedVersion = AppSettings.getLastVersionCode(context);
		// Example: saved 5 and installed 7 gives true. A saved 0, meaning nothing was ever saved,
		// gives false even though 0 < 7, so a first install never counts as an upgrade.
		return savedVersion != 0 && savedVersion < getPackageInfo(context).versionCode;
	}

	static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	static void updateSavedVersion(Context context) {
		AppSettings.setLastVersionCode(context, getPackageInfo(context).versionCode);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app always finds its own package
			throw new IllegalStateException(e);
		}
	}
}
