/*
 * Exercises hiding and unhiding apps through AppHelper and the screens that drive it. Before each
 * test, three launchable apps are installed in Robolectric's package manager, Ant marked as a
 * system app. Root commands leave their effect in the STATE file, which suState() reads back,
 * while the DENY file, when present, makes root unavailable. Much of the work finishes off the
 * main thread, so waitUntil() polls a condition while idling the main looper; grid(), addScreen()
 * and shown() build on it to wait for adapter counts or dialog fragments. hide() hides an app
 * directly, so a test can start MainActivity with the grid already filled.
 */
package com.welvelix.apphider.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.activities.AddAppActivity;
import com.welvelix.apphider.activities.CheckRootDialog;
import com.welvelix.apphider.activities.HasRootedDialog;
import com.welvelix.apphider.activities.HideAgainRemindDialog;
import com.welvelix.apphider.activities.HideAppsFailedDialog;
import com.welvelix.apphider.activities.MainActivity;
import com.welvelix.apphider.activities.NotRootedDialog;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Hiding apps with (the stand-in) su, the hidden-apps grid, unhiding, lost apps. */
@RunWith(RobolectricTestRunner.class)
public class HideAppsTest {
	/**
	 * SU_STATE_FILE from the environment chooses the file when it is set. The file is deleted
	 * before each test, so anything suState() reads was written during that test.
	 */
	static final File STATE = new File(System.getenv().getOrDefault("SU_STATE_FILE", "/tmp/apphider-su-state"));
	/**
	 * Named as the state file's path plus .deny. It is removed both before and after each test, so
	 * a denial never carries into the next one.
	 */
	static final File DENY = new File(STATE + ".deny");
	android.app.Application app;

	@Before
	public void setUp() throws Exception {
		// Both files are cleared before the application and packages are set up, so no leftover
		// state or denial from an earlier run is seen.
		STATE.delete();
		DENY.delete();
		app = RuntimeEnvironment.getApplication();
		// Ant alone carries FLAG_SYSTEM, which is why the add screen's system-apps filter leaves
		// one row.
		install("com.example.ant", "Ant Clock", ApplicationInfo.FLAG_SYSTEM);
		install("com.example.bee", "Bee Notes", 0);
		install("com.example.cat", "Cat Cam", 0);
	}

	@After
	public void tearDown() {
		DENY.delete();
	}

