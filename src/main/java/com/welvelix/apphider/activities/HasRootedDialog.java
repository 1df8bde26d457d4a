/*
 * Dialog fragment that shows a fixed message about the device being rooted, with one OK button.
 * The null listener leaves that button only dismissing the dialog.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class HasRootedDialog extends DialogFragment
{
	/**
	 * Takes no arguments, so a plain constructor call is enough.
	 */
	public static HasRootedDialog newInstance()
	{
		return new HasRootedDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getSupportActivity()).setMessage(R.string.dialog_content_has_rooted).setPositiveButton(R.string.ok, null).create();
	}
}
