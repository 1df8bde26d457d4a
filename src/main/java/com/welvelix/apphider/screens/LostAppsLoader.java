/*
 * AsyncTask that shows the progress bar, asks the fragment for its lost apps in the background and
 * sorts them, then fills the adapter and its section lists and swaps the progress bar for the
 * content. It holds the fragment weakly and skips any step whose fragment, activity or view is
 * gone.
 */
package com.welvelix.apphider.screens;

import android.os.AsyncTask;
import android.view.View;

import com.welvelix.apphider.AppInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Looks for lost apps in the background behind the progress bar, then fills the list sorted by
 * sort name, with one fast-scroll section per first character.
 */
final class LostAppsLoader extends AsyncTask<Void, Void, List<AppInfo>> {
	private final WeakReference<LostAppFragment> fragmentRef;

	LostAppsLoader(LostAppFragment fragment) {
		fragmentRef = new WeakReference<LostAppFragment>(fragment);
	}

	@Override
	protected void onPreExecute() {
		LostAppFragment fragment = fragmentRef.get();
		if (fragment != null) {
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.contentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected List<AppInfo> doInBackground(Void... params) {
		LostAppFragment fragment = fragmentRef.get();
		if (fragment == null || fragment.getActivity() == null) {
			return null;
		}
		return AllAppsLoader.sortBySortName(fragment.loadLostApps());
	}

	@Override
	protected void onPostExecute(List<AppInfo> apps) {
		LostAppFragment fragment = fragmentRef.get();
		if (apps == null || fragment == null || fragment.getView() == null) {
			return;
		}
		// items keeps the list for UnhideAppsTask, which copies it when it is created.
		fragment.items = apps;
		LostAppAdapter adapter = fragment.adapter;
		// Change notifications are held back during clear and addAll, so the list redraws once, at
		// notifyDataSetChanged.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(apps);
		adapter.sections.clear();
		adapter.sectionSizes.clear();
		// Groups consecutive apps by first character, which relies on the list being sorted.
		// Example: Alpha, Atlas, Beta gives sections A and B with sizes 2 and 1.
		for (int i = 0; i < apps.size(); ) {
			// Every sort name needs at least one character here, or charAt(0) throws.
			char letter = apps.get(i).getSortName().charAt(0);
			int size = 0;
			while (i < apps.size() && apps.get(i).getSortName().charAt(0) == letter) {
				size++;
				i++;
			}
			adapter.sections.add(new AlphabetSection(letter));
			adapter.sectionSizes.add(size);
		}
		adapter.notifyDataSetChanged();
		fragment.progressBar.setVisibility(View.GONE);
		fragment.contentLayout.setVisibility(View.VISIBLE);
	}
}
