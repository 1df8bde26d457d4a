/*
 * Runnable that, when run, sets the held activity's header text view to the confirm-your-password
 * header string and changes nothing else.
 */
package com.welvelix.apphider.activities;

import com.welvelix.apphidervfdgyrjhtere.R;

final class ConfirmLockPasswordHeaderRunnable implements Runnable
{
	final ConfirmLockPasswordActivity activity;

	ConfirmLockPasswordHeaderRunnable(final ConfirmLockPasswordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.headerTextView.setText(R.string.lockpassword_confirm_your_password_header);
	}
}
