/*
 * Adapts one list entry into a LabelView. getView reuses the supplied convert view or builds a new
 * one, then copies the label and the selection-handler state onto it.
 */
package com.welvelix.apphider.widget;

import android.view.View;
import android.view.ViewGroup;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.FontLoader;

public class LabelItem {
	public View view;
	public CharSequence label;
	public boolean checked = false;
	public int selectionHandlerColor = -1;
	public boolean selectionHandlerVisible = false;

	public View getView(int pos, View cv, ViewGroup parent) {
		LabelView lv = toLabelView(cv, parent);
		lv.setLabel(label);
		lv.setSelectionHandlerVisibility(selectionHandlerVisible);
		if (selectionHandlerVisible) {
			// Any colour but the -1 default is applied, opaque ones (negative ints) too. The
			// default shows a transparent handler.
			if (selectionHandlerColor != -1) {
				lv.setSelectionHandlerColor(selectionHandlerColor);
			} else {
				lv.setSelectionHandlerColorResource(R.color.transparent);
			}
		}
		return lv;
	}

	/**
	 * A non-null convert view is cast straight to LabelView, so callers must only pass views this
	 * method produced. Newly built views get the default font applied.
	 */
	public static LabelView toLabelView(View view, ViewGroup parent) {
		return view == null ? (LabelView) FontLoader.applyDefaultFont(new LabelView(parent.getContext())) : (LabelView) view;
	}
}
