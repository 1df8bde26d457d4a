package org.holoeverywhere.addon;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.slidingmenu.lib.SlidingMenu;

import org.holoeverywhere.app.Activity;

/**
 * Stand-in for HoloEverywhere's sliding-menu addon, which HoloEverywhere 1.6.8 does not hold and
 * no registry serves: a 1.6.8 addon of its own that puts an activity's content into a
 * {@link SlidingMenu}. Attach it with {@code activity.addon(AddonSlidingMenu.class)} before the
 * content is set.
 */
public class AddonSlidingMenu extends IAddon {

	public AddonSlidingMenu() {
		registerActivity(AddonSlidingMenuA.class);
	}

	/**
	 * Per-activity part. The activity's content view (or, with the sliding action bar, the whole
	 * window including the action bar) becomes the menu's "above" view once the activity is
	 * created.
	 */
	public static class AddonSlidingMenuA extends IAddonActivity {
		private SlidingMenu slidingMenu;
		private View contentView;
		private boolean slidingActionBarEnabled = true;

		@Override
		protected void onAttach(Activity activity) {
			super.onAttach(activity);
			slidingMenu = new SlidingMenu(activity);
		}

		public SlidingMenu getSlidingMenu() {
			return slidingMenu;
		}

		public void setBehindContentView(View view) {
			slidingMenu.setMenu(view);
		}

		/** true: the action bar slides with the content; false: it stays, only the content slides. */
		public void setSlidingActionBarEnabled(boolean enabled) {
			slidingActionBarEnabled = enabled;
		}

		public void toggle() {
			slidingMenu.toggle();
		}

		/** Back while the menu shows closes the menu. */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !slidingMenu.isMenuShowing()) {
				return super.dispatchKeyEvent(event);
			}
			if (event.getAction() == KeyEvent.ACTION_UP) {
				slidingMenu.showContent();
			}
			return true;
		}

		/**
		 * Only notes the activity's content holder; the addon that installs the window decor
		 * (ActionBarSherlock) still does so.
		 */
		@Override
		public boolean installDecorView(View view, LayoutParams params) {
			contentView = view;
			return false;
		}

		@Override
		public void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
			View above;
			if (slidingActionBarEnabled) {
				above = ((ViewGroup) get().getWindow().getDecorView()).getChildAt(0);
			} else {
				above = contentView;
			}
			if (above == null || !(above.getParent() instanceof ViewGroup)) {
				throw new IllegalStateException("AddonSlidingMenu needs the activity's content set in onCreate");
			}
			ViewGroup parent = (ViewGroup) above.getParent();
			int index = parent.indexOfChild(above);
			LayoutParams params = above.getLayoutParams();
			parent.removeViewAt(index);
			slidingMenu.setContent(above);
			parent.addView(slidingMenu, index, params);
		}
	}
}
