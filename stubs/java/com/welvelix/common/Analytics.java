package com.welvelix.common;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: every call is only written to
 * the log.
 */
public final class Analytics {
	private static final String TAG = "Analytics";

	public static void init() {
		Log.i(TAG, "init");
	}

	public static void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public static void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public static void sendEvent(String category, String action, String label, long value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "=" + value);
	}
}
