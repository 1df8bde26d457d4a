/*
 * Drives SelfLockingActivity under Robolectric with a PIN lock of 1234 set before each test,
 * typing into the entry and submitting it as the keyboard's done action. Settings persist in the
 * application's preferences, so a second lock screen in the same test sees the failures, lockout
 * and new PIN the first one left. The email recovery test runs a local SMTP server for the length
 * of the test and waits in real time for the mail and for the code to be stored; the other tests
 * move only the main looper's clock.
 */
package com.welvelix.apphider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.BackupHost;
import com.welvelix.apphider.PasswordVerifier;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.holoeverywhere.app.DialogFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The lock screen: unlock, wrong entries, lockout, and the two ways back in after a forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private Context context;

	@Before
	public void setPin() {
		context = RuntimeEnvironment.getApplication();
		// Lock type 1 brings up the PIN prompt checked in rightPinOpensMain.
		AppSettings.setLockType(context, 1);
		AppSettings.setPassword(context, "1234");
	}

	private static SelfLockingActivity start() {
		SelfLockingActivity lock = Robolectric.buildActivity(SelfLockingActivity.class).setup().get();
		idle();
		return lock;
	}

	private static void type(Activity activity, String text) {
		EditText entry = (EditText) activity.findViewById(R.id.passwordEntry);
		entry.setText(text);
		// Sending IME_ACTION_DONE submits the entry as the on-screen done key would, with no key
		// event.
		entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String prompt(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_prompt)).getText().toString();
	}

	private static void assertOpensMain(SelfLockingActivity lock) {
		assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	private static void lockOut(SelfLockingActivity lock) {
		// "0000" never matches the 1234 PIN, so this makes exactly the number of failures that
		// triggers lockout.
		for (int i = 0; i < PasswordVerifier.FAILED_ATTEMPTS_BEFORE_LOCKOUT; i++) {
			type(lock, "0000");
		}
	}

	@Test
	public void rightPinOpensMain() {
		SelfLockingActivity lock = start();
		assertEquals(context.getString(R.string.prompt_enter_lock_pin_to_unlock), prompt(lock));
		type(lock, "1234");
		assertOpensMain(lock);
	}

	@Test
	public void passwordKeyboardStillFitsAfterShift() {
		// Type 2 with a letter password brings up the letter keyboard, which has a shift key.
		AppSettings.setLockType(context, 2);
		AppSettings.setPassword(context, "abcd");
		SelfLockingActivity lock = start();
		KeyboardView view = (KeyboardView) lock.findViewById(R.id.keyboard);
		Keyboard qwerty = view.getKeyboard();
		Keyboard.Key shift = qwerty.getKeys().get(qwerty.getShiftKeyIndex());
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// A down and then an up at the shift key's centre presses it as a tap would.
			view.onTouchEvent(MotionEvent.obtain(now, now, action, shift.x + shift.width / 2, shift.y + shift.height / 2, 0));
		}
		idle();
		// Shift swapped in another keyboard, and each of its keys must still end within the view's
		// width, which depends on PasswordEntryKeyboardView refitting every keyboard it is given.
		assertNotSame(qwerty, view.getKeyboard());
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			assertTrue(key.x + key.width <= view.getWidth());
		}
	}

	@Test
	public void wrongPinsThenLockoutWithCountdown() {
		SelfLockingActivity lock = start();
		type(lock, "9999");
		// One wrong PIN shows the error prompt, empties the entry and keeps the lock screen in
		// place.
		assertEquals(context.getString(R.string.prompt_confirm_lock_pattern_error), prompt(lock));
		assertEquals("", ((EditText) lock.findViewById(R.id.passwordEntry)).getText().toString());
		assertNull(shadowOf(lock).getNextStartedActivity());

		lockOut(lock);
		assertFalse(lock.findViewById(R.id.passwordEntry).isEnabled());
		// The header is formatted with 30, the lockout length in seconds that the later 31 s wait
		// goes past.
		assertEquals(context.getString(R.string.prompt_too_many_failed_confirmation_attempts_header, 30), prompt(lock));
		// a new lock screen within the 30 s is locked out too, and its lockout ends while it is paused
		ActivityController<SelfLockingActivity> second = Robolectric.buildActivity(SelfLockingActivity.class).setup();
		assertFalse(second.get().findViewById(R.id.passwordEntry).isEnabled());
		second.pause();

		// Advancing the looper clock 31 s runs the first screen's countdown to its end without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(lock.findViewById(R.id.passwordEntry).isEnabled());
		second.resume();
		// The second screen missed its countdown while paused; on resume it re-enables entry and
		// shows the normal prompt.
		assertTrue(second.get().findViewById(R.id.passwordEntry).isEnabled());
		assertEquals(context.getString(R.string.prompt_enter_lock_pin_to_unlock), prompt(second.get()));
		type(lock, "1234");
		// After the lockout ends, the right PIN still unlocks.
		assertOpensMain(lock);
	}

	@Test
	public void forgotByEmailResetsPin() throws Exception {
		// Recovery method 0 sends a code by email to the address set here, which is the recipient
		// checked below.
		AppSettings.setRecoveryMethod(context, 0);
		AppSettings.setRecoveryEmail(context, "owner@example.com");
		GreenMail greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		try {
			SelfLockingActivity lock = start();
			lockOut(lock);
			lock.findViewById(R.id.btn_forgot).performClick();
			idle();
			DialogFragment dialog = (DialogFragment) lock.getSupportFragmentManager().findFragmentByTag("authEmailDialog");
			dialog.getDialog().findViewById(R.id.btn_send_mail).performClick();
			// Waits up to 15 s of real time for one message, since sending happens off the main
			// thread.
			assertTrue(greenMail.waitForIncomingEmail(15000, 1));
			MimeMessage mail = greenMail.getReceivedMessages()[0];
			assertEquals("owner@example.com", mail.getAllRecipients()[0].toString());
			// The code is taken as the first run of six digits in the mail body.
			Matcher code = Pattern.compile("\\d{6}").matcher(GreenMailUtil.getBody(mail));
			assertTrue(code.find());
			// the code is stored when the task's result reaches the main thread
			for (int i = 0; i < 200 && AppSettings.getAuthNumber(context) == -1; i++) {
				Thread.sleep(50);
				idle();
			}

			((EditText) dialog.getDialog().findViewById(R.id.et_auth_number)).setText(code.group());
			((org.holoeverywhere.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A matching code starts the PIN chooser for a result instead of opening MainActivity
			// directly.
			ShadowActivity.IntentForResult reset = shadowOf(lock).getNextStartedActivityForResult();
			assertEquals(39, reset.requestCode);

			ChooseLockPasswordActivity choose = Robolectric.buildActivity(ChooseLockPasswordActivity.class, reset.intent).setup().get();
			// The chooser takes the new PIN twice, once to enter it and once to confirm it.
			for (int i = 0; i < 2; i++) {
				((EditText) choose.findViewById(R.id.passwordEntry)).setText("5678");
				choose.findViewById(R.id.btn_next).performClick();
			}
			assertTrue(choose.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
			// Handing the OK result back to the lock screen completes the reset.
			shadowOf(lock).receiveResult(reset.intent, Activity.RESULT_OK, null);
			assertOpensMain(lock);
			// A successful reset also starts the backup service.
			assertEquals(BackupHost.BackupService.class.getName(), shadowOf(lock).getNextStartedService().getComponent().getClassName());

			SelfLockingActivity next = start();
			type(next, "1234");
			// On a fresh lock screen the old PIN is refused and the new one is accepted.
			assertEquals(context.getString(R.string.prompt_confirm_lock_pattern_error), prompt(next));
			type(next, "5678");
			assertOpensMain(next);
		} finally {
			greenMail.stop();
		}
	}

	@Test
	public void forgotByQuestionRightAnswerResets() {
		// Recovery method 1 is the security question, and the stored answer has spaces around it.
		AppSettings.setRecoveryMethod(context, 1);
		AppSettings.setSecurityQuestion(context, "First pet?");
		AppSettings.setSecurityAnswer(context, " Rex ");
		SelfLockingActivity lock = start();
		lockOut(lock);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.btn_forgot).getVisibility());
		lock.findViewById(R.id.btn_forgot).performClick();
		idle();
		QuestionAnswerDialogFragment dialog = null;
		for (Object fragment : lock.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof QuestionAnswerDialogFragment) {
				dialog = (QuestionAnswerDialogFragment) fragment;
			}
		}
		TextView question = (TextView) dialog.getDialog().findViewById(R.id.tv_forgot_pattern_question);
		assertEquals("First pet?", question.getText().toString());
		EditText answer = (EditText) dialog.getDialog().findViewById(R.id.et_forgot_pattern_answer);
		View ok = ((org.holoeverywhere.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);

		answer.setText("Max");
		ok.performClick();
		// A wrong answer starts nothing and leaves the dialog open for another try.
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertTrue(dialog.getDialog().isShowing());

		// "rEX" is accepted against " Rex ", so the check ignores letter case and the spaces
		// around the stored answer.
		answer.setText("rEX");
		ok.performClick();
		ShadowActivity.IntentForResult reset = shadowOf(lock).getNextStartedActivityForResult();
		assertEquals(39, reset.requestCode);
		assertEquals(ChooseLockPasswordActivity.class.getName(), reset.intent.getComponent().getClassName());
		// The reset asks the chooser for a PIN, the same lock type as before.
		assertEquals(ChooseLockPasswordActivity.PASSWORD_TYPE_PIN, reset.intent.getIntExtra("PasswordType", 0));
	}
}
