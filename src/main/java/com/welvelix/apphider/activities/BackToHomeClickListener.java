/*
 * Starts the home activity and then finishes the lock activity, so the lock screen does not stay
 * on the back stack.
 */
package com.welvelix.apphider.activities;

import android.content.Intent;
import android.view.View;

/**
 * Leaves the lock screen for the home screen.
 */
final class BackToHomeClickListener implements View.OnClickListener {
    final BaseLockActivity activity;

    BackToHomeClickListener(BaseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home screen start from this activity's context in its own task instead
        // of inside this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
