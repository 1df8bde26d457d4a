/*
 * Drives MainActivity through Robolectric from a fresh build each time, with external storage
 * reported as mounted, and checks which prompt each launch state brings up. backupThenReinstall
 * seeds the database and settings, runs the backup service in place, then wipes both, so the next
 * launch finds only the backup. launch and shown find a showing dialog fragment by type, press
 * clicks one of its buttons, and awaitToast waits for work that ends off the main thread. All
 * state lives in the app's settings, database and backup folder, so each test sets what it needs
 * first.
 */
package com.welvelix.apphider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvelix.apphider.activities.CheckRootDialog;
import com.welvelix.apphider.activities.ClearBackupConfirmDialog;
import com.welvelix.apphider.activities.ConfirmPasswordDialog;
import com.welvelix.apphider.activities.MainActivity;
import com.welvelix.apphider.activities.RateRecommendationDialog;
import com.welvelix.apphider.activities.RestoreBackupDialog;
import com.welvelix.apphider.activities.WhatIsNewDialog;
import com.welvelix.apphider.data.AppDatabase;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.io.File;
import java.time.Duration;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch prompts and backup, from a fresh start of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPromptsTest {
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The backup files are checked in this folder; deleteRemovesBackupAfterConfirmation expects
	 * its parent folder to be gone as well.
	 */
	final File backup = new File(Environment.getExternalStorageDirectory(), "AppHider/backup");
	MainActivity main;

	@Before
	public void mountStorage() {
		// Set before each test so that any check of the storage state finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	SQLiteDatabase db() {
		// Each call opens the database through a new AppDatabase, and the tests read and write the
		// table directly.
		return new AppDatabase(app).helper.getWritableDatabase();
	}

	/** Earlier install: a hidden app and settings (with the given password), backed up, then the app data gone. */
	void backupThenReinstall(String password) {
		ContentValues row = new ContentValues();
		// an installed app, which the hidden-apps page keeps
		row.put("package", app.getPackageName());
		row.put("activity", "com.welvelix.apphider.activities.AddAppActivity");
		db().insert("hidden_apps", null, row);
		// Lock type 0 goes with no password and 1 with a password, so a backup made with a
		// password is a locked one.
		AppSettings.setLockType(app, password == null ? 0 : 1);
		AppSettings.setPassword(app, password);
		AppSettings.setLaunchCount(app, 42);
		// The service's work runs here on the test thread, so the backup files exist once this
		// returns; a null intent is all it receives.
		Robolectric.buildService(BackupHost.BackupService.class).create().get().onHandleIntent(null);

		// Clearing the table and the preferences mimics lost app data while the backup on storage
		// stays.
		db().delete("hidden_apps", null, null);
		AppSettings.getPreferences(app).edit().clear().commit();
	}

	<T extends DialogFragment> T launch(Class<T> prompt) {
		// setup runs create, start and resume, so launch-time prompts are queued as they would be
		// on a real start.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return shown(prompt);
	}

	<T> T shown(Class<T> type) {
		// Idling 200 ms of main-looper time lets posted or briefly delayed dialog transactions run
		// before the search.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Because of the cast, type must be a DialogFragment subclass; fragments whose dialog
			// is not showing are skipped, and null comes back when none matches.
			if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) {
				return type.cast(f);
			}
		}
		return null;
	}

	static void press(DialogFragment prompt, int button) {
		((AlertDialog) prompt.getDialog()).getButton(button).performClick();
		// Idling after the click runs whatever the button's listener posted, such as the next
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void awaitToast(int text) throws InterruptedException {
		// Restore ends off the main thread, so this allows up to 100 rounds of 50 ms, about 5 s,
		// idling the looper each time so the posted toast can appear; the assert then fails if
		// none came.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupServiceWritesDatabaseAndSettings() throws Exception {
		backupThenReinstall("1234");
		assertTrue(new File(backup, "apphider.db").isFile());
		String json = new String(java.nio.file.Files.readAllBytes(new File(backup, "preference.json").toPath()), "UTF-8");
		// Passing json as the message prints the file's content when either key is missing.
		assertTrue(json, json.contains("\"launch_count\":42") && json.contains("\"password\":\"1234\""));
	}

	@Test
	public void restoreWithoutPasswordBringsBackDataAndSettings() throws Exception {
		backupThenReinstall(null);
		// After the wipe this launch offers the backup, and positive restores at once because this
		// backup carries no password.
		press(launch(RestoreBackupDialog.class), DialogInterface.BUTTON_POSITIVE);
		awaitToast(R.string.toast_restore_backup_data_succeeded);
		assertEquals(1, DatabaseUtils.queryNumEntries(db(), "hidden_apps"));
		assertEquals(42, AppSettings.getLaunchCount(app));
	}

	@Test
	public void restoreOfLockedBackupAsksForItsPassword() throws Exception {
		backupThenReinstall("1234");
		press(launch(RestoreBackupDialog.class), DialogInterface.BUTTON_POSITIVE);
		ConfirmPasswordDialog confirm = shown(ConfirmPasswordDialog.class);
		EditText input = (EditText) confirm.getDialog().findViewById(R.id.et_password);
		input.setText("9999");
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertNotNull("wrong password keeps asking", shown(ConfirmPasswordDialog.class));
		// Nothing was restored after the wrong password, so the password setting is still empty.
		assertNull(AppSettings.getPassword(app));

		input.setText("1234");
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		awaitToast(R.string.toast_restore_backup_data_succeeded);
		assertEquals(1, DatabaseUtils.queryNumEntries(db(), "hidden_apps"));
		assertEquals("1234", AppSettings.getPassword(app));
		assertEquals(1, AppSettings.getLockType(app));
	}

	@Test
	public void deleteRemovesBackupAfterConfirmation() throws Exception {
		backupThenReinstall(null);
		// Negative on the restore prompt leads to a prompt confirming deletion of the backup.
		press(launch(RestoreBackupDialog.class), DialogInterface.BUTTON_NEGATIVE);
		// "No" goes back to the restore prompt
		press(shown(ClearBackupConfirmDialog.class), DialogInterface.BUTTON_NEGATIVE);
		press(shown(RestoreBackupDialog.class), DialogInterface.BUTTON_NEGATIVE);
		press(shown(ClearBackupConfirmDialog.class), DialogInterface.BUTTON_POSITIVE);
		// The whole AppHider folder is removed, not just the backup folder inside it.
		assertFalse(backup.getParentFile().exists());
		assertEquals(app.getString(R.string.toast_clear_backup_data_succeeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upgradeShowsWhatIsNew() {
		// A stored version code below the app's makes this launch an upgrade; afterwards the
		// stored code is the current one, 9.
		AppSettings.setLastVersionCode(app, 8);
		android.app.Dialog dialog = launch(WhatIsNewDialog.class).getDialog();
		assertEquals(app.getString(R.string.dialog_title_what_is_new, "1.9"),
				((android.widget.TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals(9, AppSettings.getLastVersionCode(app));
		// The root-check prompt does not also appear on a launch that shows what's new.
		assertNull(shown(CheckRootDialog.class));
	}

	@Test
	public void tenthLaunchAsksForRating() {
		// Version code 9 matches the current one, so no what's-new prompt appears alongside the
		// rating prompt.
		AppSettings.setLastVersionCode(app, 9);
		AppSettings.setLaunchCount(app, 10);
		RateRecommendationDialog rate = launch(RateRecommendationDialog.class);
		assertNull(shown(CheckRootDialog.class));
		press(rate, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The rating prompt opens the plain store URI with no referrer.
		assertEquals("market://details?id=com.welvelix.apphider", store.getDataString());
		assertFalse(AppSettings.isRatePromptEnabled(app));

		// no more rating prompts: the root check comes instead
		AppSettings.setLaunchCount(app, 20);
		assertNotNull(launch(CheckRootDialog.class));
		// Each launch raises the count by one, here from 20 to 21.
		assertEquals(21, AppSettings.getLaunchCount(app));
	}

	@Test
	public void laterWithNeverAgainStopsRatePrompts() {
		AppSettings.setLastVersionCode(app, 9);
		AppSettings.setLaunchCount(app, 30);
		RateRecommendationDialog rate = launch(RateRecommendationDialog.class);
		((CheckBox) rate.getDialog().findViewById(R.id.cb_never_show_again)).setChecked(true);
		// Negative with the never-again box checked turns the rating prompt off.
		press(rate, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(AppSettings.isRatePromptEnabled(app));
	}
}
