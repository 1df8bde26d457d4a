/*
 * Deletes the backup folder when the user confirms clearing in ClearBackupConfirmDialog, then
 * shows a toast reporting success or failure. Failure is reported only when BackupHost has no
 * backup folder path.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvelix.apphider.BackupHost;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.FileUtils;

import java.io.File;

final class ClearBackupClickListener implements DialogInterface.OnClickListener {
    final ClearBackupConfirmDialog fragment;

    ClearBackupClickListener(ClearBackupConfirmDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BackupHost host = BackupHost.getInstance();
        boolean clearSucceeded;
        // A null path means no backup folder was set up, so there is nothing to clear.
        if (host.backupFolderPath == null) {
            BackupHost.log.debug("[clearBackupData] mBackupFolderPath is null!");
            clearSucceeded = false;
        } else {
            File backupFolder = new File(host.backupFolderPath);
            if (backupFolder.exists()) {
                FileUtils.deleteRecursively(backupFolder);
            }
            // A folder that does not exist is treated as already cleared, and the result of
            // deleteRecursively is not consulted.
            clearSucceeded = true;
        }
        if (clearSucceeded) {
            Toast.makeText(fragment.getSupportActivity(), R.string.toast_clear_backup_data_succeeded, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getSupportActivity(), R.string.toast_clear_backup_data_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
