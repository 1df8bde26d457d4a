/*
 * Callback that receives the package name of the tapped app.
 */
package com.welvelix.apphider.widget;

/**
 * Told which app of a MoreAppsGallery was tapped.
 */
public interface OnAppClickListener {
	void onAppClicked(String pkgName);
}