	/**
	 * Registers the package and its Main activity, and adds a MAIN/LAUNCHER filter to the
	 * activity, which is what a launcher query matches. The activity and the package share one
	 * ApplicationInfo, so label and flags agree wherever the app is read from.
	 */
	void install(String pkg, String label, int flags) throws Exception {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = pkg;
		activity.applicationInfo.nonLocalizedLabel = label;
		activity.applicationInfo.flags = flags;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = activity.applicationInfo;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		pm.addOrUpdateActivity(activity);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), launcher);
	}

	/**
	 * Polls up to 1000 times, idling the main looper and then sleeping 10 ms, which gives
	 * background work about 10 seconds. The final assert fails the test if the condition never
	 * held.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static String suState() throws Exception {
		// A missing file reads as an empty string, so callers can check contents without testing
		// whether the file exists.
		return STATE.exists() ? new String(Files.readAllBytes(STATE.toPath())) : "";
	}

	/**
	 * Uses the same AppHelper call as the screens and asserts it succeeded; the activity name
	 * follows install()'s package plus .Main.
	 */
	void hide(String pkg) {
		assertTrue(AppHelper.hideAppWithRoot(app, AppHelper.getAppInfo(app.getPackageManager(), pkg, pkg + ".Main")));
	}

	/**
	 * Every poll rescans all fragments and keeps the last match. The one-element array carries it
	 * out of the lambda, which can only capture effectively final locals.
	 */
	static <T> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
		Object[] found = new Object[1];
		waitUntil(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				found[0] = type.isInstance(f) ? f : found[0];
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/**
	 * Picks the button by its DialogInterface constant, then idles so its handler and any
	 * transaction it commits have run.
	 */
	static void click(DialogFragment dialog, int button) {
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * cells counts grid cells, not apps: whenever an app is hidden the grid adds one add cell
	 * after the apps, so one hidden app means waiting for 2.
	 */
	static HiddenAppsFragment grid(MainActivity main, int cells) throws InterruptedException {
		HiddenAppsFragment f = (HiddenAppsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		waitUntil(() -> f.adapter != null && f.adapter.getCount() == cells);
		return f;
	}

	/**
	 * getView builds a fresh cell for position n to pass as the clicked view; the id argument is 0
	 * for every cell.
	 */
	static void tapCell(HiddenAppsFragment f, int n) {
		f.getGridView().performItemClick(f.adapter.getView(n, null, f.getGridView()), n, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Waits until the add screen's list shows apps rows; with no filter that is all three
	 * installed apps.
	 */
	static AppSelectFragment addScreen(AddAppActivity add, int apps) throws InterruptedException {
		AppSelectFragment f = (AppSelectFragment) add.getSupportFragmentManager().findFragmentById(R.id.fl_add_app);
		waitUntil(() -> f.adapter != null && f.adapter.getCount() == apps);
		return f;
	}

	/**
	 * Toggles the app in row n; pickTwoApps... checks the running total in itemCountView.
	 */
	static void pick(AppSelectFragment f, int n) {
		f.getListView().performItemClick(null, n, n);
	}

	/**
	 * clickMenuItem returns whether the activity handled the item, so the assert fails if save was
	 * not handled.
	 */
	static void save(AddAppActivity add) {
		assertTrue(shadowOf(add).clickMenuItem(R.id.mi_save));
	}

	@Test
	public void gridAddCellOpensAddScreen() throws Exception {
		hide("com.example.cat");
		MainActivity main = startMain();
		// One hidden app gives two cells, so the separate add button is gone and cell 1 is the add
		// cell.
		HiddenAppsFragment f = grid(main, 2);
		assertEquals(View.GONE, main.findViewById(R.id.btn_add_app).getVisibility());
		tapCell(f, 1);
		assertEquals(AddAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickTwoAppsAndSaveHidesThemIntoTheGrid() throws Exception {
		AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class).setup().get();
		AppSelectFragment f = addScreen(add, 3);
		// system apps: only Ant
		f.onNavigationItemSelected(1, 1);
		waitUntil(() -> f.adapter.getCount() == 1);
		pick(f, 0);
		// all apps, searched for "bee"
		f.onNavigationItemSelected(0, 0);
		waitUntil(() -> f.adapter.getCount() == 3);
		// The search updates the list asynchronously, so the test waits for the single Bee row
		// before picking it.
		f.searchView.setQuery("bee", false);
		waitUntil(() -> f.adapter.getCount() == 1);
		pick(f, 0);
		// Selections survive a filter change and a search: Ant picked from the system list and Bee
		// from the search both count.
		assertEquals("2", f.itemCountView.getText().toString());
		save(add);

		// no lock set: the suggestion comes; "later" closes the screen
		click(shown(add, com.welvelix.apphider.activities.SuggestSetPasswordDialog.class), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(add.isFinishing());
		String state = suState();
		// Each hidden app is expected as package/activity followed by disabled; Cat was not
		// picked, so it must not appear at all.
		assertTrue(state, state.contains("com.example.ant/com.example.ant.Main disabled"));
		assertTrue(state, state.contains("com.example.bee/com.example.bee.Main disabled"));
		assertFalse(state, state.contains("com.example.cat"));

		// A new MainActivity reads the hidden apps back: Ant, Bee, then the add cell.
		HiddenAppsFragment grid = grid(startMain(), 3);
		String[] labels = {"Ant Clock", "Bee Notes", app.getString(R.string.btn_add_app)};
		for (int i = 0; i < 3; i++) {
			View cell = grid.adapter.getView(i, null, grid.getGridView());
			assertEquals(labels[i], ((TextView) cell.findViewById(R.id.tv_app_name)).getText().toString());
			if (i < 2) { // the recorded PNG, not the default icon
				Drawable icon = ((ImageView) cell.findViewById(R.id.iv_app_icon)).getDrawable();
				assertTrue(icon instanceof BitmapDrawable);
				assertNotSame(grid.adapter.defaultIcon, icon);
			}
		}
	}

	@Test
	public void withoutRootNotRootedDialogComes() throws Exception {
		// With DENY present root is refused: NotRootedDialog shows, the screen stays open, no
		// command reaches the state file and the hidden-apps cursor stays empty.
		assertTrue(DENY.createNewFile());
		AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class).setup().get();
		pick(addScreen(add, 3), 0);
		save(add);
		shown(add, NotRootedDialog.class);
		assertFalse(add.isFinishing());
		assertEquals("", suState());
		assertEquals(0, new AppHelper().getHiddenAppsCursor(app).getCount());
	}

	@Test
	public void withLockSaveClosesAtOnceAndAFailedHideIsReported() throws Exception {
		// With a PIN lock set, the set-password suggestion does not come and save finishes the
		// screen once the hide is done.
		AppSettings.setLockType(app, 1);
		AppSettings.setPassword(app, "1234");
		AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class).setup().get();
		pick(addScreen(add, 3), 2);
		save(add);
		waitUntil(add::isFinishing);
		assertTrue(AppHelper.isAppHidden(app, "com.example.cat", "com.example.cat.Main"));

		// Bee loses its launcher activity after it was listed: nothing to disable
		AddAppActivity again = Robolectric.buildActivity(AddAppActivity.class).setup().get();
		pick(addScreen(again, 3), 1);
		// Bee's activity is removed after the list was loaded, so its hide fails and
		// HideAppsFailedDialog appears; its positive button closes the screen.
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.bee", "com.example.bee.Main"));
		save(again);
		click(shown(again, HideAppsFailedDialog.class), DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
	}

	@Test
	public void launchHiddenAppThenNextStartOffersToHideItAgain() throws Exception {
		hide("com.example.bee");
		hide("com.example.cat");
		MainActivity main = startMain();
		HiddenAppsFragment f = grid(main, 3);
		// Cell 0 is Bee. The first item of the actions dialog launches it: Bee is enabled through
		// root, its Main activity starts and the grid drops from 3 cells to 2.
		tapCell(f, 0);
		AppActionsDialogFragment actions = shown(main, AppActionsDialogFragment.class);
		((AlertDialog) actions.getDialog()).getListView().performItemClick(null, 0, 0); // launch
		grid(main, 2);
		assertTrue(suState().contains("com.example.bee/com.example.bee.Main enabled"));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.bee", "com.example.bee.Main"), started.getComponent());
		assertFalse(AppHelper.isAppHidden(app, "com.example.bee", "com.example.bee.Main"));

		// The launch left Bee visible, so the next start shows HideAgainRemindDialog. Accepting it
		// disables Bee again, brings back three cells and clears the stored package name.
		MainActivity next = startMain();
		click(shown(next, HideAgainRemindDialog.class), DialogInterface.BUTTON_POSITIVE);
		grid(next, 3);
		assertTrue(suState().contains("com.example.bee/com.example.bee.Main disabled"));
		assertNull(AppSettings.getHideAgainPackageName(app));
	}

	@Test
	public void reminderOfAnAppGoneSinceShowsNoDialogWhenTheScreenIsRecreated() throws Exception {
		// Seeds the reminder directly instead of launching an app, so the first start shows its
		// dialog.
		AppSettings.setHideAgainPackageName(app, "com.example.bee");
		AppSettings.setHideAgainActivityName(app, "com.example.bee.Main");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shown(main.get(), HideAgainRemindDialog.class);
		// With Bee's activity removed, the recreated activity still restores the dialog fragment,
		// but it has no Dialog, so getDialog() is null.
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.bee", "com.example.bee.Main"));
		main.recreate();
		assertNull(shown(main.get(), HideAgainRemindDialog.class).getDialog());
	}

	@Test
	public void unhideOnlyStartsNothingAndNoReminderWhenOff() throws Exception {
		// With reminders off, unhiding Cat through item 1 of the actions dialog enables it, starts
		// no activity and stores no reminder.
		AppSettings.setHideAgainRemindEnabled(app, false);
		hide("com.example.cat");
		MainActivity main = startMain();
		tapCell(grid(main, 2), 0);
		AppActionsDialogFragment actions = shown(main, AppActionsDialogFragment.class);
		((AlertDialog) actions.getDialog()).getListView().performItemClick(null, 1, 1); // unhide
		waitUntil(() -> ((HiddenAppsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).adapter.getCount() == 0);
		// with nothing hidden the grid has no add cell: the add button stands in for it
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_add_app).getVisibility());
		assertTrue(suState().contains("com.example.cat/com.example.cat.Main enabled"));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(AppSettings.getHideAgainPackageName(app));
	}

	@Test
	public void launchRootCheckReportsNoRootThenRoot() throws Exception {
		// Starting MainActivity shows CheckRootDialog here. With DENY present its check ends in
		// NotRootedDialog and the checked flag stays false; without DENY, HasRootedDialog follows
		// and the flag is stored.
		assertTrue(DENY.createNewFile());
		MainActivity main = startMain();
		click(shown(main, CheckRootDialog.class), DialogInterface.BUTTON_POSITIVE);
		shown(main, NotRootedDialog.class);
		assertFalse(AppSettings.isRootAccessChecked(app));

		DENY.delete();
		MainActivity again = startMain();
		click(shown(again, CheckRootDialog.class), DialogInterface.BUTTON_POSITIVE);
		shown(again, HasRootedDialog.class);
		assertTrue(AppSettings.isRootAccessChecked(app));
	}

	@Test
	public void lostAppIsListedAndUnhideSendsEnable() throws Exception {
		PackageManager pm = app.getPackageManager();
		// Bee is hidden through AppHelper, while Cat is only disabled in the package manager. Both
		// are disabled, but only Cat is listed as lost.
		hide("com.example.bee");
		for (String pkg : new String[] {"com.example.bee", "com.example.cat"}) {
			pm.setComponentEnabledSetting(new ComponentName(pkg, pkg + ".Main"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		}
		MainActivity main = startMain();
		// SettingsFragment goes straight into R.id.content rather than through the page list, and
		// the lost-apps entry's listener is called without clicking a view.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		org.holoeverywhere.preference.Preference find = ((SettingsFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.content)).getPreferenceScreen().findPreference(R.id.prefs_find_lost_app);
		find.getOnPreferenceClickListener().onPreferenceClick(find);
		shadowOf(Looper.getMainLooper()).idle();
		LostAppFragment lost = shown(main, LostAppFragment.class);
		waitUntil(() -> lost.items != null && lost.adapter.getCount() == 1);
		assertEquals("Cat Cam", ((com.welvelix.apphider.AppInfo) lost.adapter.getItem(0)).getLabel());
		// Selects the one listed row, then the unhide item enables Cat through root. The lambda
		// cannot throw the checked exception that suState() declares, so it wraps the exception in
		// an AssertionError.
		lost.listView.performItemClick(null, 0, 0);
		assertTrue(shadowOf(main).clickMenuItem(R.id.mi_unhide));
		waitUntil(() -> {
			try {
				return suState().contains("com.example.cat/com.example.cat.Main enabled");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// back on the settings, the lost apps' counter has gone from the action bar
		main.getSupportFragmentManager().popBackStackImmediate();
		assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
	}
}
