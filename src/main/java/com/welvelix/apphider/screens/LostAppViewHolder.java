/*
 * Plain holder of a lost-apps row's icon, name and checkbox views.
 */
package com.welvelix.apphider.screens;

import android.widget.CheckBox;
import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

/**
 * Views of one row of the lost-apps list.
 */
final class LostAppViewHolder {
	ImageView iconView;
	TextView nameView;
	CheckBox checkBox;
}
