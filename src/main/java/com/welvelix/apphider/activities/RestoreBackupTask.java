/*
 * Background task that restores first the database and then the settings from the "backup"
 * subfolder of BackupHost's backup folder. Back on the UI thread, it shows a success or failure
 * toast and reloads the hidden-apps list if that fragment is showing. The activity is held weakly,
 * so if the activity is gone the work returns false or the UI step is skipped.
 */
package com.welvelix.apphider.activities;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.welvelix.apphider.BackupHost;
import com.welvelix.apphider.screens.HiddenAppsFragment;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.io.File;
import java.lang.ref.WeakReference;

final class RestoreBackupTask extends AsyncTask<Object, Object, Boolean>
{
	private WeakReference<MainActivity> activityRef;

	public RestoreBackupTask(final MainActivity activity)
	{
		this.activityRef = new WeakReference<MainActivity>(activity);
	}

	@Override
	protected Boolean doInBackground(final Object... params)
	{
		boolean result = false;
		MainActivity activity = this.activityRef.get();
		if (activity != null)
		{
			BackupHost host = BackupHost.getInstance();
			// With no folder path set, result stays false, and onPostExecute reports a failure.
			if (host.backupFolderPath == null)
			{
				BackupHost.log.error("[doRestore] mBackupFolderPath is null!");
			}
			else
			{
				String backupPath = new File(host.backupFolderPath, "backup").getAbsolutePath();
				// The && short-circuits: the settings are restored only if the database restore
				// succeeded, and a failure of either gives false.
				result = BackupHost.restoreDatabase(activity, backupPath) && BackupHost.restoreSettings(activity, backupPath);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Boolean result)
	{
		// The failure is logged before the activity check, so it is recorded even when there is no
		// UI left to update.
		if (!result)
		{
			MainActivity.log.error("restore data failed!");
		}

		MainActivity activity = this.activityRef.get();
		if (activity == null)
		{
			return;
		}

		if (result)
		{
			Toast.makeText(activity, R.string.toast_restore_backup_data_succeeded, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(activity, R.string.toast_restore_backup_data_failed, Toast.LENGTH_SHORT).show();
		}

		// Only a HiddenAppsFragment in the content area gets refreshed; other pages are left as
		// they are.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
		if (fragment instanceof HiddenAppsFragment)
		{
			((HiddenAppsFragment)fragment).reloadHiddenApps();
		}
	}
}
