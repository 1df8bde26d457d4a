/*
 * Callback the hidden-apps fragment uses to ask for the add-app screen.
 */
package com.welvelix.apphider.screens;

/**
 * Implemented by the activity hosting HiddenAppsFragment, which asks it to open the add-app screen.
 */
public interface HiddenAppsListener {
	void onAddAppClicked();
}
