/*
 * On OK of HideAppsFailedDialog, a different class from HideAppFailedDialog, finishes the host
 * activity. The add-app screen therefore closes once the user acknowledges the failure.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

/**
 * OK on the hiding-failed dialog closes the add-app screen, as cancelling it does.
 */
final class HideAppsFailedOkListener implements DialogInterface.OnClickListener {
	private final HideAppsFailedDialog fragment;

	HideAppsFailedOkListener(HideAppsFailedDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.getSupportActivity().finish();
	}
}
