/*
 * Builds the list from the hidden-apps cursor instead of a launcher query, turns each row into an
 * AppInfo through AppHelper, and sorts the result like the base loader.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List mode 3: the apps this app has hidden, as recorded in its database.
 */
final class HiddenAppsLoader extends AllAppsLoader {

	HiddenAppsLoader(Context context) {
		super(context);
	}

	@Override
	public List<AppInfo> loadInBackground() {
		PackageManager pm = getContext().getPackageManager();
		List<AppInfo> apps = new ArrayList<AppInfo>();
		Cursor cursor = new AppHelper().getHiddenAppsCursor(getContext());
		try {
			while (cursor.moveToNext()) {
				// Columns 1 and 2 are passed to AppHelper.getAppInfo; a null result leaves that
				// row out of the list.
				AppInfo appInfo = AppHelper.getAppInfo(pm, cursor.getString(1), cursor.getString(2));
				if (appInfo != null) {
					apps.add(appInfo);
				}
			}
		} finally {
			// Closed in finally, so an exception while reading still releases the cursor.
			cursor.close();
		}
		return sortBySortName(apps);
	}
}
