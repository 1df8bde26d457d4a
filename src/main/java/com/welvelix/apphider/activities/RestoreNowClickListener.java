/*
 * Passes the click on to MainActivity.confirmAndRestoreBackup, which decides whether a password
 * must be confirmed first. The cast requires the restore dialog to be hosted by MainActivity.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

/**
 * "Restore now": restores the backup, asking first for its password when it holds one.
 */
final class RestoreNowClickListener implements DialogInterface.OnClickListener
{
	final RestoreBackupDialog fragment;

	RestoreNowClickListener(final RestoreBackupDialog fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		MainActivity.confirmAndRestoreBackup((MainActivity)this.fragment.getSupportActivity());
	}
}
