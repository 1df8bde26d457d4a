/*
 * Daemon thread that checks every half second whether the lock activity's ActivityWatcher still
 * reports it in front; when it does not, the thread finishes the activity on the UI thread. The
 * thread and the activity share the volatile stopped flag: the activity sets it to end the loop,
 * and the thread sets it itself after scheduling the finish, so the finish is scheduled only once.
 */
package com.welvelix.apphider.activities;

/**
 * Watches, while the lock screen is open, that it stays in front. When the user leaves it for
 * another app or the home screen, the lock screen is closed, so the next start is locked afresh
 * and nothing half typed is left behind. Ends when the lock screen sets {@link #stopped}.
 */
final class WatchdogThread extends Thread {
    private static final long POLL_MILLIS = 500L;

    final BaseLockActivity activity;
    volatile boolean stopped;

    WatchdogThread(BaseLockActivity activity) {
        super("LockWatchdog");
        this.activity = activity;
        // Daemon, so this thread never keeps the process alive.
        setDaemon(true);
    }

    @Override
    public final void run() {
        while (!stopped) {
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            ActivityWatcher watcher = activity.activityWatcher;
            // stopped is checked again after the sleep because the activity may have set it in the
            // meantime; a null watcher counts as being in front.
            if (!stopped && watcher != null && !watcher.isInFront()) {
                stopped = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be finishing by the user's or the system's
                        // doing, so finish is not called a second time.
                        if (!activity.isFinishing())
                            activity.finish();
                    }
                });
            }
        }
    }
}
