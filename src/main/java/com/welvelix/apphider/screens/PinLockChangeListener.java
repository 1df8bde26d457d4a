/*
 * Handles the PIN lock switch. Turning it on starts the PIN chooser for request 27 and returns
 * false, so the switch does not flip yet. Turning it off removes the lock, starts the backup
 * service and disables the change-PIN entry, then returns true so the switch turns off.
 */
package com.welvelix.apphider.screens;

import android.content.Intent;

import com.welvelix.apphider.BackupHost.BackupService;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphider.activities.ChooseLockPasswordActivity;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.Preference;

/**
 * The PIN lock switch. On: the PIN is chosen on ChooseLockPasswordActivity, started from the
 * activity for request 27, whose result MainActivity saves; the switch stays as it is until the
 * settings resume with the saved state. Off: the lock is removed at once and the backup follows.
 */
final class PinLockChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment fragment;

	PinLockChangeListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Activity activity = fragment.getSupportActivity();
		// Any value other than TRUE, null included, takes the removal path.
		if (Boolean.TRUE.equals(newValue)) {
			Intent intent = new Intent(activity, ChooseLockPasswordActivity.class);
			intent.putExtra("PasswordType", ChooseLockPasswordActivity.PASSWORD_TYPE_PIN);
			activity.startActivityForResult(intent, 27);
			return false;
		}
		new PinLockManager(activity).removeLock();
		activity.startService(new Intent(activity, BackupService.class));
		// With no lock there is no PIN to change, so that entry is disabled.
		fragment.getPreferenceScreen().findPreference(R.id.prefs_change_pin).setEnabled(false);
		return true;
	}
}
