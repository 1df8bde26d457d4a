/*
 * Wraps android.util.Log so each class creates one instance with its tag and then logs by level
 * without passing the tag again.
 */
package com.welvelix.common;

import android.util.Log;

/**
 * Log helper that tags every message with the name it was created with.
 */
public final class Logger {
	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void info(String message) {
		Log.i(tag, message);
	}

	public void warn(String message) {
		Log.w(tag, message);
	}

	public void error(String message) {
		Log.e(tag, message);
	}

	public void error(String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
