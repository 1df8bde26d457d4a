/*
 * Switches the launcher name of the app by enabling one activity alias of the app's package and
 * disabling the rest.
 */
package com.welvelix.apphider.screens;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.welvelix.apphidervfdgyrjhtere.R;

public final class LauncherAliasManager {
    /**
     * An index selects both an alias here and a name in R.array.dialog_content_app_names. Any
     * index passed in must be valid for both arrays, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public static String[] activityAliases = new String[] { "activities.SelfLockingActivity", "activities.AliasLauncherActivity01", "activities.AliasLauncherActivity02", "activities.AliasLauncherActivity03" };
    public static String getAppName(final Context context, final int i) {
        return context.getResources().getStringArray(R.array.dialog_content_app_names)[i];
    }
    // Enables the chosen launcher alias and disables all others, without killing the app
    public static boolean applyAppName(final Context context, final int i) {
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        // The chosen alias is enabled before the others are disabled, so at no point in this
        // sequence are all aliases disabled together.
        packageManager.setComponentEnabledSetting(new ComponentName(context, packageName + "." + LauncherAliasManager.activityAliases[i]), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (int j = 0; j < LauncherAliasManager.activityAliases.length; ++j) {
            if (j != i) {
                packageManager.setComponentEnabledSetting(new ComponentName(context, packageName + "." + LauncherAliasManager.activityAliases[j]), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        // Always returns true. A failure inside PackageManager shows up only as an exception.
        return true;
    }
}
