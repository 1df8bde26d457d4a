/*
 * Plain holder of an add-app row's icon, name and checkbox views.
 */
package com.welvelix.apphider.screens;

import android.widget.CheckBox;
import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

/**
 * Views of one row of the add-app list.
 */
final class AppViewHolder {
	ImageView iconView;
	TextView nameView;
	CheckBox checkBox;
}
