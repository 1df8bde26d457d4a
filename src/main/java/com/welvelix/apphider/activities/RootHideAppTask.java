/*
 * Hides one app using root in the background, with the activity's indeterminate progress indicator
 * shown while the work runs. On success it refreshes the launcher on releases before Honeycomb and
 * reloads the hidden-apps list if that list is showing. On failure it shows HideAppFailedDialog,
 * and falls back to a toast if that throws. The activity is held weakly, and every step skips its
 * work once the activity is gone.
 */
package com.welvelix.apphider.activities;

import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppInfo;
import com.welvelix.apphider.screens.HiddenAppsFragment;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Analytics;

import java.lang.ref.WeakReference;

final class RootHideAppTask extends AsyncTask<Object, Object, Boolean>
{
	private WeakReference<MainActivity> activityRef;
	private AppInfo appInfo;

	public RootHideAppTask(final MainActivity activity, final AppInfo appInfo)
	{
		this.activityRef = new WeakReference<MainActivity>(activity);
		this.appInfo = appInfo;
	}

	@Override
	protected void onPreExecute()
	{
		final MainActivity activity = this.activityRef.get();
		if (activity == null)
		{
			return;
		}
		// Turned off again in onPostExecute, unless the activity is gone by then.
		activity.setSupportProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected Boolean doInBackground(final Object... params)
	{
		boolean result = false;
		final MainActivity activity = this.activityRef.get();
		if (activity != null)
		{
			result = AppHelper.hideAppWithRoot(activity, this.appInfo);
			// The launcher refresh runs only after a successful hide, and only below API 11
			// (Honeycomb).
			if (result && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				AppHelper.refreshLauncher(activity);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Boolean result)
	{
		MainActivity activity = this.activityRef.get();
		if (activity == null)
		{
			return;
		}
		activity.setSupportProgressBarIndeterminateVisibility(false);

		// Analytics is initialised right before each send; the event value is 1 for success and 0
		// for failure.
		Analytics.init();
		Analytics.sendEvent("root_access", "hide", "result", result ? 1L : 0L);

		if (result)
		{
			Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
			if (fragment instanceof HiddenAppsFragment)
			{
				((HiddenAppsFragment)fragment).reloadHiddenApps();
			}
		}
		else
		{
			// show can throw, for example after the activity has saved its state; the catch logs
			// the exception and the toast still reports the failure.
			try
			{
				HideAppFailedDialog.newInstance().show(activity.getSupportFragmentManager(), "hideAppFailedDialog");
			}
			catch (Exception ex)
			{
				MainActivity.log.error(ex.getMessage(), ex);
				Toast.makeText(activity, R.string.toast_hide_app_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
