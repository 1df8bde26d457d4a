/*
 * Drives MainActivity's four pages through its page list, checking after each item click which
 * fragment fills R.id.content and what main.currentPage holds. Each test starts from
 * SettingsPageTest.quietMain(), and every interaction is followed by idle() so work posted to the
 * main looper runs before the assertions. On the phone layout the list sits in the sliding menu
 * opened by the home item; under the tablet qualifiers it is laid out inline under R.id.menu. Back
 * is checked with the menu open, from a later page, from the first page and on the final exit.
 */
package com.welvelix.apphider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.slidingmenu.lib.SlidingMenu;
import com.welvelix.apphider.screens.AboutFragment;
import com.welvelix.apphider.screens.FeedbackFragment;
import com.welvelix.apphider.screens.HiddenAppsFragment;
import com.welvelix.apphider.screens.SettingsFragment;
import com.welvelix.apphider.screens.SettingsPageTest;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The four main pages through the phone's sliding menu and the tablet's inline list; Back. */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {
	/**
	 * Indexed by list position: row i is expected to show PAGES[i], and pick() relies on this
	 * order for both the fragment class and currentPage.
	 */
	static final Class<?>[] PAGES = {HiddenAppsFragment.class, SettingsFragment.class, FeedbackFragment.class, AboutFragment.class};

	ActivityController<MainActivity> controller;
	MainActivity main;

	/** A plain launch: no prompt in the way. */
	@Before
	public void quietLaunch() {
		// The controller is kept as well as the activity because rotationKeepsThePage recreates
		// through it and then replaces main.
		controller = SettingsPageTest.quietMain();
		main = controller.get();
		idle();
	}

	/**
	 * Advances the main looper's clock by 200 ms, so work posted with a delay up to that long runs
	 * too, not only work that is due now.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	Object page() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Passes position as both the list position and the row id, then checks the fragment class and
	 * currentPage together. getChildAt(position) returns null when that row is not a child of the
	 * list.
	 */
	void pick(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
		assertEquals(PAGES[position], page().getClass());
		assertEquals(position, main.currentPage);
	}

	@Test
	public void phonePagesThroughSlidingMenuAndBack() {
		assertFalse(main.isTabletLayout);
		assertTrue(page() instanceof HiddenAppsFragment);
		SlidingMenu menu = main.getSlidingMenuAddon().getSlidingMenu();
		ListView list = (ListView) menu.findViewById(R.id.lv_menu);
		// Starts at 1 because the launch page is already PAGES[0]; each round reopens the menu
		// first, since picking a page closes it.
		for (int i = 1; i < PAGES.length; i++) {
			shadowOf(main).clickMenuItem(android.R.id.home);
			idle();
			assertTrue(menu.isMenuShowing() && list.isShown());
			pick(list, i);
			// the chosen page shows: the menu has closed
			assertFalse(menu.isMenuShowing() || list.isShown());
		}

		// Back with the menu open only closes it
		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		back();
		assertFalse(menu.isMenuShowing() || main.isFinishing());
		assertEquals(PAGES[PAGES.length - 1], page().getClass());

		// Back from another page returns to the hidden apps, then two Backs exit
		back();
		assertTrue(page() instanceof HiddenAppsFragment);
		assertFalse(main.isFinishing());
		// On the first page one Back only shows the press-again toast and leaves the activity
		// running; the next Back finishes it.
		back();
		assertEquals(main.getString(R.string.toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back();
		assertTrue(main.isFinishing());
	}

	@Test
	public void rotationKeepsThePage() {
		// The list is clicked without opening the menu first; pick still expects position 2 to
		// show FeedbackFragment.
		pick((ListView) main.getSlidingMenuAddon().getSlidingMenu().findViewById(R.id.lv_menu), 2);
		// recreate() destroys and rebuilds the activity as a configuration change does; main must
		// be reassigned because the old instance is no longer the one shown.
		main = controller.recreate().get();
		idle();
		assertEquals(FeedbackFragment.class, page().getClass());
		assertEquals(2, main.currentPage);
	}

	/**
	 * A full down/up pair goes through dispatchKeyEvent, so the activity's own Back handling runs
	 * as it does for a key press.
	 */
	void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * The qualifiers give a smallest width of 600dp and a 960x600dp window, which selects the
	 * layout that isTabletLayout reports.
	 */
	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp")
	public void tabletPagesThroughInlineList() {
		assertTrue(main.isTabletLayout);
		ListView list = (ListView) main.findViewById(R.id.menu).findViewById(R.id.lv_menu);
		// Walks from the last page down to the first, so every click changes the page, ending back
		// on PAGES[0].
		for (int i = PAGES.length - 1; i >= 0; i--) {
			pick(list, i);
		}
		// no sliding menu on tablets
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(main.getSlidingMenuAddon().getSlidingMenu().isMenuShowing());
	}
}
