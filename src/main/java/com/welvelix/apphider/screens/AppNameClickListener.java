/*
 * Shows the app name dialog under the tag appNameDialog, with the settings fragment as its target
 * so the dialog can reach it through getTargetFragment.
 */
package com.welvelix.apphider.screens;

import org.holoeverywhere.preference.Preference;

/**
 * Opens the app name choice; the dialog reports back to the settings fragment.
 */
final class AppNameClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment settingsFragment;

	AppNameClickListener(SettingsFragment fragment) {
		this.settingsFragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		AppNameDialogFragment dialog = AppNameDialogFragment.newInstance();
		dialog.setTargetFragment(settingsFragment, 0);
		dialog.show(settingsFragment.getFragmentManager(), "appNameDialog");
		// Returning true marks the click as handled.
		return true;
	}
}
