// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteOpenHelper. SQLCipher's native
// library can't load on the JVM, so this replacement hands every call on to the platform's
// android.database.sqlite.SQLiteOpenHelper: the database file is NOT encrypted, and the password
// passed to getWritableDatabase/getReadableDatabase is ignored.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens, creates and upgrades a database through a platform helper, and passes its onCreate and
 * onUpgrade on to the subclass with the database wrapped as the stand-in SQLiteDatabase.
 */
public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper platform;
	/** The wrapper of the platform database last handed out, reused while it is the same one. */
	private SQLiteDatabase current;

	/**
	 * The factory is ignored (see SQLiteDatabase.CursorFactory).
	 */
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		platform = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(wrap(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion,
					int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Opens (creating or upgrading as needed) the database for reading and writing. The password
	 * is ignored.
	 */
	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		return wrap(platform.getWritableDatabase());
	}

	/**
	 * Opens the database, writable if it can be. The password is ignored.
	 */
	public synchronized SQLiteDatabase getReadableDatabase(String password) {
		return wrap(platform.getReadableDatabase());
	}

	/**
	 * Closes the open database, if any; the next get…Database call opens it again.
	 */
	public synchronized void close() {
		platform.close();
		current = null;
	}

	private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
		if (current == null || current.getPlatformDatabase() != db) {
			current = new SQLiteDatabase(db);
		}
		return current;
	}
}
