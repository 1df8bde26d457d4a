/*
 * Loader that queries the PackageManager for every activity that answers the launcher intent. It
 * keeps the first match per package, skips this app and any activity the accepts hook rejects, and
 * sorts the result by sort name. Subclasses change only queryFlags or accepts. The last result is
 * cached and handed back on restart without a new query, unless content changed in the meantime.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.AsyncTaskLoader;

import com.welvelix.apphider.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * List mode 0: every app with a launcher activity, shown in the launcher or hidden, one entry per
 * package, sorted by sort name. The other modes narrow it down.
 */
class AllAppsLoader extends AsyncTaskLoader<List<AppInfo>> {
	/**
	 * Last delivered list; null means nothing has been loaded yet or the loader was reset.
	 */
	private List<AppInfo> apps;

	AllAppsLoader(Context context) {
		super(context);
	}

	/** Flags of the launcher query: disabled activities too. */
	int queryFlags() {
		return PackageManager.GET_DISABLED_COMPONENTS;
	}

	/**
	 * Hook for subclasses; the base loader keeps every launcher activity.
	 */
	boolean accepts(ActivityInfo activityInfo) {
		return true;
	}

	@Override
	public List<AppInfo> loadInBackground() {
		PackageManager pm = getContext().getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The LinkedHashMap keeps query order and admits only the first activity of each package.
		// An app with launcher activities A and B appears once, built from A.
		Map<String, AppInfo> byPackage = new LinkedHashMap<String, AppInfo>();
		for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, queryFlags())) {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			// This app never hides itself.
			if (!activityInfo.packageName.equals(getContext().getPackageName())
					&& !byPackage.containsKey(activityInfo.packageName) && accepts(activityInfo)) {
				byPackage.put(activityInfo.packageName, new AppInfo(pm, activityInfo));
			}
		}
		return sortBySortName(new ArrayList<AppInfo>(byPackage.values()));
	}

	/**
	 * Sorts the given list in place by the elements' sort names and returns that same list, so
	 * callers can return the result directly.
	 */
	static List<AppInfo> sortBySortName(List<AppInfo> apps) {
		Collections.sort(apps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo a, AppInfo b) {
				return a.getSortName().compareTo(b.getSortName());
			}
		});
		return apps;
	}

	@Override
	public void deliverResult(List<AppInfo> data) {
		// The result is cached even while the loader is stopped, so onStartLoading can deliver it
		// later.
		apps = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (apps != null) {
			deliverResult(apps);
		}
		// A change reported while stopped, or having no cached list yet, forces a fresh query in
		// the background.
		if (takeContentChanged() || apps == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		// Cancels any running load before dropping the cache.
		onStopLoading();
		apps = null;
	}
}
