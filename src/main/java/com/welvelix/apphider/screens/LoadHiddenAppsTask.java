/*
 * Fetches the hidden-apps cursor off the UI thread through a weak reference to the fragment, then
 * swaps it into the fragment's adapter and shows or hides the add button. Every exit path either
 * hands the cursor on or closes it, so none is left open when the fragment is gone or the task is
 * cancelled.
 */
package com.welvelix.apphider.screens;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.welvelix.apphidervfdgyrjhtere.R;

import java.lang.ref.WeakReference;

/**
 * Reads the hidden apps in the background and hands the cursor to the grid. With no hidden app
 * the grid has no add cell, so the add button is shown instead.
 */
final class LoadHiddenAppsTask extends AsyncTask<Void, Void, Cursor> {
	/**
	 * Weak, so a running task does not keep a destroyed fragment alive.
	 */
	private final WeakReference<HiddenAppsFragment> fragmentRef;

	LoadHiddenAppsTask(HiddenAppsFragment fragment) {
		fragmentRef = new WeakReference<HiddenAppsFragment>(fragment);
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		HiddenAppsFragment fragment = fragmentRef.get();
		// Returns null without querying when the fragment has been collected or is detached.
		if (fragment == null || fragment.getSupportActivity() == null) {
			return null;
		}
		Cursor cursor = fragment.hiddenAppStore.getHiddenAppsCursor(fragment.getSupportActivity());
		// Runs the query here rather than on the UI thread.
		cursor.getCount();
		return cursor;
	}

	@Override
	protected void onCancelled(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		HiddenAppsFragment fragment = fragmentRef.get();
		if (cursor == null) {
			return;
		}
		// The fragment may have lost its view while the query ran; the cursor then has no taker
		// and is closed.
		if (fragment == null || fragment.getView() == null) {
			cursor.close();
			return;
		}
		HiddenAppsFragment.logger.debug("hidden apps loaded: " + cursor.getCount());
		fragment.adapter.changeCursor(cursor);
		// Example: zero hidden apps shows the button, while three hidden apps hide it.
		fragment.getView().findViewById(R.id.btn_add_app)
				.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
