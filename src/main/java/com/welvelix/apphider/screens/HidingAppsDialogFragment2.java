/*
 * Shows an indeterminate progress dialog while apps are being hidden. newInstance makes it
 * non-cancelable, so only the code that shows it can close it.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.ProgressDialog;

public final class HidingAppsDialogFragment2 extends DialogFragment
{
    public static HidingAppsDialogFragment2 newInstance() {
        final HidingAppsDialogFragment2 hidingAppsDialogFragment2 = new HidingAppsDialogFragment2();
        // Without this, the back key or a tap outside could close the dialog while the hiding work
        // is still running.
        hidingAppsDialogFragment2.setCancelable(false);
        return hidingAppsDialogFragment2;
    }
    
    public final Dialog onCreateDialog(final Bundle bundle) {
        final ProgressDialog progressDialog = new ProgressDialog(this.getSupportActivity());
        progressDialog.setMessage(this.getString(R.string.dialog_content_hiding_apps));
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }
}
