/*
 * Hides launcher activities by disabling them through a root shell, and keeps one row per hidden
 * activity, with its label and icon as PNG bytes, so the hidden list can still be shown while the
 * activity is disabled. All database access goes through getDatabase, which shares one AppDatabase
 * per application context. Hiding and unhiding run the root command first and change the table
 * only when runAsRoot returned a non-null result, so a failed command leaves the records as they
 * were. refreshComponents then drops rows of uninstalled packages and kills the background home
 * app so it rereads the enabled activities.
 */
package com.welvelix.apphider;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvelix.apphider.data.AppDatabase;
import com.welvelix.common.Logger;

import java.io.ByteArrayOutputStream;

/**
 * Hides and unhides apps with root (`pm disable|enable <package>/<activity>` through su) and keeps
 * the hidden ones in the table hidden_apps of the app's database.
 */
public final class AppHelper {
	static final Logger log = new Logger(AppHelper.class.getSimpleName());
	private static final String TABLE = "hidden_apps";
	/**
	 * A row is identified by package and activity together; the bind arguments must be given in
	 * that order.
	 */
	private static final String WHERE_COMPONENT = "package = ? AND activity = ?";

	private static AppDatabase database;
	private static Context databaseContext;

	/**
	 * Synchronized so that concurrent first calls build only one AppDatabase; a call with a
	 * different application context replaces the cached one.
	 */
	static synchronized SQLiteDatabase getDatabase(Context context) {
		// Keying the cache on the application context means each activity passed in does not cause
		// a new AppDatabase, and no activity is held in the static field.
		Context appContext = context.getApplicationContext();
		if (database == null || databaseContext != appContext) {
			database = new AppDatabase(appContext);
			databaseContext = appContext;
		}
		return database.helper.getWritableDatabase();
	}

	/** The hidden apps, ordered by label: _id, package, activity, label, icon (PNG bytes). */
	public Cursor getHiddenAppsCursor(Context context) {
		// The caller owns the returned cursor and must close it.
		return getDatabase(context).query(TABLE, new String[] {"_id", "package", "activity", "label", "icon"},
				null, null, null, null, "label COLLATE NOCASE");
	}

	public static boolean isAppHidden(Context context, String packageName, String activityName) {
		Cursor cursor = getDatabase(context).query(TABLE, new String[] {"_id"}, WHERE_COMPONENT,
				new String[] {packageName, activityName}, null, null, null);
		try {
			// Any matching row counts, so duplicate rows still give true.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/** The component when the package manager knows the activity, enabled or not; else null. */
	public static ComponentName findComponent(PackageManager pm, String packageName, String activityName) {
		// The lookup passes GET_DISABLED_COMPONENTS, so an activity that is hidden, and therefore
		// disabled, is still found.
		return getActivityInfo(pm, packageName, activityName) != null
				? new ComponentName(packageName, activityName) : null;
	}

	public static AppInfo getAppInfo(PackageManager pm, String packageName, String activityName) {
		ActivityInfo activityInfo = getActivityInfo(pm, packageName, activityName);
		return activityInfo != null ? new AppInfo(pm, activityInfo) : null;
	}

	private static ActivityInfo getActivityInfo(PackageManager pm, String packageName, String activityName) {
		try {
			return pm.getActivityInfo(new ComponentName(packageName, activityName),
					PackageManager.GET_DISABLED_COMPONENTS);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package or activity becomes null, which findComponent and getAppInfo pass
			// on.
			return null;
		}
	}

	/**
	 * Enables the activity again and forgets it. When it is to be started afterwards and the
	 * hide-again reminder is on, it is remembered so the next start of the main screen offers to
	 * hide it again.
	 */
	public static boolean unhideApp(Context context, String packageName, String activityName, boolean startAfter) {
		// If the command fails, the row stays and the activity is still listed as hidden.
		if (RootChecker.runAsRoot(context, "pm enable '" + packageName + "/" + activityName + "'") == null) {
			return false;
		}
		getDatabase(context).delete(TABLE, WHERE_COMPONENT, new String[] {packageName, activityName});
		// The reminder is stored only when both hold; otherwise any earlier hide-again pair is
		// left untouched.
		if (startAfter && AppSettings.isHideAgainRemindEnabled(context)) {
			AppSettings.setHideAgainPackageName(context, packageName);
			AppSettings.setHideAgainActivityName(context, activityName);
		}
		return true;
	}

	/** Disables the app's activity and records it with its label and icon. */
	public static boolean hideAppWithRoot(Context context, AppInfo appInfo) {
		// The "package/activity" form names one component, so only this activity is disabled and
		// not the whole package.
		String component = appInfo.getPackageName() + "/" + appInfo.getActivityName();
		if (RootChecker.runAsRoot(context, "pm disable '" + component + "'") == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("package", appInfo.getPackageName());
		values.put("activity", appInfo.getActivityName());
		values.put("label", appInfo.getLabel());
		values.put("icon", toPng(appInfo.getIcon(context.getPackageManager())));
		// When the table's constraints report a conflict, the existing row is replaced instead of
		// the insert failing.
		getDatabase(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return true;
	}

	private static byte[] toPng(Drawable icon) {
		Bitmap bitmap;
		if (icon instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) icon).getBitmap();
		} else {
			// A drawable without an intrinsic size reports -1 (a ColorDrawable, for example), so
			// it is drawn at 48 by 48 pixels.
			int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
			int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, width, height);
			icon.draw(canvas);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless; the quality argument has no effect on it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** Forgets hidden apps whose package has been uninstalled meanwhile. */
	public static void refresh(Context context) {
		SQLiteDatabase db = getDatabase(context);
		PackageManager pm = context.getPackageManager();
		// Distinct packages only, so a package with three hidden activities is checked once.
		Cursor cursor = db.query(true, TABLE, new String[] {"package"}, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String packageName = cursor.getString(0);
				try {
					pm.getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					log.info("forget uninstalled " + packageName);
					// Removes every hidden activity of that package at once.
					db.delete(TABLE, "package = ?", new String[] {packageName});
				}
			}
		} finally {
			cursor.close();
		}
	}

	/** Restarts the home app in the background so it reads the enabled launcher activities again. */
	public static void refreshLauncher(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// Only the default home activity is resolved; when none is found, nothing is killed.
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(home, 0);
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// This only ends the launcher's process while it is in the background.
			am.killBackgroundProcesses(resolveInfo.activityInfo.packageName);
		}
	}

	/** After launcher components changed state: the records and the launcher catch up. */
	public static void refreshComponents(Context context) {
		// The records are brought up to date before the launcher is restarted.
		refresh(context);
		refreshLauncher(context);
	}
}
