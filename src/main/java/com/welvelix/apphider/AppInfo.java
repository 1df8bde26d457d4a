/*
 * Wraps an ActivityInfo with its texts resolved once, at construction. The activity's label is
 * used for the launcher entry and the app's label for the name, each falling back when empty. The
 * upper-cased name is the sort and section key, and toString returns the name for list filtering.
 * Icons are loaded on demand because loading them is slow.
 */
package com.welvelix.apphider;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * One activity of an installed app, as the lists show it: the app's name, the activity's label and
 * icon, and the list's selection flags.
 */
public final class AppInfo {
	private final PackageManager packageManager;
	private final ActivityInfo activityInfo;
	private final String name;
	private final String label;
	private final String sortName;
	/** Picked in the add-app list. */
	public boolean selected;
	/** Picked in the lost-apps list. */
	public boolean checked;

	public AppInfo(PackageManager pm, ActivityInfo activityInfo) {
		this.packageManager = pm;
		this.activityInfo = activityInfo;
		// An empty label falls back to the activity's class name.
		this.label = textOr(activityInfo.loadLabel(pm), activityInfo.name);
		this.name = activityInfo.applicationInfo != null
				? textOr(activityInfo.applicationInfo.loadLabel(pm), label) : label;
		// A blank name sorts under "#"; " maps " becomes "MAPS", upper-cased in the device's
		// default locale.
		this.sortName = name.trim().isEmpty() ? "#" : name.trim().toUpperCase(Locale.getDefault());
	}

	private static String textOr(CharSequence text, String fallback) {
		return TextUtils.isEmpty(text) ? fallback : text.toString();
	}

	/** The app's name. */
	public String getName() {
		return name;
	}

	/** The activity's own label, as the launcher shows it. */
	public String getLabel() {
		return label;
	}

	/** The name in upper case, the key the lists are sorted and sectioned by. */
	public String getSortName() {
		return sortName;
	}

	public String getPackageName() {
		return activityInfo.packageName;
	}

	public String getActivityName() {
		return activityInfo.name;
	}

	/** Loads the activity's icon through pm, or through the package manager it was read with. */
	public Drawable getIcon(PackageManager pm) {
		// A null pm falls back to the package manager this object was built with.
		return activityInfo.loadIcon(pm != null ? pm : packageManager);
	}

	/** The list filter matches typed text against this. */
	@Override
	public String toString() {
		return name;
	}
}
