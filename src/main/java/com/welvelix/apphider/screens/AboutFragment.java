package com.welvelix.apphider.screens;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welvelix.apphider.widget.MoreAppsGallery;
import com.welvelix.apphider.widget.OnAppClickListener;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Analytics;
import com.welvelix.common.CrossPromotion;
import com.welvelix.common.Logger;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

/**
 * About fragment
 */
public class AboutFragment extends Fragment implements OnAppClickListener {
	private static final Logger LOG = new Logger(AboutFragment.class
			.getSimpleName());

	private MoreAppsGallery moreAppsGallery;
	private TextView versionText;
	private TextView copyrightText;


	@Override
	public final void onAppClicked(String pkgName) {
		LOG.debug("==> onAppClicked, pkgName=" + pkgName);

		// Add analytics for clicking action of recommend apps.
		Analytics.sendEvent("promotion",
				"recommended_app_clicked",
				pkgName,
				0);

		CrossPromotion.openMarketPage(getSupportActivity(), pkgName,
				"AppHiderApp", "Banner",
				"CrossPromotion");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSupportActionBar().setTitle(getString(R.string.navigation_about));

		// getView() returns the layout inflated in onCreateView, which the fragment lifecycle runs
		// before onActivityCreated, so these lookups find their views.
		versionText = (TextView) getView().findViewById(R.id.tv_version);
		versionText.setOnClickListener(new VersionClickListener(this));

		moreAppsGallery = (MoreAppsGallery) getView().findViewById(
				R.id.more_apps_gallery);
		// The fragment itself receives gallery taps through onAppClicked.
		moreAppsGallery.setOnAppClickListener(this);

		copyrightText = (TextView) getView().findViewById(R.id.tv_copyright);
		copyrightText.setLongClickable(true);
		copyrightText.setOnLongClickListener(new CopyrightLongClickListener(
				this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about);
	}

	// show version information
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start rather than once, so the label is refilled each time the screen
		// becomes visible; versionText is already set because onActivityCreated precedes onStart.
		PackageManager pm = getSupportActivity().getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getSupportActivity()
					.getPackageName(), 0);
			String version = info.versionName;
			versionText.setText(getString(R.string.prompt_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the label keeps whatever text the layout gives it.
			LOG.warn(e.getMessage());
		}
	}

}
