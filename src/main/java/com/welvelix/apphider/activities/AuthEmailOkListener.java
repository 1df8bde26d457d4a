/*
 * Passes the dialog-level OK callback on to AuthNumberClickListener, which holds the code check. A
 * new one is built on each click from the fragment and the dialog.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

import org.holoeverywhere.app.AlertDialog;

/**
 * OK of the forgot-by-email dialog: checks the entered code. Once the dialog is resumed its OK
 * button runs AuthNumberClickListener directly, which keeps the dialog open on a wrong code.
 */
final class AuthEmailOkListener implements DialogInterface.OnClickListener {
    final AuthEmailDialogFragment fragment;

    AuthEmailOkListener(AuthEmailDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The cast means this listener only suits dialogs built as AlertDialog; no clicked view is
        // at hand here, so null goes in its place.
        new AuthNumberClickListener(fragment, (AlertDialog) dialog).onClick(null);
    }
}
