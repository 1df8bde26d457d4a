/*
 * Runs on IntentService's worker thread, one request at a time. onHandleIntent turns the intent's
 * extras into a URL-encoded form and posts it. It always ends with a broadcast, so a listener
 * learns the outcome whether the post succeeded, was refused or threw. Only IOException is caught,
 * and the static helpers hold no state.
 */
package com.welvelix.common.feedback;

import android.app.IntentService;
import android.content.Intent;

import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts one feedback form (the extras productName, productVersion, advice, mailAddress, userName)
 * to the feedback server named by R.string.feedback_server_url, then broadcasts
 * ACTION_SEND_FEEDBACK_RESPONSE with EXTRA_SUCCEEDED telling whether the server accepted it.
 */
public class SendFeedbackIntentService extends IntentService {
	public static final String ACTION_SEND_FEEDBACK_RESPONSE = "com.thinkeyah.common.intent.action.SEND_FEEDBACK_RESPONSE";
	public static final String EXTRA_SUCCEEDED = "succeeded";

	private static final Logger LOG = new Logger(SendFeedbackIntentService.class.getSimpleName());
	/**
	 * This order is the order of fields in the form, and a missing extra is still sent, as an
	 * empty value.
	 */
	private static final String[] FIELDS = { "productName", "productVersion", "advice", "mailAddress", "userName" };
	/**
	 * The connect and read limits are set separately, each to this value, so one post can take
	 * longer than 15 s overall.
	 */
	private static final int TIMEOUT_MS = 15000;

	public SendFeedbackIntentService() {
		super("SendFeedbackIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stays false on any IOException, so a failed connection is reported the same way as a
		// refused post.
		boolean succeeded = false;
		try {
			succeeded = post(getString(R.string.feedback_server_url), encodeForm(intent));
		} catch (IOException e) {
			LOG.error("sending feedback failed: " + e.getMessage());
		}
		Intent response = new Intent(ACTION_SEND_FEEDBACK_RESPONSE);
		// With this category a receiver's intent filter must list CATEGORY_DEFAULT in order to
		// match.
		response.addCategory(Intent.CATEGORY_DEFAULT);
		// Limits delivery to receivers in this app's own package.
		response.setPackage(getPackageName());
		response.putExtra(EXTRA_SUCCEEDED, succeeded);
		sendBroadcast(response);
	}

	private static String encodeForm(Intent intent) throws IOException {
		StringBuilder form = new StringBuilder();
		for (String field : FIELDS) {
			String value = intent.getStringExtra(field);
			if (form.length() > 0) {
				form.append('&');
			}
			// URLEncoder turns spaces into +; with only productName "App" set the form is
			// "productName=App&productVersion=&advice=&mailAddress=&userName=".
			form.append(field).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		return form.toString();
	}

	/** @return true when the server answers 200 OK */
	private static boolean post(String url, String form) throws IOException {
		byte[] body = form.getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The UTF-8 byte count, not the character count, sets the fixed length, since one
			// character may take several bytes.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// Reading the code sends the body and waits for the answer; a timeout here reaches
			// onHandleIntent as an IOException.
			int code = connection.getResponseCode();
			// Codes of 400 and up carry their body on the error stream, which may be null; readAll
			// returns "" for that.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			LOG.info("feedback server answered " + code + ": " + readAll(in));
			// Only 200 counts, so 201 or 204 are reported as failures.
			return code == HttpURLConnection.HTTP_OK;
		} finally {
			connection.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		try {
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
		} finally {
			in.close();
		}
		return buffer.toString("UTF-8");
	}
}
