/*
 * Handles OK in the security-question dialog by passing the shown question and the typed answer to
 * BaseLockActivity.checkSecurityAnswer. A correct answer starts ChooseLockPasswordActivity for the
 * current lock type with request code 39 and closes the dialog. A wrong answer shakes the answer
 * field and keeps the dialog open for another try.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;

final class QuestionAnswerClickListener implements View.OnClickListener {
    final QuestionAnswerDialogFragment fragment;
    private final TextView questionView;
    private final EditText answerText;
    private final AlertDialog dialog;

    QuestionAnswerClickListener(QuestionAnswerDialogFragment fragment, TextView questionView, EditText answerText, AlertDialog dialog) {
        this.fragment = fragment;
        this.questionView = questionView;
        this.answerText = answerText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BaseLockActivity activity = (BaseLockActivity) fragment.getSupportActivity();
        String question = questionView.getText().toString();
        String answer = answerText.getText().toString();
        boolean checkResult = activity.checkSecurityAnswer(question, answer);
        if (checkResult) {
            Intent intent = null;
            // Type 1 resets a PIN and type 2 a password. For any other type nothing is started,
            // but the dialog still closes.
            if (activity.lockType == 1) {
                Toast.makeText(activity, R.string.toast_reset_lock_pin, Toast.LENGTH_LONG).show();
                intent = new Intent(activity, ChooseLockPasswordActivity.class);
                intent.putExtra("PasswordType", ChooseLockPasswordActivity.PASSWORD_TYPE_PIN);
            } else if (activity.lockType == 2) {
                Toast.makeText(activity, R.string.toast_reset_lock_password, Toast.LENGTH_LONG).show();
                intent = new Intent(activity, ChooseLockPasswordActivity.class);
                intent.putExtra("PasswordType", ChooseLockPasswordActivity.PASSWORD_TYPE_PASSWORD);
            }
            if (intent != null) {
                intent.putExtra("confirm_credentials", false);
                activity.startActivityForResult(intent, 39);
            }
            dialog.dismiss();
        } else {
            // Only this branch leaves the dialog open, because this listener replaced the
            // builder's one that would have closed it.
            Animation shake = AnimationUtils.loadAnimation(fragment.getSupportActivity(), R.anim.shake);
            answerText.startAnimation(shake);
        }
    }
}
