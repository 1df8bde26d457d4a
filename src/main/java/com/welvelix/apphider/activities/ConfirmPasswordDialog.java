/*
 * Prompts for the PIN or password stored with a backup before it is restored. newInstance puts the
 * input type and the expected answer into the fragment arguments, which survive recreation.
 * onCreateDialog builds the dialog from the inflated layout. Once the dialog exists, onResume
 * configures the input field and replaces the OK button's click handler with
 * ConfirmPasswordClickListener, so a wrong entry does not close the dialog. Cancelling returns to
 * RestoreBackupDialog.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;

public final class ConfirmPasswordDialog extends DialogFragment {

    /**
     * The value 1 gives a masked numeric field for a PIN and 2 a masked text field for a password.
     * Any other value leaves the layout's default input settings.
     */
    public static ConfirmPasswordDialog newInstance(int type, String correctAnswer) {
        ConfirmPasswordDialog instance = new ConfirmPasswordDialog();

        Bundle args = new Bundle();

        args.putInt("type", type);
        args.putString("correctAnswer", correctAnswer);

        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RestoreBackupDialog.newInstance().show(getFragmentManager());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getSupportActivity());
        View v = inflater.inflate(R.layout.dialog_confirm_password, null);
        return new AlertDialog.Builder(getSupportActivity())
                .setTitle(R.string.dialog_title_confirm_password)
                .setView(v)
                .setPositiveButton(R.string.ok, new ConfirmPasswordOkListener(this))
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog is non-null here because the fragment created it in onCreateDialog and showed
        // it in onStart, which precedes onResume.
        AlertDialog d = (AlertDialog)getDialog();

        // Override default onclick behavior, to avoid auto dismiss
        final EditText passwordInput = (EditText)getDialog().findViewById(R.id.et_password);

        int type = getArguments().getInt("type");

        // For example, type 1 brings up a number keypad with dots in place of digits, while type 2
        // brings up a normal keyboard with masked text.
        if (type == 1) {
            passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER); //Number
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setHint(R.string.hint_confirm_pin);
        } else if (type == 2) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT); // Text
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setHint(R.string.hint_confirm_password);
        }

        final String correctAnswer = getArguments().getString("correctAnswer");

        Button okBtn = d.getButton(AlertDialog.BUTTON_POSITIVE);
        // A new listener is set on every resume. Setting it on the button directly bypasses the
        // dialog's own handling, so only a matching answer closes the dialog.
        okBtn.setOnClickListener(new ConfirmPasswordClickListener(this, passwordInput, correctAnswer, d));
    }
}
