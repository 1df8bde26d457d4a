/*
 * Exercises RetrievePasswordActivity's two recovery methods by typing into its fields, pressing
 * btn_save and reading back what AppSettings stored. A failed check leaves the activity open with
 * an error dialog fragment and saves nothing. A passing check finishes the activity and stores the
 * method number with its data; for email it also starts BackupHost.BackupService. The spinner
 * sp_password_retrieve_method decides which field group is visible.
 */
package com.welvelix.apphider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.BackupHost;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing how a forgotten PIN is recovered: email or security question, each checked before saving. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

	/**
	 * Runs everything queued on the main looper after the click, so dialog transactions have
	 * committed and finishing is visible before the caller checks.
	 */
	private static void save(RetrievePasswordActivity activity) {
		activity.findViewById(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setText(RetrievePasswordActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void emailIsCheckedThenSaved() {
		Context context = RuntimeEnvironment.getApplication();
		// setup() runs the activity through create, start, post-create, resume and visible, so its
		// views are attached and can be clicked.
		RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_email).getVisibility());

		// An address without a domain part is refused: the error dialog shows, the activity stays
		// and no email is stored.
		setText(activity, R.id.et_email, "not-an-address");
		save(activity);
		assertNotNull(findDialog(activity, EmailFormatErrorDialog.class));
		assertFalse(activity.isFinishing());
		assertNull(AppSettings.getRecoveryEmail(context));

		setText(activity, R.id.et_email, "owner@example.com");
		save(activity);
		assertTrue(activity.isFinishing());
		assertEquals("owner@example.com", AppSettings.getRecoveryEmail(context));
		// The email path stores method 0; the question path below stores 1.
		assertEquals(0, AppSettings.getRecoveryMethod(context));
		assertEquals(BackupHost.BackupService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void questionNeedsQuestionAndAnswer() {
		Context context = RuntimeEnvironment.getApplication();
		RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.sp_password_retrieve_method)).setSelection(1);
		// Idling lets the spinner's selection callback run, which swaps the visible field groups.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_question_and_answer).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_email).getVisibility());
		// the shown fields are laid out to be typed in
		assertTrue(activity.findViewById(R.id.et_question).getWidth() > 0);

		// Only the answer is filled, so SetQuestionErrorDialog refuses the save even though an
		// answer is present.
		setText(activity, R.id.et_answer, "Rex");
		save(activity);
		assertNotNull(findDialog(activity, SetQuestionErrorDialog.class));
		assertFalse(activity.isFinishing());

		// The answer typed earlier stays in its field, so filling in the question is all the
		// second save needs.
		setText(activity, R.id.et_question, "First pet?");
		save(activity);
		assertTrue(activity.isFinishing());
		assertEquals(1, AppSettings.getRecoveryMethod(context));
		assertEquals("First pet?", AppSettings.getSecurityQuestion(context));
		assertEquals("Rex", AppSettings.getSecurityAnswer(context));
	}

	/**
	 * Scans the activity's fragments and returns the first instance of type, or null when none is
	 * there, so the lookup depends only on the class.
	 */
	private static Object findDialog(RetrievePasswordActivity activity, Class<?> type) {
		for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment;
			}
		}
		return null;
	}
}
