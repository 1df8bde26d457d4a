package com.welvelix.apphider.activities;

import android.view.View;

import org.holoeverywhere.widget.AdapterView;

/**
 * The recovery-method spinner: 0 email, 1 security question. Shows the chosen method's fields.
 */
final class MethodSelectedListener implements AdapterView.OnItemSelectedListener {
	final RetrievePasswordActivity activity;

	MethodSelectedListener(RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.methodChoice = position;
		RetrievePasswordActivity.showMethodLayout(activity, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// The spinner always holds both methods, so one of them stays selected.
	}
}
