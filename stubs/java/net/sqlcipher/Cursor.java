// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (SQLCipher's native library can't load
// on the JVM). It is the android.database.Cursor interface under SQLCipher's name; the stand-in
// SQLiteDatabase returns platform cursors wrapped as this type.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
