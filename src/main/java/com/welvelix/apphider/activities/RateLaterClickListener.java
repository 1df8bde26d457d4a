/*
 * Only the checkbox matters: when it is checked the rate prompt setting is turned off. Otherwise
 * the click changes nothing and the dialog just closes, leaving the prompt enabled for later
 * launches.
 */
package com.welvelix.apphider.activities;

import android.content.DialogInterface;

import com.welvelix.apphider.AppSettings;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.CheckBox;

/**
 * "Later": asks again on a later launch, unless "never show again" is checked.
 */
final class RateLaterClickListener implements DialogInterface.OnClickListener
{
	final RateRecommendationDialog fragment;
	private final CheckBox neverShowAgain;
	private final Activity activity;

	RateLaterClickListener(final RateRecommendationDialog fragment, final CheckBox neverShowAgain, final Activity activity)
	{
		this.fragment = fragment;
		this.neverShowAgain = neverShowAgain;
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// Read at click time, so the box's state at the moment Later is pressed decides.
		if (this.neverShowAgain.isChecked())
		{
			AppSettings.setRatePromptEnabled(this.activity, false);
		}
	}
}
