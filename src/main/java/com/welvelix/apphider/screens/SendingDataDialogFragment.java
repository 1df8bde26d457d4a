/*
 * Shows an indeterminate progress dialog while feedback is being sent. newInstance makes it
 * non-cancelable so the user cannot close it before the send is handled.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.ProgressDialog;

public final class SendingDataDialogFragment extends DialogFragment
{
    public static SendingDataDialogFragment newInstance() {
        final SendingDataDialogFragment sendingDataDialogFragment = new SendingDataDialogFragment();
        // The back key and taps outside do not close it. It must be dismissed by code, shown under
        // the tag "sendingDataDialog".
        sendingDataDialogFragment.setCancelable(false);
        return sendingDataDialogFragment;
    }
    
    public final Dialog onCreateDialog(final Bundle bundle) {
        final ProgressDialog progressDialog = new ProgressDialog(this.getSupportActivity());
        progressDialog.setMessage(this.getString(R.string.dialog_sending_data));
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }
}
