/*
 * Fetches ActivityManager once in the constructor. It then scans the running process list for this
 * app's own pid and compares that process's importance.
 */
package com.welvelix.apphider.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells whether the lock screen's app is still the one the user sees, from the importance the
 * system gives its process.
 */
final class ActivityWatcher {
    private final ActivityManager activityManager;

    ActivityWatcher(BaseLockActivity activity) {
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * False once another app or the home screen has covered this app. When the system does not
     * tell, the app counts as in front.
     */
    final boolean isInFront() {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null)
            return true;

        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Android importance values grow as a process becomes less visible, so foreground and
            // visible processes pass this check and service or background processes fail it.
            if (process.pid == pid)
                return process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        }
        // If this process is not in the list, the app also counts as in front, as in the null
        // case.
        return true;
    }
}
