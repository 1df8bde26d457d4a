/*
 * When OK is pressed on the not-rooted dialog, passes the lock app's package name and three fixed
 * strings to CrossPromotion.openMarketPage, with the dialog's host activity as the context.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

import com.welvelix.common.CrossPromotion;

/**
 * OK on the not-rooted dialog's promotion: opens the store page of the lock app that works
 * without root.
 */
final class SmartLockPromotionClickListener implements DialogInterface.OnClickListener {
	private final NotRootedDialog fragment;

	SmartLockPromotionClickListener(NotRootedDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CrossPromotion.openMarketPage(fragment.getSupportActivity(), "com.welvelix.smartlockfree",
				"AppHiderApp", "NotRootedDialog", "CrossPromotion");
	}
}
