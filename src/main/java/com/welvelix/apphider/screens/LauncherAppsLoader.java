/*
 * Same as AllAppsLoader but without GET_DISABLED_COMPONENTS, so disabled launcher activities are
 * left out.
 */
package com.welvelix.apphider.screens;

import android.content.Context;

/**
 * List mode 2: the apps the launcher shows now (enabled launcher activities only).
 */
final class LauncherAppsLoader extends AllAppsLoader {

	LauncherAppsLoader(Context context) {
		super(context);
	}

	@Override
	int queryFlags() {
		return 0;
	}
}
