/*
 * Dialog fragment that shows a fixed error message about setting the security question, with a
 * single OK button. The null listener leaves that button only dismissing the dialog.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class SetQuestionErrorDialog extends DialogFragment
{
	/**
	 * Takes no arguments, so a plain constructor call is enough.
	 */
	public static SetQuestionErrorDialog newInstance()
	{
		return new SetQuestionErrorDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getSupportActivity()).setMessage(R.string.dialog_content_set_question_error).setPositiveButton(R.string.ok, null).create();
	}
}
