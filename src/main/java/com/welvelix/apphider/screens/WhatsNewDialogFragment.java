/*
 * Shows a "what's new" dialog for a given version. DialogUtils builds it from the string array
 * resource and the version string.
 */
package com.welvelix.apphider.screens;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.DialogUtils;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class WhatsNewDialogFragment extends DialogFragment {
    public static WhatsNewDialogFragment newInstance(final String version) {
        final WhatsNewDialogFragment fragment = new WhatsNewDialogFragment();
        final Bundle arguments = new Bundle();
        // The version is kept in the fragment arguments, which the framework restores when it
        // recreates the fragment, so onCreateDialog can still read it then.
        arguments.putString("version", version);
        fragment.setArguments(arguments);
        return fragment;
    }
    
    public final Dialog onCreateDialog(final Bundle bundle) {
        return DialogUtils.createWhatIsNewDialog(this.getSupportActivity(), this.getResources().getStringArray(R.array.dialog_content_what_is_new), this.getArguments().getString("version"));
    }
}
