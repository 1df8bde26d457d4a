/*
 * Dialog that cannot be cancelled and asks whether to restore backed-up data. Restore now goes to
 * RestoreNowClickListener and delete goes to DeleteBackupClickListener, so the user must choose
 * one of them.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class RestoreBackupDialog extends DialogFragment
{
	public static RestoreBackupDialog newInstance()
	{
		RestoreBackupDialog f = new RestoreBackupDialog();
		// Set in the factory so a back press or an outside touch cannot dismiss it.
		f.setCancelable(false);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getSupportActivity()).setTitle(R.string.dialog_title_restore_backup_data).setMessage(R.string.dialog_content_restore_backup_data).setPositiveButton(R.string.btn_restore_now, new RestoreNowClickListener(this)).setNegativeButton(R.string.delete, new DeleteBackupClickListener(this)).create();
	}
}
