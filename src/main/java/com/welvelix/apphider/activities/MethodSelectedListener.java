/*
 * Stores the selected position in RetrievePasswordActivity.methodChoice, then posts itself so that
 * run shows the fields later. One object serves as both the listener and the Runnable for the
 * deferred step.
 */
package com.welvelix.apphider.activities;

import android.view.View;

import org.holoeverywhere.widget.AdapterView;

/**
 * The recovery-method spinner: 0 email, 1 security question. Shows the chosen method's fields,
 * after the layout pass the spinner reports its selection from, so that they are measured shown.
 */
final class MethodSelectedListener implements AdapterView.OnItemSelectedListener, Runnable {
	final RetrievePasswordActivity activity;

	MethodSelectedListener(RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.methodChoice = position;
		parent.post(this);
	}

	@Override
	public void run() {
		// Reads methodChoice when it runs, not when it was posted, so two quick selections both
		// show the fields of the last one.
		RetrievePasswordActivity.showMethodLayout(activity, activity.methodChoice);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// The spinner always holds both methods, so one of them stays selected.
	}
}
