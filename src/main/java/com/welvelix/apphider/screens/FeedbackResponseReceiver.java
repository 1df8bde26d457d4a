/*
 * Runs when the feedback service's result broadcast arrives: it dismisses the fragment's sending
 * dialog if that is still shown, then shows a success or failure dialog chosen by the succeeded
 * extra.
 */
package com.welvelix.apphider.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welvelix.common.feedback.SendFeedbackIntentService;

import org.holoeverywhere.app.DialogFragment;

/**
 * Receives the outcome that SendFeedbackIntentService broadcasts: closes the "sendingDataDialog"
 * of the fragment and reports success or failure in a dialog.
 */
final class FeedbackResponseReceiver extends BroadcastReceiver {
	private final FeedbackFragment fragment;

	FeedbackResponseReceiver(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		FragmentManager fm = fragment.getFragmentManager();
		Fragment sending = fm.findFragmentByTag("sendingDataDialog");
		// instanceof is false for null, so nothing is dismissed when the dialog is already gone.
		// State loss is allowed because the broadcast can arrive after the state was saved.
		if (sending instanceof DialogFragment) {
			((DialogFragment) sending).dismissAllowingStateLoss();
		}
		// A missing extra counts as failure.
		if (intent.getBooleanExtra(SendFeedbackIntentService.EXTRA_SUCCEEDED, false)) {
			FeedbackSucceededDialogFragment.newInstance().show(fm);
		} else {
			FeedbackFailedDialogFragment.newInstance().show(fm);
		}
	}
}
