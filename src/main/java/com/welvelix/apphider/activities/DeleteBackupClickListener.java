/*
 * Passes the click on to MainActivity.showClearBackupConfirmDialog; the restore dialog must be
 * hosted by MainActivity for the cast to hold. Nothing is deleted at this step.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

/**
 * "Delete": asks for confirmation before the backup is deleted.
 */
final class DeleteBackupClickListener implements DialogInterface.OnClickListener
{
	final RestoreBackupDialog fragment;

	DeleteBackupClickListener(final RestoreBackupDialog fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		MainActivity.showClearBackupConfirmDialog((MainActivity)this.fragment.getSupportActivity());
	}
}
