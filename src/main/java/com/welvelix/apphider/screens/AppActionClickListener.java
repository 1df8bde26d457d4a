/*
 * Maps a click in a hidden app's action dialog to HiddenAppsFragment.unhideApp: true unhides and
 * then launches the app, false only unhides it.
 */
package com.welvelix.apphider.screens;

import android.content.DialogInterface;

/**
 * Actions of a hidden app: launch (unhide, then start it) or unhide only. The dialog's target
 * fragment is the hidden-apps page that does it.
 */
final class AppActionClickListener implements DialogInterface.OnClickListener {
	private final AppActionsDialogFragment fragment;
	private final String packageName;
	private final String activityName;

	AppActionClickListener(AppActionsDialogFragment fragment, String packageName, String activityName) {
		this.fragment = fragment;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast requires the dialog's target fragment to be a HiddenAppsFragment.
		HiddenAppsFragment hiddenApps = (HiddenAppsFragment) fragment.getTargetFragment();
		// Positions are compared with the dialog's launchActionIndex and unhideActionIndex; a
		// position that matches neither does nothing.
		if (which == fragment.launchActionIndex) {
			hiddenApps.unhideApp(packageName, activityName, true);
		} else if (which == fragment.unhideActionIndex) {
			hiddenApps.unhideApp(packageName, activityName, false);
		}
	}
}
