package com.welvelix.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of a promoted app, tagging the visit with where it came from.
 */
public final class CrossPromotion {
	private static final Logger LOG = new Logger(CrossPromotion.class.getSimpleName());

	private static final String MARKET_DETAILS = "market://details";
	private static final String WEB_DETAILS = "https://play.google.com/store/apps/details";

	private CrossPromotion() {
	}

	/**
	 * Opens the store page of pkgName through an ACTION_VIEW intent. The referrer carries
	 * utm_source, utm_medium and utm_campaign. Without a store app the store's web page is
	 * opened instead.
	 */
	public static void openMarketPage(Context context, String pkgName, String source, String medium, String campaign) {
		String referrer = "utm_source=" + Uri.encode(source)
				+ "&utm_medium=" + Uri.encode(medium)
				+ "&utm_campaign=" + Uri.encode(campaign);
		Intent intent = new Intent(Intent.ACTION_VIEW, buildDetailsUri(MARKET_DETAILS, pkgName, referrer));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			LOG.info("no store app, opening the web page for " + pkgName);
			intent.setData(buildDetailsUri(WEB_DETAILS, pkgName, referrer));
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LOG.warn("no app opens " + intent.getData());
		}
	}

	private static Uri buildDetailsUri(String base, String pkgName, String referrer) {
		return Uri.parse(base).buildUpon()
				.appendQueryParameter("id", pkgName)
				.appendQueryParameter("referrer", referrer)
				.build();
	}
}
