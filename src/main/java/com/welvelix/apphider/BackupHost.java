/*
 * Backs up and restores the app's database and settings on external storage. BackupService
 * checkpoints the database, copies its file and writes the settings as JSON grouped by type, for
 * example {"int":{"lock_type":1},"string":{...}}. restoreDatabase copies table rows from a backup
 * file into the open database, and restoreSettings rewrites the preferences. The singleton exists
 * only after initialize(), and getInstance() returns null before that. setupBackupFolder must run
 * before loadLockInfo, which reads the lock type and password from the backup.
 */
package com.welvelix.apphider;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.welvelix.apphider.data.AppDatabase;
import com.welvelix.common.FileUtils;
import com.welvelix.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a backup of the app's database and settings on external storage, so that they survive a
 * reinstall: &lt;backup folder&gt;/backup/apphider.db and &lt;backup folder&gt;/backup/preference.json
 * (the settings as JSON, grouped by value type).
 */
public final class BackupHost {
	public static final Logger log = new Logger(BackupHost.class.getSimpleName());

	static final String FOLDER_NAME = "AppHider";
	static final String BACKUP_SUBFOLDER = "backup";
	static final String PREFERENCE_FILE = "preference.json";

	private static final String TYPE_INT = "int";
	private static final String TYPE_LONG = "long";
	private static final String TYPE_FLOAT = "float";
	private static final String TYPE_BOOLEAN = "boolean";
	private static final String TYPE_STRING = "string";

	private static BackupHost instance;

	/** The backup folder on external storage, or null while external storage is unavailable. */
	public String backupFolderPath;

	private String password;
	private int passwordType;

	private BackupHost() {
	}

	public static synchronized void initialize() {
		// Repeated calls keep the first instance.
		if (instance == null) {
			instance = new BackupHost();
		}
	}

	public static synchronized BackupHost getInstance() {
		return instance;
	}

