/*
 * Created per icon with that icon's package name. On click it reads the gallery's appClickListener
 * at that moment, so a listener set later still gets the click, and with no listener the click is
 * dropped.
 */
package com.welvelix.apphider.widget;

import android.view.View;

/**
 * Click on one icon of a MoreAppsGallery: passes the icon's package name to the gallery's
 * OnAppClickListener, if one is set.
 */
class AppIconClickListener implements View.OnClickListener {
	private final MoreAppsGallery gallery;
	private final String pkgName;

	AppIconClickListener(MoreAppsGallery gallery, String pkgName) {
		this.gallery = gallery;
		this.pkgName = pkgName;
	}

	@Override
	public void onClick(View v) {
		if (gallery.appClickListener != null) {
			gallery.appClickListener.onAppClicked(pkgName);
		}
	}
}
