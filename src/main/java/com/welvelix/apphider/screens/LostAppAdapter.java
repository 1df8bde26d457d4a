/*
 * Lists AppInfo rows with an icon, label and checkbox, and answers fast-scroll section queries
 * from two parallel lists. Row views are inflated once and reused through a view holder; each bind
 * copies the label and checked state from the item and starts a new LostAppIconLoader for the
 * row's image view.
 */
package com.welvelix.apphider.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.welvelix.apphider.AppInfo;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

/**
 * Lost app adapter
 *
 */
public final class LostAppAdapter extends ArrayAdapter<AppInfo> implements SectionIndexer {

	private final LayoutInflater inflater;
	private Context context;
	/**
	 * Entry i of sectionSizes is the row count of section i in sections; this class never fills
	 * either list.
	 */
	List<AlphabetSection> sections;
	List<Integer> sectionSizes;
	/**
	 * When true, isEmpty reports false whatever the row count.
	 */
	boolean hasExtraItem = false;

	public LostAppAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		sectionSizes = new LinkedList<Integer>();
		sections = new ArrayList<AlphabetSection>();
		this.context = context;
	}

	@Override
	public final int getPositionForSection(int section) {
		// Sums the sizes of the sections before the given one; with sizes [3, 2, 4], section 2
		// starts at position 5, and an index past the end gives the total, 9.
		int forSection = 0;

		for (int i = 0; i < section; i++) {
			if (i < sectionSizes.size()) {
				forSection += sectionSizes.get(i);
			} else {
				break;
			}
		}
		return forSection;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// With sizes [3, 2, 4], position 4 gives running sums 3 then 5, and 5 > 4 returns section
		// 1; a position of 9 or more returns -1.
		int currentSum = 0;
		for (int i = 0; i < sectionSizes.size(); i++) {
			currentSum += sectionSizes.get(i);
			if (currentSum > position) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public final Object[] getSections() {
		AlphabetSection[] result = new AlphabetSection[sections.size()];
		return sections.toArray(result);
	}

	@SuppressLint("NewApi")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_app, parent, false);
			LostAppViewHolder holder = new LostAppViewHolder();
			holder.iconView = (ImageView) view
					.findViewById(R.id.iv_app_icon);
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_app_name);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.cb_app_select);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		LostAppViewHolder holder = (LostAppViewHolder) view.getTag();
		AppInfo item = getItem(position);
		holder.nameView.setText(item.getLabel());
		holder.checkBox.setChecked(item.checked);

		LostAppIconLoader iconLoader = new LostAppIconLoader(context, holder.iconView,
				item);

		// From Honeycomb on, execute runs tasks one at a time, so the thread pool lets icons for
		// several rows load in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			iconLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			iconLoader.execute();
		}

		return view;
	}

	@Override
	public final boolean isEmpty() {
		return hasExtraItem ? false : super.isEmpty();
	}

}
