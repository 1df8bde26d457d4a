package com.welvelix.apphider.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.MailSender;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphidervfdgyrjhtere.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;

final class SendMailTask extends AsyncTask {

    WeakReference activityRef;
    int verificationCode;

    SendMailTask(BaseLockActivity activity, int verificationCode) {
        activityRef = new WeakReference(activity);
        this.verificationCode = verificationCode;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        String address = ((String[]) aobj)[0];
        Activity activity = (Activity) activityRef.get();
        if (activity == null)
            return Boolean.valueOf(false);

        DecimalFormat df = new DecimalFormat("000000");

        String verificationCodeStr = df.format(verificationCode);
        boolean isSucceeded = MailSender.sendAuthMail(activity, address, verificationCodeStr);
        return Boolean.valueOf(isSucceeded);

    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean isSucceeded = (Boolean) obj;
        BaseLockActivity activity = (BaseLockActivity) activityRef.get();
        if (activity != null) {
            try {
                DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sendingMailDialog");
                if (fragment != null)
                    fragment.dismiss();

                fragment = (AuthEmailDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("authEmailDialog");
                if (fragment != null) {
                    AlertDialog dialog = (AlertDialog) (fragment).getDialog();
                    if (isSucceeded) {
                        ((Button) dialog.findViewById(R.id.btn_send_mail)).setText(R.string.dialog_forgot_button_request_number_again);
                        dialog.findViewById(R.id.ll_enter_number).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.et_auth_number).requestFocus();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                    }
                }
            } catch (IllegalStateException illegalstateexception) {
                BaseLockActivity.log.error(illegalstateexception.getMessage());
            }
            if (isSucceeded) {
                Toast.makeText(activity, R.string.toast_send_mail_succeeded, Toast.LENGTH_LONG).show();
                PinLockManager pinLockManager = activity.lockSettings;
                int code = verificationCode;
                AppSettings.setAuthNumber(pinLockManager.context, code);
                activity.beginLockout();
            } else {
                Toast.makeText(activity, R.string.toast_send_mail_failed, Toast.LENGTH_LONG).show();
                activity.clearLockout();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            SendingMailDialogFragment fragment = SendingMailDialogFragment.newInstance();
            fragment.show(activity.getSupportFragmentManager(), "sendingMailDialog");
        }
    }
}
