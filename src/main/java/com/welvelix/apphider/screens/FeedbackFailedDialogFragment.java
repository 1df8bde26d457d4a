/*
 * Shows a titled dialog with an OK button telling the user that sending feedback failed. The
 * button has no listener, so it only dismisses the dialog.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class FeedbackFailedDialogFragment extends DialogFragment
{
    public static FeedbackFailedDialogFragment newInstance() {
        return new FeedbackFailedDialogFragment();
    }
    
    public final Dialog onCreateDialog(final Bundle bundle) {
        return new AlertDialog.Builder(this.getSupportActivity()).setTitle(R.string.dialog_title_feedback_failed).setMessage(R.string.dialog_content_feedback_failed).setPositiveButton(R.string.ok, null).create();
    }
}
