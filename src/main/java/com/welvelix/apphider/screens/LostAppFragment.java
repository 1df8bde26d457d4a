/*
 * Lists activities that the package manager reports as explicitly disabled but AppHelper does not
 * record as hidden, and lets the user select them to unhide. reload clears the selection and
 * starts LostAppsLoader; row taps toggle AppInfo.checked and keep selectedItems as a set of
 * package names; updateCount writes the set's size into a custom action-bar view and invalidates
 * the menu, so the unhide item is enabled only with a selection. The unhide item passes the set to
 * UnhideAppsTask.
 */
package com.welvelix.apphider.screens;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppInfo;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public final class LostAppFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	static final Logger LOG = new Logger("LostAppFragment");

	/**
	 * Never assigned in this class; onItemClick indexes it by list position, so its order must
	 * match the adapter's rows.
	 */
	List<AppInfo> items;
	ListView listView;
	LinearLayout contentLayout;
	ProgressBar progressBar;
	TextView countText;
	LostAppAdapter adapter;
	/**
	 * Holds package names, so several selected activities of one package count once.
	 */
	Set<String> selectedItems;

	/**
	 * Get a list of lost apps info.
	 */
	final List<AppInfo> loadLostApps() {
		// Makes a package-manager query for every installed package, so its cost grows with the
		// number of installed apps.
		List<AppInfo> apps = new ArrayList<AppInfo>();
		// Retrieve all known applications.
		PackageManager pm = getActivity().getPackageManager();
		for (ApplicationInfo rInfo : pm
				.getInstalledApplications(PackageManager.GET_META_DATA)) {
			LOG.debug("Installed package :" + rInfo.packageName);
			try {
				// GET_DISABLED_COMPONENTS is needed because disabled activities are otherwise left
				// out of the activities array.
				PackageInfo pInfo = pm.getPackageInfo(rInfo.packageName,
						PackageManager.GET_ACTIVITIES | PackageManager.GET_DISABLED_COMPONENTS);
				ActivityInfo[] aInfos = pInfo.activities;
				if (aInfos != null) {
					for (ActivityInfo aInfo : aInfos) {
						CharSequence label = aInfo.loadLabel(pm);
						if (TextUtils.isEmpty(label)) {
							continue;
						}
						ComponentName cn = new ComponentName(aInfo.packageName,
								aInfo.name);
						// Only an explicit disabled state counts; an activity in the default state
						// is not listed even if its manifest disables it.
						if (pm.getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
								&& !AppHelper.isAppHidden(getActivity(), aInfo
								.packageName, aInfo.name)) {
							// This activity is disabled but not recorded as
							// hidden
							apps.add(new AppInfo(pm, aInfo));
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A package that can't be looked up, for example one removed since the list was
				// fetched, is logged and skipped.
				LOG.error("", e);
			}
		}
		return apps;

	}

	final void updateCount() {
		countText.setText(Integer.toString(selectedItems.size()));
		// Invalidating makes the menu run onPrepareOptionsMenu again, which enables the unhide
		// item only when the set is non-empty.
		getSupportActivity().supportInvalidateOptionsMenu();
	}

	final void reload() {
		selectedItems.clear();
		updateCount();
		new LostAppsLoader(this).execute();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created only once; with setRetainInstance the same fragment object can see this callback
		// again.
		if (selectedItems == null) {
			selectedItems = new HashSet<String>();
		}
		adapter = new LostAppAdapter(getSupportActivity());
		// With hasExtraItem set, the adapter never reports empty, so the list does not switch to
		// the empty view set in onCreateView.
		adapter.hasExtraItem = true;

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		setHasOptionsMenu(true);

		// set up action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.find_lost_apps));
		View topAction = LayoutInflater.from(getSupportActivity()).inflate(
				R.layout.action_bar_item_counter, null);
		countText = (TextView) topAction
				.findViewById(R.id.action_item_count);
		actionBar.setCustomView(topAction);
		actionBar.setDisplayShowCustomEnabled(true);

		// Runs last because updateCount writes to countText, which exists only from this point.
		reload();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items already added by the activity or other fragments, so only
		// the unhide action shows.
		menu.clear();
		inflater.inflate(R.menu.actions_unhide_app, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
	                               ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_lost_activity);
		listView = (ListView) root.findViewById(R.id.lv_lost_app);
		contentLayout = (LinearLayout) root.findViewById(R.id.ll_content);
		progressBar = (ProgressBar) root.findViewById(R.id.pb_loading);
		TextView empty = (TextView) root.findViewById(R.id.empty_view);
		listView.setEmptyView(empty);
		return root;
	}

	@Override
	public final void onDestroyView() {
		// The counter belongs to this page only; the page shown next keeps its own action bar.
		getSupportActionBar().setDisplayShowCustomEnabled(false);
		super.onDestroyView();
	}

	@Override
	public final void onItemClick(AdapterView l, View v, int position, long id) {
		LOG.debug("==> onListItemClick, position=" + position + ", id=" + id);

		final AppInfo app = items.get(position);
		app.checked = !app.checked;
		adapter.notifyDataSetChanged();
		if (app.checked) {
			selectedItems.add(app.getPackageName());
		} else {
			// Example: rows A and B of package p are both checked; unchecking A removes p, then
			// the loop finds B still checked and adds p back, so the count stays 1.
			selectedItems.remove(app.getPackageName());
			// A still checked row of the same package keeps it in the selection.
			for (AppInfo other : items) {
				if (other.checked && other.getPackageName().equals(app.getPackageName())) {
					selectedItems.add(app.getPackageName());
				}
			}
		}
		updateCount();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mi_unhide:
				LOG.debug("unhide button clicked");
				new UnhideAppsTask(this).execute(new Set[]{selectedItems});
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {

		MenuItem unhideItem = menu.findItem(R.id.mi_unhide);
		if (unhideItem != null) {
			unhideItem.setEnabled(selectedItems.size() > 0);
		}

	}
}
