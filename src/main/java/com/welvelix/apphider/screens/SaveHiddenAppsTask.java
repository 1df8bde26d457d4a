/*
 * AsyncTask that shows a progress dialog, then in the background checks for root and, for each
 * picked package, finds every launcher activity, disabled ones included, and hides each one
 * through AppHelper with root. onPostExecute uses the outcome code to pick one dialog: not rooted,
 * failed, or the lock suggestion; when none applies, the fragment's listener is told the apps are
 * hidden. A weak reference to the fragment plus the application context let the work run without
 * holding on to the fragment.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppInfo;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphider.RootChecker;
import com.welvelix.apphider.activities.HideAppsFailedDialog;
import com.welvelix.apphider.activities.NotRootedDialog;
import com.welvelix.apphider.activities.SuggestSetPasswordDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.DialogFragment;

/**
 * Hides the launcher activities of the picked packages with root and records them, behind a
 * progress dialog. Without root the not-rooted dialog comes instead; when one fails, the
 * failure dialog. After success, a lock is suggested if none is set.
 */
final class SaveHiddenAppsTask extends AsyncTask<Set, Void, Integer> {
	/**
	 * Result codes passed from doInBackground to onPostExecute.
	 */
	private static final int HIDDEN = 0;
	private static final int FAILED = 1;
	private static final int NOT_ROOTED = 2;
	private static final String PROGRESS_TAG = "hidingAppsDialog";

	private final WeakReference<AppSelectFragment> fragmentRef;
	/**
	 * The application context lets the background work run without holding the activity.
	 */
	private final Context context;

	SaveHiddenAppsTask(AppSelectFragment fragment) {
		fragmentRef = new WeakReference<AppSelectFragment>(fragment);
		// The fragment must be attached when the task is created, or getSupportActivity returns
		// null here.
		context = fragment.getSupportActivity().getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		AppSelectFragment fragment = fragmentRef.get();
		if (fragment != null) {
			HidingAppsDialogFragment.newInstance().show(fragment.getFragmentManager(), PROGRESS_TAG);
		}
	}

	@Override
	protected Integer doInBackground(Set... params) {
		// Root is checked once before any package is touched, so without root nothing is hidden.
		if (!RootChecker.isRootAvailable()) {
			return NOT_ROOTED;
		}
		PackageManager pm = context.getPackageManager();
		boolean hidden = true;
		// Iterates over a copy of the set, so changes to the caller's set during the run do not
		// disturb the loop; each element is cast to String.
		for (Object packageName : new ArrayList<Object>(params[0])) {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage((String) packageName);
			List<ResolveInfo> activities = pm.queryIntentActivities(launcher, PackageManager.GET_DISABLED_COMPONENTS);
			// A package with no launcher activity counts as a failure, but the remaining packages
			// are still processed.
			if (activities.isEmpty()) {
				AppSelectFragment.logger.warn("no launcher activity in " + packageName);
				hidden = false;
			}
			for (ResolveInfo resolveInfo : activities) {
				// &= keeps going after a failure: with three activities where the second fails,
				// all three are tried and the result is FAILED.
				hidden &= AppHelper.hideAppWithRoot(context, new AppInfo(pm, resolveInfo.activityInfo));
			}
		}
		return hidden ? HIDDEN : FAILED;
	}

	@Override
	protected void onPostExecute(Integer result) {
		AppSelectFragment fragment = fragmentRef.get();
		if (fragment == null || fragment.getSupportActivity() == null) {
			return;
		}
		Activity activity = fragment.getSupportActivity();
		FragmentManager fm = fragment.getFragmentManager();
		// The dialog is looked up by its tag because the task keeps no reference to it. State loss
		// is allowed since the task may finish after the state was saved.
		DialogFragment progress = (DialogFragment) fm.findFragmentByTag(PROGRESS_TAG);
		if (progress != null) {
			progress.dismissAllowingStateLoss();
		}
		// result is an Integer, and == against the int constants unboxes it.
		if (result == NOT_ROOTED) {
			NotRootedDialog.newInstance().show(fm, "notRootedDialog");
		} else if (result == FAILED) {
			HideAppsFailedDialog.newInstance().show(fm, "hideAppsFailedDialog");
		} else if (!new PinLockManager(activity).isLockEnabled() && AppSettings.isSuggestSetPasswordEnabled(activity)) {
			SuggestSetPasswordDialog.newInstance().show(fm, "suggestSetPasswordDialog");
		} else if (fragment.listener != null) {
			fragment.listener.onAppsHidden();
		}
	}
}
