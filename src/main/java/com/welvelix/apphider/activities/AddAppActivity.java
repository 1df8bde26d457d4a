/*
 * Adds AppSelectFragment to R.id.fl_add_app and registers itself as that fragment's listener. The
 * fragment reports back through onAppsHidden, and a lock set up from here comes back through
 * onActivityResult.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welvelix.apphider.BackupHost.BackupService;
import com.welvelix.apphider.screens.AppSelectFragment;
import com.welvelix.apphider.screens.AppSelectionListener;
import com.welvelix.apphidervfdgyrjhtere.R;

import org.holoeverywhere.app.Activity;

/**
 * The add-app screen: hosts AppSelectFragment and closes once the picked apps are hidden, or after
 * the lock suggestion that may follow (request 27: a PIN was chosen).
 */
public class AddAppActivity extends Activity implements AppSelectionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_app);
		// Adds the fragment only on a fresh start: after recreation the fragment manager restores
		// the existing fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_add_app, new AppSelectFragment())
					.commit();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// This also runs for restored fragments, so the listener is set again on the new fragment
		// object after recreation.
		if (fragment instanceof AppSelectFragment) {
			((AppSelectFragment) fragment).listener = this;
		}
	}

	@Override
	public void onAppsHidden() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 27) {
			// ChooseLockPasswordActivity has stored the new PIN: back it up.
			if (resultCode == RESULT_OK) {
				startService(new Intent(this, BackupService.class));
			}
			// Finishes whatever the result, so cancelling the PIN screen also closes the add-app
			// screen.
			finish();
		}
	}
}
