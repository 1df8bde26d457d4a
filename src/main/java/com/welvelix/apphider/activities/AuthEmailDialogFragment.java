/*
 * Shows the recovery dialog for a forgotten lock that works by emailed code. newInstance keeps the
 * recovery address in the fragment arguments, and onCreateDialog builds an AlertDialog from the
 * dialog_auth_email layout. onResume then fills in the address and wires up the buttons. The
 * number-entry row and the OK button appear only while the host BaseLockActivity reports a
 * still-valid auth number. SendMailTask reveals them again after a successful send.
 */
package com.welvelix.apphider.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class AuthEmailDialogFragment extends DialogFragment {
    /**
     * The address is kept in the arguments under "emailAddress" so it survives the fragment being
     * recreated, and onResume reads it back under the same key.
     */
    public static AuthEmailDialogFragment newInstance(String emailAddress) {
        AuthEmailDialogFragment instance = new AuthEmailDialogFragment();
        Bundle args = new Bundle();
        args.putString("emailAddress", emailAddress);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getSupportActivity()).inflate(R.layout.dialog_auth_email, null);
        // The view above is inflated with the plain activity context, while the builder gets a
        // themed wrapper, so the dialog style applies to the dialog frame and buttons.
        Context context = new ContextThemeWrapper(getSupportActivity(), R.style.AppHider_Holo_Light_Dialog);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.ok, new AuthEmailOkListener(this))
                .setNegativeButton(R.string.cancel, null)
                .setTitle(R.string.dialog_forgot_title_email)
                .setView(view)
                .create();

        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AlertDialog dialog = (AlertDialog) getDialog();

        TextView emailTextView = (TextView) dialog.findViewById(R.id.tv_email);
        String emailAddress = getArguments().getString("emailAddress");
        emailTextView.setText(emailAddress);

        Button sendMailButton = (Button) dialog.findViewById(R.id.btn_send_mail);
        sendMailButton.setOnClickListener(new SendMailClickListener(this));

        // getButton only returns a button once the dialog has been shown, so the positive button's
        // listener is replaced here rather than in onCreateDialog. With AuthNumberClickListener in
        // charge, a wrong number no longer closes the dialog.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new AuthNumberClickListener(this, dialog));

        BaseLockActivity activity = (BaseLockActivity) getSupportActivity();
        int authNumber = activity.getValidAuthNumber();
        // getValidAuthNumber returns 0 once the stored expiry has passed, so zero means no code
        // has been sent recently. In that case only the request button is offered.
        if (authNumber <= 0) {
            sendMailButton.setText(R.string.dialog_forgot_button_request_number);
            positiveButton.setVisibility(View.GONE);
            dialog.findViewById(R.id.ll_enter_number).setVisibility(View.GONE);
        } else {
            sendMailButton.setText(R.string.dialog_forgot_button_request_number_again);
            positiveButton.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.ll_enter_number).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.et_auth_number).requestFocus();
        }
    }
}
