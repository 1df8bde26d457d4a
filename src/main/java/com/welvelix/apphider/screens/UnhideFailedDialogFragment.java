/*
 * Shows an alert that an unhide attempt failed; UnhideAppTask shows it when AppHelper.unhideApp
 * returns false. The OK button has no listener, so a tap only dismisses the dialog.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class UnhideFailedDialogFragment extends DialogFragment {

	public static UnhideFailedDialogFragment newInstance() {
		return new UnhideFailedDialogFragment();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getSupportActivity())
				.setTitle(R.string.dialog_title_unhide_app_failed)
				.setMessage(R.string.dialog_content_unhide_app_failed)
				.setPositiveButton(R.string.ok, null).create();
	}
}
