/*
 * Runs commands through su by starting it as a process, writing the command and then exit to its
 * standard input, and collecting everything it prints. isRootAvailable builds on runAsRoot with
 * `id`, so both depend on the su command setting and on the Application's last instance being set.
 */
package com.welvelix.apphider;

import android.content.Context;

import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import org.holoeverywhere.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Talks to the device's su (the command is the setting R.string.su_command): asks whether root is
 * there, and runs shell commands as root.
 */
public final class RootChecker {
	static final Logger log = new Logger(RootChecker.class.getSimpleName());

	/** True when su runs `id` as root (uid=0). */
	public static boolean isRootAvailable() {
		String output = runAsRoot(Application.getLastInstance(), "id");
		return output != null && output.contains("uid=0");
	}

	/**
	 * Writes the command to su's input and waits for su to end. Returns what su printed, or null
	 * when su is missing, refuses or the command fails.
	 */
	static String runAsRoot(Context context, String command) {
		String su = context.getString(R.string.su_command);
		try {
			// redirectErrorStream merges stderr into stdout, so su's error messages end up in the
			// returned text and one read loop drains both streams.
			Process process = new ProcessBuilder(su).redirectErrorStream(true).start();
			OutputStream suInput = process.getOutputStream();
			// The trailing exit ends the su shell after the command, and closing the input then
			// signals that no more input is coming.
			suInput.write((command + "\nexit\n").getBytes("UTF-8"));
			suInput.flush();
			suInput.close();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			InputStream suOutput = process.getInputStream();
			byte[] buffer = new byte[1024];
			// Reads until end of stream, before waitFor, so the process never stalls on a full
			// output pipe while this thread waits for it to end.
			for (int n; (n = suOutput.read(buffer)) > 0; ) {
				output.write(buffer, 0, n);
			}
			int exitCode = process.waitFor();
			String text = output.toString("UTF-8");
			log.debug(su + " `" + command + "` exit=" + exitCode + ": " + text.trim());
			// A non-zero exit, such as su refusing, gives null even when some text was printed.
			return exitCode == 0 ? text : null;
		} catch (IOException e) {
			log.error("cannot run " + su, e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it; the method then falls
			// through to return null.
			Thread.currentThread().interrupt();
		}
		return null;
	}
}
