/*
 * Reports that hiding apps failed, using an HTML message whose links are made tappable in onStart.
 * OK goes to HideAppsFailedOkListener. Cancelling the dialog finishes the hosting activity, so
 * leaving it any way other than OK closes the whole screen.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.TextView;

public final class HideAppsFailedDialog extends DialogFragment {

    public static HideAppsFailedDialog newInstance() {
        return new HideAppsFailedDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside touch ends the activity rather than returning to it.
        getSupportActivity().finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getSupportActivity())
            .setTitle(R.string.dialog_title_hide_apps_failed)
            .setMessage(Html.fromHtml(getString(R.string.dialog_content_hide_apps_failed)))
     	   	.setPositiveButton(R.string.ok, new HideAppsFailedOkListener(this))
     	   	.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // By the time super.onStart returns, the dialog is shown and its message view exists.
        TextView messageText= (TextView)getDialog().findViewById(R.id.message);
        /** This allows the link to be clickable*/
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
