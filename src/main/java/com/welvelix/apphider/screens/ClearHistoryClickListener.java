/*
 * Clears the recent-app history when its settings entry is tapped: it deletes all rows of the
 * recent_apps table, sets both history values in AppSettings to null and shows a confirmation
 * toast.
 */
package com.welvelix.apphider.screens;

import android.widget.Toast;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.data.AppDatabase;
import com.welvelix.apphider.data.RecentAppsStore;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.Preference;

final class ClearHistoryClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    ClearHistoryClickListener(SettingsFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Activity activity = settingsFragment.getSupportActivity();
        // Clear all recent apps data
        AppDatabase database = new RecentAppsStore(activity).database;
        // A null where clause deletes every row.
        database.helper.getWritableDatabase().delete("recent_apps", null, null);

        AppSettings.setRecentAppHistory(activity, null);

        AppSettings.setRecentActivityHistory(activity, null);

        Toast.makeText(activity, R.string.toast_history_cleared,
                Toast.LENGTH_SHORT).show();
        // Returning true tells the preference the click was handled.
        return true;
    }
}
