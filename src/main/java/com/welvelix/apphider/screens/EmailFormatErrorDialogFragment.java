/*
 * Shows a dialog with an OK button when the entered feedback email address is not well formed. The
 * dialog is closed only by that button's default dismissal.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class EmailFormatErrorDialogFragment extends DialogFragment
{
    public static EmailFormatErrorDialogFragment newInstance() {
        return new EmailFormatErrorDialogFragment();
    }
    
    public final Dialog onCreateDialog(final Bundle bundle) {
        return new AlertDialog.Builder(this.getSupportActivity()).setMessage(R.string.dialog_content_email_format_error).setPositiveButton(R.string.ok, null).create();
    }
}
