/*
 * Shows a titled dialog with an OK button telling the user that their feedback was sent. The
 * button has no listener, so tapping it only dismisses the dialog.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class FeedbackSucceededDialogFragment extends DialogFragment
{
    public static FeedbackSucceededDialogFragment newInstance() {
        return new FeedbackSucceededDialogFragment();
    }
    
    public final Dialog onCreateDialog(final Bundle bundle) {
        return new AlertDialog.Builder(this.getSupportActivity()).setTitle(R.string.dialog_title_feedback_succeeded).setMessage(R.string.dialog_content_feedback_succeeded).setPositiveButton(R.string.ok, null).create();
    }
}
