/*
 * Shows a what's-new dialog for a version string passed as a fragment argument. DialogUtils builds
 * the dialog from the what-is-new string array resource.
 */
package com.welvelix.apphider.activities;

import android.os.Bundle;

import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.DialogUtils;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public final class WhatIsNewDialog extends DialogFragment
{
	public static WhatIsNewDialog newInstance(final String version)
	{
		WhatIsNewDialog f = new WhatIsNewDialog();
		Bundle args = new Bundle();
		// The version is kept in the arguments so it is still available if the framework recreates
		// the fragment.
		args.putString("version", version);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		String[] whatIsNewArray = this.getResources().getStringArray(R.array.dialog_content_what_is_new);
		return DialogUtils.createWhatIsNewDialog(getSupportActivity(), whatIsNewArray, this.getArguments().getString("version"));
	}
}
