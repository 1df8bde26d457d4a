/*
 * AsyncTask that shows the progress spinner, then in the background calls AppHelper.unhideApp for
 * every lost item whose package is in the given set. Finally it hides the spinner, shows a toast
 * if any call failed and reloads the fragment. It works on a copy of the fragment's items made at
 * construction, so later changes to the fragment's list do not affect the run.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppInfo;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Enables again, with root, every lost activity of the picked packages, then reloads the list.
 */
final class UnhideAppsTask extends AsyncTask<Set, Void, Boolean> {
	private final WeakReference<LostAppFragment> fragmentRef;
	private final Context context;
	private final List<AppInfo> items;

	UnhideAppsTask(LostAppFragment fragment) {
		fragmentRef = new WeakReference<LostAppFragment>(fragment);
		context = fragment.getSupportActivity().getApplicationContext();
		// A null items list, before the first load has finished, gives an empty copy, and the task
		// then unhides nothing.
		items = fragment.items != null ? new ArrayList<AppInfo>(fragment.items) : new ArrayList<AppInfo>();
	}

	@Override
	protected void onPreExecute() {
		LostAppFragment fragment = fragmentRef.get();
		if (fragment != null) {
			fragment.getSupportActivity().setSupportProgressBarIndeterminateVisibility(true);
		}
	}

	@Override
	protected Boolean doInBackground(Set... params) {
		Set packages = params[0];
		boolean unhidden = true;
		for (AppInfo appInfo : items) {
			// Every lost activity of a picked package is handled, so a package with two lost
			// activities gets two calls.
			if (packages.contains(appInfo.getPackageName())) {
				// &= keeps going after a failure and reports false if any call failed.
				unhidden &= AppHelper.unhideApp(context, appInfo.getPackageName(), appInfo.getActivityName(), false);
			}
		}
		return unhidden;
	}

	@Override
	protected void onPostExecute(Boolean unhidden) {
		LostAppFragment fragment = fragmentRef.get();
		if (fragment == null || fragment.getSupportActivity() == null) {
			return;
		}
		fragment.getSupportActivity().setSupportProgressBarIndeterminateVisibility(false);
		if (!unhidden) {
			Toast.makeText(context, R.string.toast_unhide_app_failed, Toast.LENGTH_SHORT).show();
		}
		// Reloads even after a failure, so the list shows what is still lost.
		fragment.reload();
	}
}
