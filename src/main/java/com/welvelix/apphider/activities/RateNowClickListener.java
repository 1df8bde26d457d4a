/*
 * Turns the rate prompt off first, then opens a market link for this package. The setting is
 * therefore off even when no app can handle the link.
 */
package com.welvelix.apphider.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welvelix.apphider.AppSettings;

import org.holoeverywhere.app.Activity;

/**
 * "Rate now": opens the app's store page and stops further rate prompts.
 */
final class RateNowClickListener implements DialogInterface.OnClickListener
{
	final RateRecommendationDialog fragment;
	private final Activity activity;

	RateNowClickListener(final RateRecommendationDialog fragment, final Activity activity)
	{
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		AppSettings.setRatePromptEnabled(this.activity, false);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName()));
		try
		{
			// With no handler for market links, startActivity throws ActivityNotFoundException;
			// the catch only logs it through MainActivity's logger, and the dialog still closes.
			this.activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			MainActivity.log.warn("No store app to rate with");
		}
	}
}
