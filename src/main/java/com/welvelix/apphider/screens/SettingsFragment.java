/*
 * Builds the settings screen from an XML preference resource in onCreate, then in
 * onActivityCreated looks the entries up by id and attaches listener objects that each hold this
 * fragment. onResume reloads the switch states and the app-name summary from PinLockManager and
 * AppSettings each time the screen returns, so changes made elsewhere show up.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.PreferenceFragment;
import org.holoeverywhere.preference.SwitchPreference;

/**
 * setting fragment.
 * 
 */
public class SettingsFragment extends PreferenceFragment {

	static final Logger LOG = new Logger(SettingsFragment.class.getSimpleName());
	private SwitchPreference pinLockSwitch;
	private Preference changePinPref;
	/**
	 * Package-visible because AppNameSelectListener updates its summary after a name is chosen.
	 */
	Preference appNamePref;
	private PinLockManager pinLockManager;
	private SwitchPreference hideAgainSwitch;
	private Preference findLostAppPref;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getSupportActionBar().setTitle(getString(R.string.navigation_setting));

		// Created here and read in onResume, which the lifecycle runs later.
		pinLockManager = new PinLockManager(getSupportActivity());
		pinLockSwitch = (SwitchPreference) getPreferenceScreen()
				.findPreference(R.id.switch_pin_lock_status);
		changePinPref = getPreferenceScreen().findPreference(
				R.id.prefs_change_pin);

		// set pin lock switch listener.
		pinLockSwitch
				.setOnPreferenceChangeListener(new PinLockChangeListener(this));
		getPreferenceScreen().findPreference(R.id.prefs_clear_history)
				.setOnPreferenceClickListener(
						new ClearHistoryClickListener(this));
		appNamePref = getPreferenceScreen().findPreference(R.id.prefs_app_name);
		appNamePref
				.setOnPreferenceClickListener(new AppNameClickListener(this));
		hideAgainSwitch = (SwitchPreference) getPreferenceScreen()
				.findPreference(R.id.switch_pin_hide_again_remind);
		hideAgainSwitch
				.setOnPreferenceChangeListener(new HideAgainRemindListener(
						this));
		findLostAppPref = getPreferenceScreen().findPreference(
				R.id.prefs_find_lost_app);
		findLostAppPref
				.setOnPreferenceClickListener(new FindLostAppClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded in onCreate so the entries exist before onActivityCreated looks them up.
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onResume() {
		super.onResume();

		Activity activity = getSupportActivity();

		// set PIN status
		boolean pinLockOn = pinLockManager.isLockEnabled();
		pinLockSwitch.setChecked(pinLockOn);
		// Changing the PIN is available only while the lock is on.
		changePinPref.setEnabled(pinLockOn);

		// update app name.
		int nameID = AppSettings.getAppNameIndex(getSupportActivity());

		// The stored index is turned into a display name the same way AppNameSelectListener does
		// after a choice.
		String nameText = LauncherAliasManager.getAppName(activity, nameID);
		appNamePref.setSummary(getString(R.string.setting_summary_app_name,
				nameText));

		// hide again reminder
		hideAgainSwitch.setChecked(AppSettings.isHideAgainRemindEnabled(activity));
	}
}
