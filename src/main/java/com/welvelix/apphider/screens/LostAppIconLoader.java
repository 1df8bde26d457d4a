/*
 * Loads one row's icon asynchronously. The constructor tags the ImageView with the AppInfo and
 * shows the default icon, the background step fetches the real icon, and the result is applied
 * only if the tag still holds the same AppInfo.
 */
package com.welvelix.apphider.screens;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welvelix.apphider.AppInfo;

/**
 * Loads one lost app's icon in the background onto its row's ImageView, unless the row has been
 * reused for another app meanwhile.
 */
final class LostAppIconLoader extends AsyncTask<Void, Void, Drawable> {
	private final Context context;
	private final ImageView imageView;
	private final AppInfo appInfo;

	LostAppIconLoader(Context context, ImageView imageView, AppInfo appInfo) {
		this.context = context;
		this.imageView = imageView;
		this.appInfo = appInfo;
		// This must run on the UI thread before execute. A later loader for a reused row
		// overwrites the tag, which makes this loader drop its result.
		imageView.setTag(appInfo);
		imageView.setImageResource(android.R.drawable.sym_def_app_icon);
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		return appInfo.getIcon(context.getPackageManager());
	}

	@Override
	protected void onPostExecute(Drawable icon) {
		// Reference comparison: an equal but distinct AppInfo still counts as belonging to another
		// row.
		if (imageView.getTag() == appInfo) {
			imageView.setImageDrawable(icon);
		}
	}
}
