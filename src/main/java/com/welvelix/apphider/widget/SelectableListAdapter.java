/*
 * Adapter over an append-only list of LabelItem rows that hands view creation and recycling to
 * each row.
 */
package com.welvelix.apphider.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List of LabelItem rows; each row builds its own view.
 */
public class SelectableListAdapter extends BaseAdapter {
	/**
	 * Only grows, in add order; because item ids are positions and add never inserts before an
	 * existing item, each item keeps its id.
	 */
	private final List<LabelItem> items = new ArrayList<LabelItem>();

	/** Takes the context that MainPageAdapter hands on; the rows build their own views. */
	public SelectableListAdapter(Context context) {
	}

	public void add(LabelItem item) {
		items.add(item);
		// Makes attached lists redraw; without it a list already on screen would not show the new
		// row.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row receives convertView unchanged, so it must check itself that a recycled view
		// fits its own layout.
		return items.get(position).getView(position, convertView, parent);
	}
}
