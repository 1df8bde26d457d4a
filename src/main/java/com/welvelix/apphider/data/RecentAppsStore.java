/*
 * Each store creates its own AppDatabase, and with it a separate helper over the same database
 * file.
 */
package com.welvelix.apphider.data;

import android.content.Context;

/**
 * The history of recently used apps, kept in the recent_apps table of the app's database.
 */
public final class RecentAppsStore {
	public final AppDatabase database;

	public RecentAppsStore(Context context) {
		database = new AppDatabase(context);
	}
}
