/*
 * Suggests setting a password, using the shared checkbox dialog layout. The set-password button
 * goes to SetPasswordClickListener. The later button goes to SuggestSetPasswordLaterClickListener,
 * which receives the checkbox so it can read its state. Cancelling the dialog finishes the host
 * activity, which must be an AddAppActivity because onCancel casts to it.
 */
package com.welvelix.apphider.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.TextView;

public final class SuggestSetPasswordDialog extends DialogFragment
{
	public static SuggestSetPasswordDialog newInstance()
	{
		return new SuggestSetPasswordDialog();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		((AddAppActivity)getSupportActivity()).finish();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Activity activity = getSupportActivity();

		// inflates custom view
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the builder attaches the view through setView.
		View content = inflater.inflate(R.layout.dialog_with_checkbox, null);

		final CheckBox cb = (CheckBox)content.findViewById(R.id.cb_never_show_again);
		final TextView tv = (TextView)content.findViewById(R.id.tv_content);
		tv.setText(R.string.dialog_content_suggest_set_password);

		// build the dialog
		final AlertDialog dialog = new AlertDialog.Builder(getSupportActivity()).setTitle(R.string.dialog_title_suggest_set_password).setView(content).setPositiveButton(R.string.btn_set_password_positive, new SetPasswordClickListener(this)).setNegativeButton(R.string.later, new SuggestSetPasswordLaterClickListener(this, cb, activity)).create();
		// Attached after create() because the listener needs the built dialog to switch its
		// negative button between later and never show again.
		cb.setOnCheckedChangeListener(new SuggestSetPasswordCheckListener(this, dialog));
		return dialog;
	}
}
