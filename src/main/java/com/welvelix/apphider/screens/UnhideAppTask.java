/*
 * Unhides one activity off the main thread and then updates the hidden-apps screen. onPreExecute
 * shows the action-bar spinner, doInBackground calls AppHelper.unhideApp and returns its result,
 * and onPostExecute hides the spinner, reports the result, reloads the adapter's cursor and
 * optionally launches the activity; on failure it shows UnhideFailedDialogFragment, or a toast if
 * that fails. The fragment is held weakly and each step skips its work when it is gone.
 */
package com.welvelix.apphider.screens;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Analytics;

import java.lang.ref.WeakReference;

import org.holoeverywhere.app.Activity;

final class UnhideAppTask extends AsyncTask {

	private WeakReference fragmentRef;
	private boolean startAfterUnhide;
	private String packageName;
	private String activityName;

	public UnhideAppTask(HiddenAppsFragment fragment, String pkgName,
	                     String className, boolean startActivity) {
		fragmentRef = new WeakReference(fragment);
		this.packageName = pkgName;
		this.activityName = className;
		this.startAfterUnhide = startActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		HiddenAppsFragment fragment = (HiddenAppsFragment) fragmentRef.get();
		if (fragment != null) {
			boolean success = AppHelper.unhideApp(fragment.getSupportActivity(),
					packageName, activityName, startAfterUnhide);

			if (success && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				AppHelper.refreshComponents(fragment.getSupportActivity());
			}

			// Autoboxed to Boolean; onPostExecute casts it back.
			return success;
		} else {
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		HiddenAppsFragment fragment = (HiddenAppsFragment) fragmentRef.get();
		if (fragment != null) {
			Activity activity = fragment.getSupportActivity();
			activity.setSupportProgressBarIndeterminateVisibility(false);

			Analytics.sendEvent("root_access",
					"unhide", "result", success ? 1 : 0);

			if (success) {
				// reload
				Cursor cursor = fragment.hiddenAppStore.getHiddenAppsCursor(activity);

				fragment.adapter.changeCursor(cursor);
				// As after a load: with nothing hidden the add button stands in for the grid.
				if (fragment.getView() != null) {
					// getView returns null once the fragment's view is destroyed, so the button
					// update is skipped then.
					fragment.getView().findViewById(R.id.btn_add_app)
							.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
				}
				// start the unhide activity if need
				if (startAfterUnhide) {
					Intent startIntent = new Intent();
					startIntent.setComponent(new ComponentName(packageName,
							activityName));
					// NEW_TASK starts the unhidden app in its own task rather than on top of this
					// one.
					startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						activity.startActivity(startIntent);
					} catch (ActivityNotFoundException e) {
						HiddenAppsFragment.logger.error("start activity failed", e);
						Toast.makeText(activity,
								R.string.toast_start_app_failed,
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				// Showing can throw, for example an IllegalStateException when the activity's
				// state is already saved; the toast reports the failure instead.
				try {
					UnhideFailedDialogFragment dialog = UnhideFailedDialogFragment
							.newInstance();
					dialog.show(fragment.getFragmentManager(),
							"unhideAppFailedDialog");
				} catch (Exception e) {
					HiddenAppsFragment.logger.error(e.getMessage(), e);
					Toast.makeText(activity,
							R.string.toast_unhide_app_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		HiddenAppsFragment fragment = (HiddenAppsFragment) fragmentRef.get();
		if (fragment != null) {
			fragment.getSupportActivity()
					.setSupportProgressBarIndeterminateVisibility(true);
		}
	}
}
