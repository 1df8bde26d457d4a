/*
 * One row of the main page list. It holds the fragment class to instantiate for the page, the
 * page's label resource and the fragment arguments, and it renders itself as a LabelView. The
 * selection marker shows only on the row whose position equals the activity's currentPage.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welvelix.apphider.widget.LabelItem;
import com.welvelix.apphider.widget.LabelView;
import com.welvelix.apphidervfdgyrjhtere.R;

final class MainPageItem extends LabelItem
{
	final MainActivity activity;

	public final Class<? extends org.holoeverywhere.app.Fragment> fragmentClass;
	public final int labelResId;
	public final Bundle arguments;

	public MainPageItem(final MainActivity activity, final Class<? extends org.holoeverywhere.app.Fragment> fragmentClass, final int label)
	{
		super();
		this.activity = activity;
		this.fragmentClass = fragmentClass;
		this.labelResId = label;
		// Arguments are always null here, so each page fragment is instantiated with no arguments.
		this.arguments = null;
	}

	@Override
	public View getView(final int position, final View view, final ViewGroup parent)
	{
		LabelView labelView = this.toLabelView(view, parent);
		labelView.setLabel(this.labelResId);
		labelView.setSelectionHandlerColorResource(R.color.selection_handler);
		labelView.setSelectionHandlerVisibility(position == this.activity.currentPage);
		return labelView;
	}
}
