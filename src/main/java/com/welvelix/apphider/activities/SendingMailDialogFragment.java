/*
 * Supplies the indeterminate progress dialog that SendMailTask shows under the tag
 * "sendingMailDialog" while mailing, and dismisses in onPostExecute.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.ProgressDialog;

public final class SendingMailDialogFragment extends DialogFragment {
    public static SendingMailDialogFragment newInstance() {
        SendingMailDialogFragment instance = new SendingMailDialogFragment();
        // Not cancelable, so the user cannot back out of it; it closes only when SendMailTask
        // dismisses it.
        instance.setCancelable(false);
        return instance;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getSupportActivity());
        dialog.setMessage(getString(R.string.dialog_sending_mail));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