	/** Finds (and creates when missing) the backup folder on external storage. */
	public void setupBackupFolder() {
		// Callers must check backupFolderPath for null after this call.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			log.warn("External storage is not mounted, no backup folder");
			backupFolderPath = null;
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
		// An existing folder is kept; mkdirs runs only when it is missing.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			log.error("Cannot create backup folder " + folder);
			backupFolderPath = null;
			return;
		}
		backupFolderPath = folder.getAbsolutePath();
	}

	/** Reads the lock type and password that the backup's settings hold. */
	public void loadLockInfo() {
		// Reset first, so a missing folder or an unreadable file leaves 0 and null, not values
		// from an earlier call.
		password = null;
		passwordType = 0;
		if (backupFolderPath == null) {
			log.debug("[loadLockInfo] mBackupFolderPath is null!");
			return;
		}
		try {
			JSONObject settings = readJson(new File(new File(backupFolderPath, BACKUP_SUBFOLDER), PREFERENCE_FILE));
			JSONObject ints = settings.optJSONObject(TYPE_INT);
			JSONObject strings = settings.optJSONObject(TYPE_STRING);
			// A missing group or key gives type 0 and a null password.
			passwordType = ints == null ? 0 : ints.optInt(AppSettings.KEY_LOCK_TYPE, 0);
			password = strings == null ? null : strings.optString(AppSettings.KEY_PASSWORD, null);
		} catch (IOException e) {
			log.error("Cannot read backup settings", e);
		} catch (JSONException e) {
			log.error("Cannot read backup settings", e);
		}
	}

	public String getPassword() {
		return password;
	}

	public int getPasswordType() {
		return passwordType;
	}

	/**
	 * Replaces the rows of the app's tables with those of the backup's apphider.db. Works through
	 * SQL, so connections that are open on the database stay valid.
	 */
	public static boolean restoreDatabase(Context context, String backupPath) {
		File backupDb = new File(backupPath, AppDatabase.NAME);
		if (!backupDb.isFile()) {
			log.error("No database in " + backupPath);
			return false;
		}
		AppDatabase database = new AppDatabase(context);
		SQLiteDatabase db = database.helper.getWritableDatabase();
		try {
			// The path is bound as a parameter, so quotes or spaces in it need no escaping.
			db.execSQL("ATTACH DATABASE ? AS backup", new Object[] {backupDb.getAbsolutePath()});
			try {
				// One transaction keeps every statement on the connection the backup is attached to
				db.beginTransaction();
				try {
					List<String> tables = new ArrayList<String>();
					// Only tables present in both databases are copied, without the platform and
					// autoincrement bookkeeping tables; a table found only in the backup is
					// ignored.
					Cursor cursor = db.rawQuery("SELECT name FROM backup.sqlite_master WHERE type = 'table'"
							+ " AND name IN (SELECT name FROM main.sqlite_master WHERE type = 'table')"
							+ " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
					try {
						while (cursor.moveToNext()) {
							tables.add(cursor.getString(0));
						}
					} finally {
						cursor.close();
					}
					for (String table : tables) {
						db.execSQL("DELETE FROM main.\"" + table + "\"");
						// SELECT * copies columns by position, so both tables must have the same
						// column count; a mismatch throws SQLException, which is caught below and
						// ends the restore with false.
						db.execSQL("INSERT INTO main.\"" + table + "\" SELECT * FROM backup.\"" + table + "\"");
					}
					// Without this call endTransaction rolls everything back, so a failure at any
					// table leaves the current data unchanged.
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} finally {
				// Detaching runs after the transaction has ended, because SQLite refuses to detach
				// a database inside an open transaction.
				db.execSQL("DETACH DATABASE backup");
			}
			return true;
		} catch (SQLException e) {
			log.error("Cannot restore database", e);
			return false;
		} finally {
			database.helper.close();
		}
	}

	/** Replaces the app's settings with those of the backup's preference.json. */
	public static boolean restoreSettings(Context context, String backupPath) {
		try {
			JSONObject settings = readJson(new File(backupPath, PREFERENCE_FILE));
			// clear() in the same editor is applied before the puts at commit, so keys missing
			// from the backup are removed.
			SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit().clear();
			for (Iterator<String> types = settings.keys(); types.hasNext();) {
				String type = types.next();
				// A top-level value that is not an object throws JSONException, and the method
				// returns false without committing anything.
				JSONObject values = settings.getJSONObject(type);
				for (Iterator<String> keys = values.keys(); keys.hasNext();) {
					String key = keys.next();
					// Groups with an unknown type name are skipped.
					if (TYPE_INT.equals(type)) {
						editor.putInt(key, values.getInt(key));
					} else if (TYPE_LONG.equals(type)) {
						editor.putLong(key, values.getLong(key));
					} else if (TYPE_FLOAT.equals(type)) {
						// Floats are stored as JSON numbers (doubles) and narrowed back here.
						editor.putFloat(key, (float) values.getDouble(key));
					} else if (TYPE_BOOLEAN.equals(type)) {
						editor.putBoolean(key, values.getBoolean(key));
					} else if (TYPE_STRING.equals(type)) {
						editor.putString(key, values.getString(key));
					}
				}
			}
			// False when the preferences file could not be written.
			return editor.commit();
		} catch (IOException e) {
			log.error("Cannot read backup settings", e);
		} catch (JSONException e) {
			log.error("Cannot read backup settings", e);
		}
		return false;
	}

	private static JSONObject readJson(File file) throws IOException, JSONException {
		InputStream in = new FileInputStream(file);
		try {
			// Reads up to the file's length and stops early at end of stream; an empty file gives
			// "", which JSONObject rejects with JSONException.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int count = in.read(data, read, data.length - read);
				if (count < 0) {
					break;
				}
				read += count;
			}
			return new JSONObject(new String(data, 0, read, Charset.forName("UTF-8")));
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the backup: copies apphider.db and saves the settings as preference.json in the
	 * "backup" subfolder of the backup folder.
	 */
	public static class BackupService extends IntentService {

		public BackupService() {
			super("BackupService");
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			// Makes sure the singleton exists even when nothing else in this process created it.
			initialize();
			BackupHost host = getInstance();
			host.setupBackupFolder();
			if (host.backupFolderPath == null) {
				log.error("[doBackup] mBackupFolderPath is null!");
				return;
			}
			File backupFolder = new File(host.backupFolderPath, BACKUP_SUBFOLDER);
			try {
				// Opening the database creates it when the app has not used it yet. Changes still in
				// the write-ahead log are moved into the database file, so the copy holds them.
				AppDatabase database = new AppDatabase(this);
				Cursor checkpoint = database.helper.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
				// A rawQuery statement runs only when its cursor is stepped, so moveToFirst is
				// what actually performs the checkpoint.
				checkpoint.moveToFirst();
				checkpoint.close();
				// Closed before the copy, so no connection is writing to the file while it is
				// copied.
				database.helper.close();
				FileUtils.copy(getDatabasePath(AppDatabase.NAME), new File(backupFolder, AppDatabase.NAME));
				// The database is copied first; if that throws, the settings file is not written.
				writeSettings(new File(backupFolder, PREFERENCE_FILE));
				log.info("Backup written to " + backupFolder);
			} catch (IOException e) {
				log.error("Backup failed", e);
			} catch (JSONException e) {
				log.error("Backup failed", e);
			}
		}

		private void writeSettings(File file) throws IOException, JSONException {
			JSONObject settings = new JSONObject();
			// All five groups are always present, even when empty, so readers find each group
			// object.
			for (String type : new String[] {TYPE_INT, TYPE_LONG, TYPE_FLOAT, TYPE_BOOLEAN, TYPE_STRING}) {
				settings.put(type, new JSONObject());
			}
			for (Map.Entry<String, ?> entry : AppSettings.getPreferences(this).getAll().entrySet()) {
				Object value = entry.getValue();
				String type;
				if (value instanceof Integer) {
					type = TYPE_INT;
				} else if (value instanceof Long) {
					type = TYPE_LONG;
				} else if (value instanceof Float) {
					type = TYPE_FLOAT;
					// Widening to double makes 0.1f become 0.10000000149011612; restoreSettings
					// narrows it back to exactly 0.1f.
					value = ((Float) value).doubleValue();
				} else if (value instanceof Boolean) {
					type = TYPE_BOOLEAN;
				} else if (value instanceof String) {
					type = TYPE_STRING;
				} else {
					// Values of other types, such as string sets, are left out of the backup.
					log.warn("Setting not backed up: " + entry.getKey());
					continue;
				}
				settings.getJSONObject(type).put(entry.getKey(), value);
			}
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(settings.toString().getBytes(Charset.forName("UTF-8")));
			} finally {
				out.close();
			}
		}
	}
}
