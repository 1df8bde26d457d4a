package sw.hook;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for an outside activity hook that is not part of this app: it only logs the
 * activities it is told about.
 */
public final class ActivityHook {
	public static void onActivityCreated(Activity activity) {
		Log.d("ActivityHook", "created " + activity.getClass().getName());
	}
}
