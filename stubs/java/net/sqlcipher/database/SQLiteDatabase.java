// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native
// library can't load on the JVM, so this replacement hands every call on to the platform's
// android.database.sqlite.SQLiteDatabase: the database file is NOT encrypted, and the key given to
// SQLiteOpenHelper is ignored.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/**
 * A handle on an open database, wrapping the platform database it delegates to.
 */
public class SQLiteDatabase {

	/**
	 * Named by SQLiteOpenHelper's constructor. The project always passes null; the stand-in has
	 * no use for a factory and opens plain platform cursors.
	 */
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase platform;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase platform) {
		this.platform = platform;
	}

	/**
	 * SQLCipher loads its native libraries here. The platform database needs none, so this does
	 * nothing.
	 */
	public static void loadLibs(Context context) {
	}

	public void execSQL(String sql) {
		platform.execSQL(sql);
	}

	public boolean isOpen() {
		return platform.isOpen();
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return wrap(platform.rawQuery(sql, selectionArgs));
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return wrap(platform.query(table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit));
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return wrap(platform.query(distinct, table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit));
	}

	/** The new row's id, or -1 on error. */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return platform.insert(table, nullColumnHack, values);
	}

	/** The number of rows changed. */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return platform.update(table, values, whereClause, whereArgs);
	}

	/** The number of rows deleted (all rows when whereClause is null). */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return platform.delete(table, whereClause, whereArgs);
	}

	public void close() {
		platform.close();
	}

	private static Cursor wrap(android.database.Cursor cursor) {
		return cursor == null ? null : new PlatformCursor(cursor);
	}

	/**
	 * A platform cursor seen as SQLCipher's Cursor type; every call goes to the platform cursor.
	 */
	private static final class PlatformCursor extends CursorWrapper implements Cursor {
		PlatformCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
