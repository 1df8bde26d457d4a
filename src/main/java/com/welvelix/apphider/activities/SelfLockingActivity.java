/*
 * Lock screen guarding this app itself, built on BaseLockActivity. It shows the app's own icon and
 * opens MainActivity once the credentials are verified or when no lock is configured. It simply
 * finishes on back or after a password is submitted.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;

import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Analytics;

public class SelfLockingActivity extends BaseLockActivity {

	@Override
	protected final void setupContent() {
		lockedAppIcon.setImageResource(R.drawable.ic_launcher);
	}

	@Override
	protected final boolean onCredentialsVerified() {
		// Launch main activity
		Intent intent = new Intent(SelfLockingActivity.this, MainActivity.class);
		
		// setFlags replaces all flags with NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return true;
	}

	@Override
	protected final void onNoLockConfigured() {
		// Launch main activity
		Intent intent = new Intent(SelfLockingActivity.this, MainActivity.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected final void onBackAction() {
		finish();
	}

	@Override
	protected final void onPasswordSubmitted() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Paired with activityStop in onStop, which is called before super.onStop.
		Analytics.activityStart(this);
	}

	@Override
	protected void onStop() {
		Analytics.activityStop(this);
		super.onStop();
	}
}
