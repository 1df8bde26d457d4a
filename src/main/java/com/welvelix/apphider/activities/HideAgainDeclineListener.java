/*
 * Clears the reminder's stored package name and activity name, the same two settings the confirm
 * listener clears, but starts no hiding. The app stays shown and the reminder is gone.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

import com.welvelix.apphider.AppSettings;

/**
 * "No" on the hide-again reminder: the app stays visible and the reminder is forgotten.
 */
final class HideAgainDeclineListener implements DialogInterface.OnClickListener {
	private final HideAgainRemindDialog fragment;

	HideAgainDeclineListener(HideAgainRemindDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings.setHideAgainPackageName(fragment.getSupportActivity(), null);
		AppSettings.setHideAgainActivityName(fragment.getSupportActivity(), null);
	}
}
