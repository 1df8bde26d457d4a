/*
 * Asks the user whether to hide an app again. The app is identified by a package name and an
 * activity name passed in as fragment arguments. onCreateDialog looks the app up through AppHelper
 * and builds a yes/no dialog showing the app's label and icon. The yes and no buttons each go to
 * their own listener object, and both listeners receive this fragment. Cancelling the dialog
 * clears the stored hide-again names in AppSettings.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppInfo;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class HideAgainRemindDialog extends DialogFragment
{
	public static HideAgainRemindDialog newInstance(final String pkgName, final String actName)
	{
		HideAgainRemindDialog f = new HideAgainRemindDialog();
		// The names are kept in the arguments Bundle so they survive recreation of the fragment.
		// onCreateDialog reads them back under the same two keys.
		Bundle args = new Bundle();
		args.putString("packageName", pkgName);
		args.putString("activityName", actName);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final String pkgName = getArguments().getString("packageName");
		final String actName = getArguments().getString("activityName");
		final PackageManager pm = getSupportActivity().getPackageManager();
		final AppInfo appInfo = AppHelper.getAppInfo(pm, pkgName, actName);
		if (appInfo == null)
		{
			// The app is gone: show no dialog, so the framework does not set one up.
			setShowsDialog(false);
			return null;
		}
		// The app's label fills the placeholder in the formatted message resource.
		String msg = getString(R.string.dialog_content_hide_again_remind, appInfo.getLabel());
		return new AlertDialog.Builder(getSupportActivity()).setTitle(R.string.dialog_title_hide_again_remind).setIcon(appInfo.getIcon(null)).setMessage(msg).setPositiveButton(R.string.yes, new HideAgainConfirmListener(this, appInfo)).setNegativeButton(R.string.no, new HideAgainDeclineListener(this)).create();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);

		// A cancel (back press or an outside touch) resets both stored names to null, the same as
		// having no pending app.
		AppSettings.setHideAgainPackageName(getSupportActivity(), null);
		AppSettings.setHideAgainActivityName(getSupportActivity(), null);
	}
}
