/*
 * Forwards a click on the add button to HiddenAppsFragment.notifyActivity; it holds no state
 * beyond the fragment it was created for.
 */
package com.welvelix.apphider.screens;

import android.view.View;

/**
 * The hidden-apps page's add button: asks the host activity to open the add-app screen.
 */
final class AddAppClickListener implements View.OnClickListener {
	private final HiddenAppsFragment fragment;

	AddAppClickListener(HiddenAppsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.notifyActivity();
	}
}
