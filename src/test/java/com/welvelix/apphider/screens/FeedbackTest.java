/*
 * Runs the Feedback page end to end. open() sets up MainActivity, switches to page 2 and fills the
 * three text fields; send() clicks the send menu item. runServiceUntil() then runs the
 * SendFeedbackIntentService that the click queued and polls the main looper until the expected
 * result dialog fragment appears. The FeedbackServer on port 8099 returns each form it receives as
 * a map of field names to values, so a test can check exactly what was sent. Invalid input is
 * stopped before any service starts.
 */
package com.welvelix.apphider.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.welvelix.apphider.activities.MainActivity;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.feedback.SendFeedbackIntentService;
import com.welvelix.stubs.FeedbackServer;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Feedback page of the main screen, SendFeedbackIntentService, the stub feedback server and the reply dialogs. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * Each test instance gets a new server on the same fixed port, so stopServer must run after
	 * every test, even a failed one.
	 */
	private final FeedbackServer server = new FeedbackServer(8099, new File("target/feedback-test.txt"));
	private MainActivity activity;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void filledFormReachesServerAndSucceededDialogShows() throws Exception {
		server.start();
		open("Please add dark mode", "ann@example.com", "Ann");
		send();
		// The sending dialog is already up once the click has queued the service, before the
		// service has run.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("sendingDataDialog"));
		runServiceUntil(FeedbackSucceededDialogFragment.class);

		assertEquals(1, server.received().size());
		Map<String, String> kept = server.received().get(0);
		assertEquals("Please add dark mode", kept.get("advice"));
		assertEquals("ann@example.com", kept.get("mailAddress"));
		assertEquals("Ann", kept.get("userName"));
		assertEquals("AppHider", kept.get("productName"));
		// productName and productVersion are not typed into the form, so they come from the
		// sending side.
		assertEquals("1.9", kept.get("productVersion"));
	}

	@Test
	public void serverDownShowsFailedDialog() throws Exception {
		// The server is never started, so nothing listens on the port; empty email and name still
		// pass the checks and the service is queued.
		open("It crashes", "", "");
		send();
		runServiceUntil(FeedbackFailedDialogFragment.class);
	}

	@Test
	public void emptyAdviceOrMalformedEmailSendsNothing() throws Exception {
		server.start();
		open("", "ann@example.com", "Ann");
		send();
		assertNotNull(find(NoAdviceDialogFragment.class));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// open() builds a new MainActivity each time, so the second case does not see the first
		// case's dialog.
		open("Nice app", "ann@example", "Ann");
		send();
		assertNotNull(find(EmailFormatErrorDialogFragment.class));
		// Started services are read from the application; null means neither invalid form queued
		// one.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(server.received().isEmpty());
	}

	private void open(String advice, String email, String name) {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) activity.findViewById(R.id.lv_menu)).performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FeedbackFragment);
		((EditText) activity.findViewById(R.id.et_feedback)).setText(advice);
		((EditText) activity.findViewById(R.id.et_email)).setText(email);
		((EditText) activity.findViewById(R.id.et_name)).setText(name);
	}

	private void send() {
		assertTrue(shadowOf(activity).clickMenuItem(R.id.mi_send));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void runServiceUntil(Class<?> dialog) throws InterruptedException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SendFeedbackIntentService.class.getName(), intent.getComponent().getClassName());
		// startCommand hands the intent to the service, whose work may finish on another thread.
		// The loop then polls up to 200 times at 50 ms, about 10 seconds, idling the main looper
		// so the dialog the service causes can commit.
		Robolectric.buildService(SendFeedbackIntentService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 200 && find(dialog) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(find(dialog));
		// Once a result dialog shows, the sending dialog must already have been removed.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("sendingDataDialog"));
	}

	/**
	 * Returns the first fragment of the given class that the activity's manager holds, or null.
	 */
	private Fragment find(Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}
}
