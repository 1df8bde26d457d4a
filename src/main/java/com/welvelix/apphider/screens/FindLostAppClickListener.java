/*
 * Replaces the content pane with a new LostAppFragment and puts the transaction on the back stack,
 * so going back pops it and the settings return.
 */
package com.welvelix.apphider.screens;

import org.holoeverywhere.preference.Preference;

import com.welvelix.apphidervfdgyrjhtere.R;

/**
 * Settings' "find lost apps": shows LostAppFragment in the main screen's content pane; Up
 * returns to the settings.
 */
final class FindLostAppClickListener implements Preference.OnPreferenceClickListener {
	private final SettingsFragment fragment;

	FindLostAppClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.getFragmentManager().beginTransaction()
				.replace(R.id.content, new LostAppFragment())
				.addToBackStack(null)
				.commit();
		// Returning true marks the click as handled.
		return true;
	}
}
