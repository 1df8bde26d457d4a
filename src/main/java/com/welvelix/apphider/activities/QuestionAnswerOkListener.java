/*
 * On a dialog-level OK, finds the question view and the answer field in the dialog. It passes
 * them, with the fragment and the dialog, to a new QuestionAnswerClickListener, which does the
 * check.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;

/**
 * OK of the forgot-by-question dialog: checks the answer. Once the dialog is resumed its OK
 * button runs QuestionAnswerClickListener directly, which keeps the dialog open on a wrong answer.
 */
final class QuestionAnswerOkListener implements DialogInterface.OnClickListener {
    final QuestionAnswerDialogFragment fragment;

    QuestionAnswerOkListener(QuestionAnswerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        // The views are looked up from the dialog on each click, so its layout must hold these
        // ids; if one is missing, null reaches the click listener.
        TextView questionView = (TextView) dialog.findViewById(R.id.tv_forgot_pattern_question);
        EditText answerText = (EditText) dialog.findViewById(R.id.et_forgot_pattern_answer);
        new QuestionAnswerClickListener(fragment, questionView, answerText, dialog).onClick(null);
    }
}
