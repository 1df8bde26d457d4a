/*
 * Relabels the suggest-set-password dialog's negative button as its checkbox toggles. Checked
 * shows the never-show-again label; unchecked restores later.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;

final class SuggestSetPasswordCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final SuggestSetPasswordDialog fragment;
	private final AlertDialog dialog;

	SuggestSetPasswordCheckListener(final SuggestSetPasswordDialog f, final AlertDialog d)
	{
		this.fragment = f;
		this.dialog = d;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked)
	{
		// The negative button is looked up from the dialog that SuggestSetPasswordDialog built, on
		// every change.
		Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (isChecked)
		{
			negativeButton.setText(R.string.btn_never_show_again);
		}
		else
		{
			negativeButton.setText(R.string.later);
		}
	}
}
