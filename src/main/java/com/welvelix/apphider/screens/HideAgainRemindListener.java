package com.welvelix.apphider.screens;

import com.welvelix.apphider.AppSettings;

import org.holoeverywhere.preference.Preference;

/**
 * Keeps the hide-again reminder switch in the settings.
 */
final class HideAgainRemindListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment settingsFragment;

	HideAgainRemindListener(SettingsFragment fragment) {
		this.settingsFragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.setHideAgainRemindEnabled(settingsFragment.getSupportActivity(), (Boolean) newValue);
		// true lets the switch take the new state
		return true;
	}
}
