/*
 * Reads the installed package's version name and code from PackageManager and shows both,
 * formatted by prompt_version_details, in a long toast.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.welvelix.apphidervfdgyrjhtere.R;

/**
 * Click on the About page's version text: shows the version name and code in a toast.
 */
class VersionClickListener implements View.OnClickListener {
	private final AboutFragment fragment;

	VersionClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Context context = fragment.getSupportActivity();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Toast.makeText(context, context.getString(R.string.prompt_version_details, info.versionName, info.versionCode),
					Toast.LENGTH_LONG).show();
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the app's own package is not found; the exception message is shown
			// instead.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
