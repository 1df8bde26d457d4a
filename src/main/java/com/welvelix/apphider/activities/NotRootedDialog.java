/*
 * Tells the user the device is not rooted. It checks whether either of two package names has a
 * launch intent. If either does, it shows a plain OK dialog. Otherwise it shows a promotion
 * message whose OK button goes to SmartLockPromotionClickListener, plus a No thanks button that
 * only dismisses.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class NotRootedDialog extends DialogFragment
{
	public static NotRootedDialog newInstance()
	{
		return new NotRootedDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		PackageManager pm = getSupportActivity().getPackageManager();
		Intent smartLockFreeIntent = pm.getLaunchIntentForPackage("com.welvelix.smartlockfree");
		Intent smartLockIntent = pm.getLaunchIntentForPackage("com.welvelix.smartlock");
		// getLaunchIntentForPackage returns null for a package that is missing or has no launcher
		// activity, so such a package counts as absent.
		boolean hasInstalledSmartLock = (smartLockFreeIntent != null || smartLockIntent != null);
		if (hasInstalledSmartLock)
		{
			return new AlertDialog.Builder(getSupportActivity()).setTitle(R.string.dialog_title_not_rooted).setMessage(R.string.dialog_content_not_rooted).setPositiveButton(R.string.ok, null).create();
		}
		return new AlertDialog.Builder(getSupportActivity()).setTitle(R.string.dialog_title_not_rooted).setMessage(R.string.dialog_content_not_rooted_with_promotion).setPositiveButton(R.string.ok, new SmartLockPromotionClickListener(this)).setNegativeButton(R.string.no_thanks, null).create();
	}
}
