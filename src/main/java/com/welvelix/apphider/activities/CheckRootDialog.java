/*
 * Shows a dialog offering a root-availability check, with a message parsed from HTML so its links
 * render. The positive button hands off to CheckNowClickListener and the negative button only
 * closes the dialog. The links become tappable once onStart gives the message view a link movement
 * method.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.TextView;

public final class CheckRootDialog extends DialogFragment {

    public static CheckRootDialog newInstance() {
        return new CheckRootDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getSupportActivity())
            .setTitle(R.string.dialog_title_check_root_available)
            .setMessage(Html.fromHtml(getString(R.string.dialog_content_check_root_available)))
            .setPositiveButton(R.string.btn_check_now, new CheckNowClickListener(this))
            .setNegativeButton(R.string.later, null)
            .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart, by which point the fragment has shown its dialog, so the
        // message view can be found.
        TextView messageText= (TextView)getDialog().findViewById(R.id.message);
        /** This allows the link to be clickable*/
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }
 }
