/*
 * Wraps a SQLiteOpenHelper for schema version 1 of the database; its onCreate builds both tables
 * the first time the database is opened.
 */
package com.welvelix.apphider.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database "apphider.db": hidden_apps holds the apps this app has hidden, recent_apps
 * the history of recently used apps.
 */
public final class AppDatabase {
	public static final String NAME = "apphider.db";

	public final SQLiteOpenHelper helper;

	public AppDatabase(Context context) {
		// The application context is passed so the helper keeps no reference to the activity or
		// service that created this object.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// UNIQUE (package, activity) allows each launcher activity only once in
				// hidden_apps; icon is stored as a BLOB next to the label.
				db.execSQL("CREATE TABLE hidden_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL, activity TEXT NOT NULL, label TEXT, icon BLOB, UNIQUE (package, activity))");
				// recent_apps has no uniqueness constraint, so the same activity may appear in it
				// several times.
				db.execSQL("CREATE TABLE recent_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL, activity TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}
}
