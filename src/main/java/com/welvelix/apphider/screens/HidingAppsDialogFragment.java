/*
 * Shows an indeterminate progress dialog with the hiding-apps message. newInstance turns off
 * cancelling, so back presses and outside taps don't close it and whoever shows it must dismiss it
 * when the work ends.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.ProgressDialog;

public final class HidingAppsDialogFragment extends DialogFragment {

	public static HidingAppsDialogFragment newInstance() {
		HidingAppsDialogFragment instance = new HidingAppsDialogFragment();
		instance.setCancelable(false);
		return instance;
	}


	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getSupportActivity());
		dialog.setMessage(getString(R.string.dialog_content_hiding_apps));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
