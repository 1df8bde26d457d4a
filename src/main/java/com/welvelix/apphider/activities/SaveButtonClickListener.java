/*
 * Calls the static RetrievePasswordActivity.saveRetrieveMethod with the activity given to the
 * constructor, so the saving is done by the activity's own code.
 */
package com.welvelix.apphider.activities;

import android.view.View;

/**
 * Save on the recovery-method screen.
 */
final class SaveButtonClickListener implements View.OnClickListener {
	final RetrievePasswordActivity activity;

	SaveButtonClickListener(RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		RetrievePasswordActivity.saveRetrieveMethod(activity);
	}
}
