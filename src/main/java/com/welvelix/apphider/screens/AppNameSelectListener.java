/*
 * Applies a tapped name from the app-name dialog: the row index goes to
 * LauncherAliasManager.applyAppName and is saved through AppSettings, then the stored index is
 * turned back into a display name for the settings summary and the activity's components are
 * refreshed.
 */
package com.welvelix.apphider.screens;

import android.content.DialogInterface;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;

final class AppNameSelectListener implements DialogInterface.OnClickListener {

	final AppNameDialogFragment fragment;

	AppNameSelectListener(AppNameDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity activity = fragment.getSupportActivity();
		LauncherAliasManager.applyAppName(activity, which);
		AppSettings.setAppNameIndex(activity, which);
		String text = LauncherAliasManager.getAppName(fragment
				.getSupportActivity(), AppSettings
				.getAppNameIndex(fragment.getSupportActivity()));
		// The target fragment must be a SettingsFragment, or the cast fails.
		SettingsFragment settingsFragment = (SettingsFragment) fragment
				.getTargetFragment();
		settingsFragment.appNamePref.setSummary(fragment
				.getString(R.string.setting_summary_app_name, text));
		AppHelper.refreshComponents(activity);
	}
}
