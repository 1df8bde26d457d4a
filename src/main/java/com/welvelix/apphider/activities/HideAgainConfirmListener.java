/*
 * Clears both hide-again settings and only then starts RootHideAppTask for the AppInfo given to
 * the constructor. The reminder is therefore dropped before the task runs and does not depend on
 * how the task ends. The host must be MainActivity, because of the cast.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

import com.welvelix.apphider.AppInfo;
import com.welvelix.apphider.AppSettings;

/**
 * "Yes" on the hide-again reminder: forgets the reminder and hides the app again with root.
 */
final class HideAgainConfirmListener implements DialogInterface.OnClickListener {
	private final HideAgainRemindDialog fragment;
	private final AppInfo appInfo;

	HideAgainConfirmListener(HideAgainRemindDialog fragment, AppInfo appInfo) {
		this.fragment = fragment;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity activity = (MainActivity) fragment.getSupportActivity();
		AppSettings.setHideAgainPackageName(activity, null);
		AppSettings.setHideAgainActivityName(activity, null);
		new RootHideAppTask(activity, appInfo).execute();
	}
}
