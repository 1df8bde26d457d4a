/*
 * Builds a list row entirely in code, with nothing inflated from XML: a full-height strip whose
 * background colour and visibility mark selection, then a text label that takes all the remaining
 * width. Callers set the text and the strip's colour after construction.
 */
package com.welvelix.apphider.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * A list row: a coloured selection marker at the left edge, then the label.
 */
public class LabelView extends LinearLayout {
	private final View selectionHandler;
	private final TextView labelView;

	public LabelView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The minimum height from a dimension keeps rows with one-line labels all the same height.
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.label_view_min_height));

		selectionHandler = new View(context);
		// MATCH_PARENT height makes the strip span the row's full height, however much padding the
		// label adds.
		addView(selectionHandler, new LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.selection_handler_width), LayoutParams.MATCH_PARENT));

		labelView = new TextView(context);
		labelView.setTextAppearance(context, R.style.Holo_TextAppearance_Medium);
		// The rows sit on the navigation's own background, whatever the surrounding theme
		labelView.setTextColor(getResources().getColor(R.color.navigation_text));
		int padding = getResources().getDimensionPixelSize(R.dimen.label_view_padding);
		labelView.setPadding(padding, padding, padding, padding);
		// Width 0 with weight 1 gives the label all the width left after the strip.
		addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setLabel(int resId) {
		labelView.setText(resId);
	}

	public void setLabel(CharSequence label) {
		labelView.setText(label);
	}

	public void setSelectionHandlerColor(int color) {
		selectionHandler.setBackgroundColor(color);
	}

	/**
	 * Resolves the colour resource into a colour value first, since passing the resource id itself
	 * would paint the id's bits as a colour.
	 */
	public void setSelectionHandlerColorResource(int resId) {
		setSelectionHandlerColor(getResources().getColor(resId));
	}

	/** Invisible rather than gone, so labels stay aligned. */
	public void setSelectionHandlerVisibility(boolean visible) {
		selectionHandler.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
