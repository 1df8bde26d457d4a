/*
 * Loads app icons off the main thread for list rows. A row calls loadCachedIcon; on a miss it puts
 * its ImageView and app into pendingRequests and calls requestLoading. requestLoading copies the
 * queued apps and loads the missing icons into the cache on a single HandlerThread. It then posts
 * showLoadedIcons back to the main thread. The loader thread works only on the copy and never
 * touches pendingRequests, while cache is shared by both threads, hence the ConcurrentHashMap.
 */
package com.welvelix.apphider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the app list's icons on a background thread. Rows queue their ImageView in
 * pendingRequests; loaded icons go to the cache and onto the views still waiting for them.
 */
public final class AppIconLoader {
	public final int defaultIconRes = android.R.drawable.sym_def_app_icon;
	/**
	 * Keyed by view, so a recycled row view that asks again replaces its older request instead of
	 * adding one.
	 */
	public final Map<ImageView, AppInfo> pendingRequests = new HashMap<ImageView, AppInfo>();
	/**
	 * Keyed by "package/activity", the same string keyOf builds.
	 */
	public final Map<String, Drawable> cache = new ConcurrentHashMap<String, Drawable>();
	/** While paused (e.g. during a fling) requests are only queued. */
	public boolean paused;
	public HandlerThread loaderThread;
	private Handler loaderHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PackageManager packageManager;

	public AppIconLoader(Context context) {
		packageManager = context.getPackageManager();
	}

	private static String keyOf(AppInfo appInfo) {
		return appInfo.getPackageName() + "/" + appInfo.getActivityName();
	}

	/** Drops the queued requests. */
	public void reset() {
		pendingRequests.clear();
	}

	/** Shows the cached icon and returns true, or shows the default icon and returns false. */
	public boolean loadCachedIcon(ImageView view, AppInfo appInfo) {
		Drawable icon = cache.get(keyOf(appInfo));
		if (icon == null) {
			view.setImageResource(defaultIconRes);
			return false;
		}
		view.setImageDrawable(icon);
		return true;
	}

	/** Loads the icons of the queued apps in the background, then shows them. */
	public void requestLoading() {
		// The thread is created on the first request and reused for all later ones.
		if (loaderThread == null) {
			loaderThread = new HandlerThread("AppIconLoader");
			loaderThread.start();
			loaderHandler = new Handler(loaderThread.getLooper());
		}
		// Copied on the calling thread, so later changes to pendingRequests do not affect this
		// batch.
		final List<AppInfo> apps = new ArrayList<AppInfo>(pendingRequests.values());
		loaderHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AppInfo appInfo : apps) {
					// An icon already loaded by an earlier batch is not loaded again.
					if (!cache.containsKey(keyOf(appInfo))) {
						cache.put(keyOf(appInfo), appInfo.getIcon(packageManager));
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoadedIcons();
					}
				});
			}
		});
	}

	private void showLoadedIcons() {
		// Iterates over a copy because entries are removed while looping.
		List<ImageView> views = new ArrayList<ImageView>(pendingRequests.keySet());
		for (ImageView view : views) {
			// A view whose icon is still missing keeps its request and shows the default icon
			// until a later batch.
			if (loadCachedIcon(view, pendingRequests.get(view))) {
				pendingRequests.remove(view);
			}
		}
	}
}
