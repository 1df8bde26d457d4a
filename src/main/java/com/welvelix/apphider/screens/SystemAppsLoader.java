/*
 * Keeps only launcher activities whose application has FLAG_SYSTEM set. The query flags stay those
 * of AllAppsLoader, so disabled system apps are included too.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

/**
 * List mode 1: the system apps among all apps.
 */
final class SystemAppsLoader extends AllAppsLoader {

	SystemAppsLoader(Context context) {
		super(context);
	}

	@Override
	boolean accepts(ActivityInfo activityInfo) {
		return (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
}
