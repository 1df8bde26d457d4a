/*
 * Shows the security-question recovery dialog. newInstance keeps the question in the fragment
 * arguments, onCreateDialog builds an AlertDialog around the dialog_question_and_answer layout,
 * and onResume shows the question and takes over the OK button. Once QuestionAnswerClickListener
 * is installed, it alone decides when the dialog closes.
 */
package com.welvelix.apphider.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class QuestionAnswerDialogFragment extends DialogFragment {
    public static QuestionAnswerDialogFragment newInstance(String question) {
        QuestionAnswerDialogFragment instance = new QuestionAnswerDialogFragment();
        Bundle args = new Bundle();
        args.putString("question", question);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getSupportActivity()).inflate(R.layout.dialog_question_and_answer, null);
        Context context = new ContextThemeWrapper(getSupportActivity(), R.style.AppHider_Holo_Light_Dialog);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.ok, new QuestionAnswerOkListener(this))
                .setNegativeButton(R.string.cancel, null)
                .setTitle(R.string.dialog_forgot_title_question_and_answer)
                .create();

        // The view is set after create() with zero spacing on all four sides, so the layout fills
        // the dialog body without the default padding.
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        TextView questionTextView = (TextView) getDialog().findViewById(R.id.tv_forgot_pattern_question);
        String question = getArguments().getString("question");
        questionTextView.setText(question);
        EditText answerEditText = (EditText) getDialog().findViewById(R.id.et_forgot_pattern_answer);
        // Buttons exist only once the dialog is shown, so the listener is attached here rather
        // than in onCreateDialog. It receives the question view, the answer field and the dialog
        // so it can read them and dismiss the dialog itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new QuestionAnswerClickListener(this, questionTextView, answerEditText, dialog));
    }
}
