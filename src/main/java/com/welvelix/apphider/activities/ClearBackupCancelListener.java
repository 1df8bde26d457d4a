package com.welvelix.apphider.activities;

import android.content.DialogInterface;

/**
 * "No" on the delete confirmation: back to the restore prompt, as cancelling the confirmation does.
 */
final class ClearBackupCancelListener implements DialogInterface.OnClickListener {
    final ClearBackupConfirmDialog fragment;

    ClearBackupCancelListener(ClearBackupConfirmDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RestoreBackupDialog.newInstance().show(fragment.getFragmentManager());
    }
}
