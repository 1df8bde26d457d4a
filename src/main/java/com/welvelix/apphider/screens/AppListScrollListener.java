/*
 * Pauses the fragment's AppIconLoader while the list flings. On any other scroll state it unpauses
 * the loader and asks it to load the requests queued meanwhile.
 */
package com.welvelix.apphider.screens;

import android.widget.AbsListView;

import com.welvelix.apphider.AppIconLoader;

/**
 * Holds the icon loading back while the add-app list is flung, and resumes it when the list
 * slows down.
 */
final class AppListScrollListener implements AbsListView.OnScrollListener {
	private final AppSelectFragment fragment;

	AppListScrollListener(AppSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AppIconLoader iconLoader = fragment.iconLoader;
		if (scrollState == SCROLL_STATE_FLING) {
			iconLoader.paused = true;
		} else {
			iconLoader.paused = false;
			// requestLoading is called only when requests are waiting, so idle or touch-scroll
			// changes with an empty queue just clear the pause.
			if (!iconLoader.pendingRequests.isEmpty()) {
				iconLoader.requestLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
