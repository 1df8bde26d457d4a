/*
 * Handles the lock suggestion's negative button: it reads the never-show-again checkbox, switches
 * the suggestion off in AppSettings when the box is checked, and finishes the hosting activity
 * either way.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

import com.welvelix.apphider.AppSettings;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.CheckBox;

/**
 * The lock suggestion's "later" / "never show again" button: with the box checked the suggestion
 * is not made again. Either way the add-app screen closes.
 */
final class SuggestSetPasswordLaterClickListener implements DialogInterface.OnClickListener {
	private final SuggestSetPasswordDialog fragment;
	private final CheckBox neverShowAgain;
	private final Activity activity;

	SuggestSetPasswordLaterClickListener(SuggestSetPasswordDialog fragment, CheckBox neverShowAgain, Activity activity) {
		this.fragment = fragment;
		this.neverShowAgain = neverShowAgain;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The setting is written only when the box is checked, so an unchecked box keeps the
		// earlier value and never turns the suggestion back on.
		if (neverShowAgain.isChecked()) {
			AppSettings.setSuggestSetPasswordEnabled(activity, false);
		}
		activity.finish();
	}
}
