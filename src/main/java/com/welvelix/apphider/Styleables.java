/*
 * Holds the attribute ids that MoreAppsGallery passes to obtainStyledAttributes. Each entry's
 * index must match the index that gallery reads, so reordering this array changes which attribute
 * each read returns.
 */
package com.welvelix.apphider;

import com.welvelix.apphidervfdgyrjhtere.R;

/**
 * Attribute sets read by position with obtainStyledAttributes. MoreAppsWidget is the
 * declare-styleable MoreAppsWidget of res/values/attrs_about.xml, in the order MoreAppsGallery
 * reads it: 0 iconWidth, 1 iconHeight, 2 iconMargin, 3 icons, 4 pkgNames.
 */
public final class Styleables {
	public static final int[] MoreAppsWidget = {
		R.attr.iconWidth,
		R.attr.iconHeight,
		R.attr.iconMargin,
		R.attr.icons,
		R.attr.pkgNames,
	};

	private Styleables() {
	}
}
