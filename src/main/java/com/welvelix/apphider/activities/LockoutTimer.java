/*
 * Counts down a lockout for BaseLockActivity, rewriting the prompt with the seconds left once per
 * second. When the countdown ends, it clears the wrong-attempt count and re-enables entry.
 */
package com.welvelix.apphider.activities;

import android.os.CountDownTimer;

import com.welvelix.apphidervfdgyrjhtere.R;

final class LockoutTimer extends CountDownTimer {

    final BaseLockActivity activity;

    LockoutTimer(BaseLockActivity activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.numWrongAttempts = 0;
        activity.updateUiForState(LockState.NeedToUnlock);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 29999 ms left shows as 29.
        int secondsCountdown = (int) (millisUntilFinished / 1000L);
        activity.promptText.setText(activity.getString(R.string.prompt_too_many_failed_confirmation_attempts_header, secondsCountdown));
    }
}
