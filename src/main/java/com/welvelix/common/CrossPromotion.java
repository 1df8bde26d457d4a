package com.welvelix.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of a promoted app, tagging the visit with where it came from.
 */
public final class CrossPromotion {
	private static final Logger LOG = new Logger(CrossPromotion.class.getSimpleName());

	private CrossPromotion() {
	}

	/**
	 * Opens the store page of pkgName through an ACTION_VIEW intent. The referrer carries
	 * utm_source, utm_medium and utm_campaign.
	 */
	public static void openMarketPage(Context context, String pkgName, String source, String medium, String campaign) {
		// Each value is encoded on its own so that an & or = inside it cannot end a field early; a
		// source of "a b" becomes "a%20b".
		String referrer = "utm_source=" + Uri.encode(source)
				+ "&utm_medium=" + Uri.encode(medium)
				+ "&utm_campaign=" + Uri.encode(campaign);
		// The whole referrer string then goes in as one query value, with its own & and = encoded
		// in turn, so it does not split the URI's query.
		Uri uri = Uri.parse("market://details").buildUpon()
				.appendQueryParameter("id", pkgName)
				.appendQueryParameter("referrer", referrer)
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LOG.warn("no app opens " + intent.getData());
		}
	}
}
