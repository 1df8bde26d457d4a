/*
 * Robolectric tests of the settings fragment. Each test starts MainActivity with its startup
 * prompts held back and opens the settings page by clicking a row of the sliding menu. It then
 * taps preference rows and checks the database, the launcher aliases, the stored settings and the
 * toasts. Every step that posts work is followed by idle(), so that handlers and fragment
 * transactions run before any assertion. The helpers are public and static, so they can be called
 * without a test instance.
 */
package com.welvelix.apphider.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.activities.MainActivity;
import com.welvelix.apphider.data.AppDatabase;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.time.Duration;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.PreferenceScreen;
import org.holoeverywhere.preference.SwitchPreference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings page (without the PIN entries) reached through the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
	MainActivity main;
	SettingsFragment settings;

	/**
	 * Runs before every test, so each test starts from a freshly built activity that already shows
	 * the settings page.
	 */
	@Before
	public void openSettings() {
		main = quietMain().get();
		settings = openSettings(main);
	}

	/** The main screen, launched with no prompt in the way. */
	public static ActivityController<MainActivity> quietMain() {
		Context context = RuntimeEnvironment.getApplication();
		// These stored values keep the prompts away, so they must be written before the activity
		// is built. setup() then drives the activity through create, start, postCreate, resume and
		// visible.
		AppSettings.setLastVersionCode(context, 9);
		AppSettings.setLaunchCount(context, 3);
		AppSettings.setRootAccessChecked(context);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Opens the settings page through the main screen's sliding menu. */
	public static SettingsFragment openSettings(MainActivity main) {
		ListView menu = (ListView) main.getSlidingMenuAddon().getSlidingMenu().findViewById(R.id.lv_menu);
		// Position 1, the second row, opens the settings page. The fragment swap runs only in
		// idle(), so R.id.content can be read only after that.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		idle();
		return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	public static void idle() {
		// Advances the paused main looper by 200 ms of fake time and runs every task posted in
		// that window, such as fragment transactions started by clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Taps the preference's row. */
	public static Preference click(SettingsFragment settings, int id) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		Preference preference = screen.findPreference(id);
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are compared by identity, so only the very Preference found by id is tapped.
			// The tap goes through the screen's own onItemClick, so the preference's click
			// handling runs as it would for a real tap. If the preference is not listed, nothing
			// is tapped, but it is still returned.
			if (rows.getItem(i) == preference) {
				screen.onItemClick(settings.getListView(), null, i, i);
			}
		}
		idle();
		return preference;
	}

	@Test
	public void clearHistoryEmptiesRecentApps() {
		// The row is written straight into recent_apps, so the test does not depend on how the app
		// records launches. After the tap, the table must hold zero rows.
		SQLiteDatabase db = new AppDatabase(main).helper.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("package", "com.example.notes");
		row.put("activity", "com.example.notes.Main");
		db.insert("recent_apps", null, row);

		click(settings, R.id.prefs_clear_history);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "recent_apps"));
		assertEquals(main.getString(R.string.toast_history_cleared), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedAppNameEnablesOnlyItsAlias() {
		Preference appName = click(settings, R.id.prefs_app_name);
		AppNameDialogFragment dialog = (AppNameDialogFragment) main.getSupportFragmentManager().findFragmentByTag("appNameDialog");
		ListView names = ((AlertDialog) dialog.getDialog()).getListView();
		names.performItemClick(names.getChildAt(2), 2, 2);
		idle();

		PackageManager pm = main.getPackageManager();
		// Each alias name is the package name, a dot and the array entry. Index 2 must end
		// ENABLED, and every other alias must be set to DISABLED rather than left at the default
		// state.
		for (int i = 0; i < LauncherAliasManager.activityAliases.length; i++) {
			ComponentName alias = new ComponentName(main, main.getPackageName() + "." + LauncherAliasManager.activityAliases[i]);
			assertEquals(alias.getClassName(), i == 2 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
		}
		// The chosen index is also stored, and it appears in the summary through
		// app_name_alias_02, the name paired with index 2.
		assertEquals(2, AppSettings.getAppNameIndex(main));
		assertEquals(main.getString(R.string.setting_summary_app_name, main.getString(R.string.app_name_alias_02)),
				appName.getSummary().toString());
	}

	@Test
	public void hideAgainSwitchIsKept() {
		SwitchPreference hideAgain = (SwitchPreference) click(settings, R.id.switch_pin_hide_again_remind);
		// One tap leaves both the switch and the stored setting off. onResume is then called by
		// hand to check that re-reading does not turn the switch back on.
		assertFalse(hideAgain.isChecked());
		assertFalse(AppSettings.isHideAgainRemindEnabled(main));
		settings.onResume();
		assertFalse(hideAgain.isChecked());

		click(settings, R.id.switch_pin_hide_again_remind);
		// A second tap turns the stored setting on, so each tap toggles it.
		assertTrue(AppSettings.isHideAgainRemindEnabled(main));
	}
}
