/*
 * Sends the recovery email off the main thread and applies the result to the lock screen.
 * onPreExecute shows a progress dialog, doInBackground formats the code and calls
 * MailSender.sendAuthMail, and onPostExecute hides the progress dialog, updates the email dialog
 * and stores the code. The activity is held weakly and swapped for the new instance after a
 * configuration change. Each step works on whichever activity is current and skips its work when
 * there is none.
 */
package com.welvelix.apphider.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.MailSender;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;

final class SendMailTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Reassigned by BaseLockActivity.onCreate when it takes the task over from the previous
     * instance.
     */
    WeakReference<BaseLockActivity> activityRef;
    int verificationCode;

    SendMailTask(BaseLockActivity activity, int verificationCode) {
        activityRef = new WeakReference<BaseLockActivity>(activity);
        this.verificationCode = verificationCode;
    }

    @Override
    protected final Boolean doInBackground(String... addresses) {
        // Only the first address is used; BaseLockActivity.sendRecoveryEmail passes exactly one.
        String address = addresses[0];
        Activity activity = activityRef.get();
        if (activity == null)
            return false;

        // Pads the code to six digits, so 4213 is mailed as "004213". checkAuthNumber still
        // accepts that text because it parses the input as a number.
        DecimalFormat df = new DecimalFormat("000000");

        String verificationCodeStr = df.format(verificationCode);
        boolean isSucceeded = MailSender.sendAuthMail(activity, address, verificationCodeStr);
        return isSucceeded;

    }

    @Override
    protected final void onPostExecute(Boolean isSucceeded) {
        BaseLockActivity activity = activityRef.get();
        if (activity != null) {
            try {
                // Fragments are found by the tags they were shown with, so the lookup also works
                // after the activity has been recreated.
                DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sendingMailDialog");
                if (fragment != null)
                    fragment.dismiss();

                fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("authEmailDialog");
                if (fragment != null) {
                    AlertDialog dialog = (AlertDialog) fragment.getDialog();
                    if (isSucceeded) {
                        ((Button) dialog.findViewById(R.id.btn_send_mail)).setText(R.string.dialog_forgot_button_request_number_again);
                        dialog.findViewById(R.id.ll_enter_number).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.et_auth_number).requestFocus();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                    }
                }
            } catch (IllegalStateException e) {
                BaseLockActivity.log.error(e.getMessage());
            }
            // The code and its ten-minute expiry are saved only on success. A failed send clears
            // any expiry, so an earlier code stops being valid.
            if (isSucceeded) {
                Toast.makeText(activity, R.string.toast_send_mail_succeeded, Toast.LENGTH_LONG).show();
                AppSettings.setAuthNumber(activity.lockSettings.context, verificationCode);
                activity.startAuthNumberExpiry();
            } else {
                Toast.makeText(activity, R.string.toast_send_mail_failed, Toast.LENGTH_LONG).show();
                activity.clearAuthNumberExpiry();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        Activity activity = activityRef.get();
        if (activity != null) {
            SendingMailDialogFragment fragment = SendingMailDialogFragment.newInstance();
            fragment.show(activity.getSupportFragmentManager(), "sendingMailDialog");
        }
    }
}
