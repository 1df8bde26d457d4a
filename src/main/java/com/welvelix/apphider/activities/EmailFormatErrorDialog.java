/*
 * Dialog fragment that shows a fixed email-format error message with a single OK button. The
 * button has a null listener, so pressing it only dismisses the dialog.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class EmailFormatErrorDialog extends DialogFragment
{
	/**
	 * Takes no arguments, so there is nothing to restore when the framework recreates it.
	 */
	public static EmailFormatErrorDialog newInstance()
	{
		return new EmailFormatErrorDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getSupportActivity()).setMessage(R.string.dialog_content_email_format_error).setPositiveButton(R.string.ok, null).create();
	}
}
