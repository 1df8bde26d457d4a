/*
 * Called after a successful hide, when no lock suggestion is shown.
 */
package com.welvelix.apphider.screens;

/**
 * Implemented by the activity hosting AppSelectFragment: told when the picked apps are hidden.
 */
public interface AppSelectionListener {
	void onAppsHidden();
}
