/*
 * Static builder for the "what's new" alert; it only creates the dialog, and showing it is up to
 * the caller.
 */
package com.welvelix.common;

import android.content.Context;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;

/**
 * Dialog builders shared by several screens.
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	/**
	 * The "what's new" dialog: the title names the version, the message lists one change per line.
	 */
	public static AlertDialog createWhatIsNewDialog(Context context, String[] whatIsNew, String version) {
		StringBuilder message = new StringBuilder();
		for (String line : whatIsNew) {
			// A newline goes only between lines, so {"A","B"} gives "• A\n• B" with nothing
			// trailing; an empty array leaves an empty message.
			if (message.length() > 0) {
				message.append('\n');
			}
			message.append("\u2022 ").append(line);
		}
		return new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.dialog_title_what_is_new, version))
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
