/*
 * Asks the user to confirm clearing backup data: yes runs ClearBackupClickListener and no runs
 * ClearBackupCancelListener. Cancelling with back or an outside touch reopens RestoreBackupDialog,
 * so the user lands back on the restore prompt.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class ClearBackupConfirmDialog extends DialogFragment {

    public static ClearBackupConfirmDialog newInstance() {
        return new ClearBackupConfirmDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RestoreBackupDialog.newInstance().show(getFragmentManager());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getSupportActivity())
                .setMessage(R.string.dialog_content_confirm_clear_backup_data)
                .setPositiveButton(R.string.yes, new ClearBackupClickListener(this))
                .setNegativeButton(R.string.no, new ClearBackupCancelListener(this))
                .create();
     }

}
