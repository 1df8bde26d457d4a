/*
 * Passes the click on to MainActivity.checkRootAccess. The cast assumes the dialog is hosted by
 * MainActivity; any other host raises a ClassCastException.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

/**
 * "Check now" on the launch root-check dialog: asks su and reports root or no root.
 */
final class CheckNowClickListener implements DialogInterface.OnClickListener {
	private final CheckRootDialog fragment;

	CheckNowClickListener(CheckRootDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.checkRootAccess((MainActivity) fragment.getSupportActivity());
	}
}
