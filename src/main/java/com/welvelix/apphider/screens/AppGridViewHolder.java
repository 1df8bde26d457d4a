/*
 * Plain holder of a grid cell's views, plus a CharArrayBuffer for copying the name out of a
 * cursor.
 */
package com.welvelix.apphider.screens;

import android.database.CharArrayBuffer;
import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

/**
 * Views of one hidden-apps grid cell.
 */
final class AppGridViewHolder {
	ImageView iconView;
	TextView nameView;
	CharArrayBuffer nameBuffer;
}
