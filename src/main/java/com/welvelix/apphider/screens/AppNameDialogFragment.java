/*
 * Shows a list dialog of app names from a string-array resource, with AppNameSelectListener
 * handling the tap. That listener casts this fragment's target fragment to SettingsFragment, so
 * the caller must set a SettingsFragment as target before showing the dialog.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class AppNameDialogFragment extends DialogFragment {
	/**
	 * Create a new instance of the app name dialog.
	 */
	public static AppNameDialogFragment newInstance() {
		return new AppNameDialogFragment();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		ArrayAdapter adapter = ArrayAdapter.createFromResource(
				getSupportActivity(), R.array.dialog_content_app_names,
				R.layout.simple_list_item_1);

		return new AlertDialog.Builder(getSupportActivity())
				.setTitle(R.string.dialog_title_app_name).setIcon(R.drawable.ic_launcher)
				.setAdapter(adapter,
						new AppNameSelectListener(this))
				.create();
	}
}
