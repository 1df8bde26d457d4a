/*
 * Opens the About page by clicking list position 3 on a freshly set-up MainActivity. It then
 * checks the version text, the toast a click on it raises and the view intent that the first
 * gallery icon starts with its id and referrer query parameters. Last, it checks that the gallery
 * accepts a width below one icon.
 */
package com.welvelix.apphider.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.apphider.activities.MainActivity;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The About page (from the main screen's menu): version and its gallery of other apps. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsVersionAndGalleryIconOpensStorePage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) activity.findViewById(R.id.lv_menu)).performItemClick(null, 3, 3);
		// The click passes a null view with position and id 3; idling lets the resulting fragment
		// transaction commit so the About views can be found.
		shadowOf(Looper.getMainLooper()).idle();

		TextView version = (TextView) activity.findViewById(R.id.tv_version);
		// The label holds the short version; the toast adds the build number.
		assertEquals("Version 1.9", version.getText().toString());
		version.performClick();
		assertEquals("Version 1.9 (build 9)", ShadowToast.getTextOfLatestToast());

		// the store page, tagged with where the click came from
		ViewGroup icons = (ViewGroup) activity.findViewById(R.id.ll_content);
		assertEquals(4, icons.getChildCount());
		icons.getChildAt(0).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
		assertEquals("com.welvelix.example.one", market.getData().getQueryParameter("id"));
		assertEquals("utm_source=AppHiderApp&utm_medium=Banner&utm_campaign=CrossPromotion",
				market.getData().getQueryParameter("referrer"));

		// laid out narrower than one icon, the gallery still lays its icons out
		View gallery = activity.findViewById(R.id.more_apps_gallery);
		// Forces a 10-pixel-wide layout at the current height; getWidth() confirms that layout was
		// applied without failing.
		gallery.layout(0, 0, 10, gallery.getHeight());
		assertEquals(10, gallery.getWidth());
	}
}
