/*
 * Plain mutable holder of four cursor column positions, filled in by its user.
 */
package com.welvelix.apphider.screens;

/**
 * Column indices of the hidden-apps cursor.
 */
final class AppColumnIndices {
	int packageIndex;
	int activityIndex;
	int labelIndex;
	int iconIndex;
}
