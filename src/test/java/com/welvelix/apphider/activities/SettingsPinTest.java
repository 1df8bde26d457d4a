/*
 * Drives the PIN entries of SettingsFragment inside MainActivity and the PIN screens they launch,
 * then checks AppSettings, the preference states and the backup service start. openSettings seeds
 * a lock type and PIN when given one, so a test starts either locked or unlocked; the click and
 * idle helpers come from SettingsPageTest. The launched screens are built separately with
 * Robolectric, so their results are carried back by hand with receiveResult. choosePin types the
 * same PIN and presses next twice, after which the chooser must report RESULT_OK.
 */
package com.welvelix.apphider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvelix.apphider.screens.SettingsPageTest.click;
import static com.welvelix.apphider.screens.SettingsPageTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.BackupHost;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphider.screens.SettingsFragment;
import com.welvelix.apphider.screens.SettingsPageTest;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.time.Duration;

import org.holoeverywhere.preference.SwitchPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The PIN entries of the settings page: switch the lock on, change the PIN, switch it off. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPinTest {
	/**
	 * Kept so switchOnSetsPin can pause and resume the same activity after the result arrives.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private SettingsFragment settings;

	/**
	 * null leaves the lock unset; otherwise lock type 1 and the given PIN are written before
	 * launch, so the settings page starts with them as its state.
	 */
	private void openSettings(String pin) {
		if (pin != null) {
			AppSettings.setLockType(RuntimeEnvironment.getApplication(), 1);
			AppSettings.setPassword(RuntimeEnvironment.getApplication(), pin);
		}
		controller = SettingsPageTest.quietMain();
		main = controller.get();
		settings = SettingsPageTest.openSettings(main);
	}

	/** Chooses the new PIN on the screen the intent opens; it returns RESULT_OK. */
	private static void choosePin(Intent intent, String pin) {
		// Built from the exact intent the settings page or confirm screen started, so any extras
		// it carries reach the chooser.
		ChooseLockPasswordActivity choose = Robolectric.buildActivity(ChooseLockPasswordActivity.class, intent).setup().get();
		for (int i = 0; i < 2; i++) {
			((EditText) choose.findViewById(R.id.passwordEntry)).setText(pin);
			choose.findViewById(R.id.btn_next).performClick();
		}
		// RESULT_OK only shows that the chooser accepted the PIN; the caller still has to deliver
		// that result to the activity that asked.
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
	}

	@Test
	public void switchOnSetsPin() {
		openSettings(null);
		// The click starts the chooser for a result but leaves the switch off until a PIN has
		// actually been set.
		SwitchPreference lockSwitch = (SwitchPreference) click(settings, R.id.switch_pin_lock_status);
		assertFalse(lockSwitch.isChecked());
		ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
		// receiveResult later finds this request code again from the same intent and routes the
		// result by it.
		assertEquals(27, choose.requestCode);
		assertEquals(ChooseLockPasswordActivity.class.getName(), choose.intent.getComponent().getClassName());

		choosePin(choose.intent, "2468");
		shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, null);
		// A pause/resume cycle comes before the checks, so they cover the state the page shows on
		// coming back from the chooser.
		controller.pause().resume();
		idle();
		assertTrue(lockSwitch.isChecked());
		assertTrue(settings.getPreferenceScreen().findPreference(R.id.prefs_change_pin).isEnabled());
		assertEquals("2468", AppSettings.getPassword(main));
		assertEquals(1, AppSettings.getLockType(main));
	}

	@Test
	public void changePinAsksForCurrentOne() {
		openSettings("1234");
		click(settings, R.id.prefs_change_pin);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// Built from the intent the change-PIN entry started; the confirm screen checks entries
		// against the stored 1234.
		ConfirmLockPasswordActivity confirm = Robolectric.buildActivity(ConfirmLockPasswordActivity.class, intent).setup().get();
		EditText entry = (EditText) confirm.findViewById(R.id.passwordEntry);
		TextView header = (TextView) confirm.findViewById(R.id.tv_header);

		// A wrong PIN shows the invalid-PIN header and starts no activity.
		entry.setText("0000");
		entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(main.getString(R.string.lockpassword_invalid_pin), header.getText().toString());
		assertNull(shadowOf(confirm).getNextStartedActivityForResult());
		// idleFor moves the looper clock forward 3 seconds, so the timed header reset runs without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(main.getString(R.string.lockpassword_confirm_your_password_header), header.getText().toString());

		entry.setText("1234");
		entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Only after the current PIN matches does the confirm screen start the chooser itself;
		// once the result reaches it, it finishes and the new PIN is in AppSettings.
		ShadowActivity.IntentForResult choose = shadowOf(confirm).getNextStartedActivityForResult();
		choosePin(choose.intent, "9876");
		shadowOf(confirm).receiveResult(choose.intent, Activity.RESULT_OK, null);
		assertTrue(confirm.isFinishing());
		assertEquals("9876", AppSettings.getPassword(main));
		// the backup takes the new PIN
		assertEquals(BackupHost.BackupService.class.getName(),
				shadowOf(confirm).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void switchOffRemovesLock() {
		openSettings("1234");
		// Read before clicking so the initial checked state can be asserted.
		SwitchPreference lockSwitch = (SwitchPreference) settings.getPreferenceScreen().findPreference(R.id.switch_pin_lock_status);
		assertTrue(lockSwitch.isChecked());
		// Switching off needs no PIN entry here: the switch, the change-PIN entry, PinLockManager
		// and the lock type all drop at once, and a backup service start follows.
		click(settings, R.id.switch_pin_lock_status);
		assertFalse(lockSwitch.isChecked());
		assertFalse(settings.getPreferenceScreen().findPreference(R.id.prefs_change_pin).isEnabled());
		assertFalse(new PinLockManager(main).isLockEnabled());
		assertEquals(0, AppSettings.getLockType(main));
		assertEquals(BackupHost.BackupService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
	}
}
