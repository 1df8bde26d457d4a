/*
 * Shows a message dialog with an OK button when feedback is sent with empty text. The button has
 * no listener, so tapping it only dismisses the dialog.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class NoAdviceDialogFragment extends DialogFragment
{
    public static NoAdviceDialogFragment newInstance() {
        return new NoAdviceDialogFragment();
    }
    
    public final Dialog onCreateDialog(final Bundle bundle) {
        return new AlertDialog.Builder(this.getSupportActivity()).setMessage(R.string.dialog_content_feedback_no_advice).setPositiveButton(R.string.ok, null).create();
    }
}
