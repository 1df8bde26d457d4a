/*
 * Builds an AlertDialog with a fixed title, an HTML message converted by Html.fromHtml, and an OK
 * button with no listener, so OK only closes the dialog. onStart then finds the message view and
 * makes its links tappable.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.TextView;

/**
 * Reports that hiding one app again failed; OK only dismisses. The message string is HTML and may
 * hold links.
 */
public final class HideAppFailedDialog extends DialogFragment
{
	/**
	 * No arguments are set, because the content comes only from string resources; a recreated
	 * instance shows the same dialog.
	 */
	public static HideAppFailedDialog newInstance()
	{
		return new HideAppFailedDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		String html = getString(R.string.dialog_content_hide_apps_failed);
		return new AlertDialog.Builder(getSupportActivity()).setTitle(R.string.dialog_title_hide_apps_failed).setMessage(Html.fromHtml(html)).setPositiveButton(R.string.ok, null).create();
	}

	@Override
	public void onStart()
	{
		// The message view exists only once the dialog is started. Without this movement method,
		// links in the HTML are not clickable.
		super.onStart();
		((TextView)getDialog().findViewById(R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
	}
}
