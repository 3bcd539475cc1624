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

	/**
	 * The factory is ignored (see SQLiteDatabase.CursorFactory).
	 */
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		platform = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion,
					int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Opens (creating or upgrading as needed) the database for reading and writing. The password
	 * is ignored.
	 */
	public SQLiteDatabase getWritableDatabase(String password) {
		return new SQLiteDatabase(platform.getWritableDatabase());
	}

	/**
	 * Opens the database, writable if it can be. The password is ignored.
	 */
	public SQLiteDatabase getReadableDatabase(String password) {
		return new SQLiteDatabase(platform.getReadableDatabase());
	}

	/**
	 * Closes the open database, if any; the next get…Database call opens it again.
	 */
	public void close() {
		platform.close();
	}
}
