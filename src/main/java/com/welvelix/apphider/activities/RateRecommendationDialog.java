/*
 * Builds the rate-recommendation dialog from an inflated checkbox layout: a message, a
 * never-show-again checkbox, a rate-now button handled by RateNowClickListener and a later button
 * handled by RateLaterClickListener. RateLaterClickListener receives the checkbox so it can read
 * its state. The checkbox listener is attached after create() because it needs the built dialog to
 * relabel the negative button.
 */
package com.welvelix.apphider.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.TextView;

public final class RateRecommendationDialog extends DialogFragment
{
	public static RateRecommendationDialog newInstance()
	{
		return new RateRecommendationDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Activity activity = getSupportActivity();

		// inflates custom view
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view is handed to the dialog builder through
		// setView, which attaches it.
		View content = inflater.inflate(R.layout.dialog_with_checkbox, null);

		final CheckBox cb = (CheckBox)content.findViewById(R.id.cb_never_show_again);
		final TextView tv = (TextView)content.findViewById(R.id.tv_content);
		// The shared layout carries no message of its own, so this dialog sets its text here.
		tv.setText(R.string.dialog_content_rate_recommendation);

		// build the dialog
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_rate_recommendation).setView(content).setPositiveButton(R.string.btn_rate_now, new RateNowClickListener(this, activity)).setNegativeButton(R.string.later, new RateLaterClickListener(this, cb, activity)).create();
		cb.setOnCheckedChangeListener(new RateRecommendationCheckListener(this, dialog));

		return dialog;
	}
}
