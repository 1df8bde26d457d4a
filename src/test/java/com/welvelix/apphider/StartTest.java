/*
 * Runs the no-lock start path end to end under Robolectric, then records what the resulting screen
 * shows. The launcher activity forwards to MainActivity, which is built from that very intent, and
 * its window is then dumped as text and as a PNG. NATIVE graphics mode makes drawing produce real
 * pixels, and the fixed screen qualifiers fix the window size, so the output is the same on every
 * run.
 */
package com.welvelix.apphider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelix.apphider.activities.MainActivity;
import com.welvelix.apphider.activities.SelfLockingActivity;
import com.welvelix.apphider.screens.HiddenAppsFragment;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher activity, with no lock set, opens the main screen on the hidden-apps
 * page. Also the README's start command: prints the texts that screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	@Test
	public void launcherWithoutLockOpensHiddenAppsPage() throws Exception {
		// With no lock the activity finishes in onCreate, so a device never starts or resumes it.
		SelfLockingActivity lock = Robolectric.buildActivity(SelfLockingActivity.class).create().get();
		// The forward is read from the shadow's record of started intents, since Robolectric
		// starts nothing by itself.
		Intent next = shadowOf(lock).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(lock.isFinishing());

		// Building from next carries over anything the lock screen put on the intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Idling runs the pending fragment transaction that puts the hidden-apps page into
		// R.id.content.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HiddenAppsFragment);
		assertEquals(main.getString(R.string.navigation_hidden_apps), main.getSupportActionBar().getTitle());

		View decor = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		printTexts(decor);
		// The decor's size follows from the qualifiers: 360×640 dp at xhdpi's 2x density is
		// 720×1280 px.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory of the test run.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// An invisible or gone view skips its whole subtree, so only text that can appear on
		// screen is printed, in depth-first order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
