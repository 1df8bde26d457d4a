/*
 * Builds a list dialog of actions for one app, titled with the app's label. newInstance stores the
 * label, package and activity in the arguments bundle, which the fragment manager keeps when it
 * recreates the dialog; onCreateDialog reads them back and hands package and activity to
 * AppActionClickListener, which receives the tapped row.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class AppActionsDialogFragment extends DialogFragment {

	public static AppActionsDialogFragment newInstance(String appName,
	                                                   String pkgName, String className) {
		AppActionsDialogFragment instance = new AppActionsDialogFragment();
		Bundle args = new Bundle();
		// These keys must match the ones read in onCreateDialog.
		args.putString("appName", appName);
		args.putString("packageName", pkgName);
		args.putString("activityName", className);
		instance.setArguments(args);

		return instance;
	}

	final int launchActionIndex = 0;
	final int unhideActionIndex = 1;


	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String appName = getArguments().getString("appName");
		String packageName = getArguments().getString("packageName");
		String activityName = getArguments().getString("activityName");
		ArrayAdapter adapter = ArrayAdapter.createFromResource(
				getSupportActivity(), R.array.dialog_list_app_actions,
				R.layout.simple_list_item_1);
		return new AlertDialog.Builder(getSupportActivity())
				.setTitle(appName)
				.setAdapter(adapter,
						new AppActionClickListener(this, packageName,
								activityName)).create();
	}

}
