/*
 * Wraps one SQLCipher-encrypted database in a helper that a synchronized static factory builds
 * once and returns on each later call. Opening it through SQLiteOpenHelper creates the seven
 * tables whose DDL lives in PhoneTableCreate, and a schema version change drops and rebuilds them.
 * Every data method reopens the database with the same key, stores the handle in a static field
 * shared by all instances, then delegates to the SQLCipher call.
 */
package com.zalvevan.android.core.util.table;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvevan.android.furinsta.constant.CacheConstant;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Instances built through a public constructor with their own name or version still share the
 * static db handle with the singleton.
 */
public class MyDBHelper extends SQLiteOpenHelper {

    /**
     * Reassigned by every data method before use, so it holds whichever handle was opened last,
     * whatever instance opened it.
     */
    public static SQLiteDatabase db;
    private String sql;
    private static MyDBHelper dbHelper;
    private static final String DATABASE_NAME = "construction.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it, say from 3
     * to 4, makes the next open run onUpgrade.
     */
    private static final int VERSION = 3;
    
    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public MyDBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }
    
    public MyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }
    
    /**
     * Synchronized so two threads cannot both see null and build two helpers. loadLibs must run
     * before the first encrypted open, and the open itself triggers onCreate or onUpgrade, so the
     * tables exist before the helper is returned. Later calls ignore the context.
     */
    public synchronized static MyDBHelper getMyDBHelper(Context context) {
        if (dbHelper == null) {
        	SQLiteDatabase.loadLibs(context);
            dbHelper = new MyDBHelper(context);
        	db = dbHelper.getWritableDatabase(CacheConstant.KEYDEORE);
        }

        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        
        this.createAlltb(db);
    }
    
	public void createAlltb(SQLiteDatabase db){
		
		// Each statement is CREATE TABLE IF NOT EXISTS, so running this against an existing schema
		// changes nothing, including existing columns.
		db.execSQL(PhoneTableCreate.CREATEHOLIDAYTABLE);
        db.execSQL(PhoneTableCreate.CREATERIBAOTABLE);
        db.execSQL(PhoneTableCreate.CREATENORMALTABLE);
        db.execSQL(PhoneTableCreate.CREATETRAFFICTABLE);
        db.execSQL(PhoneTableCreate.CREATECOMMUTATIONTABLE);
        db.execSQL(PhoneTableCreate.CREATEJIECHUTABLE);
        db.execSQL(PhoneTableCreate.CREATEJINGSUANTABLE);
        
	}
	
	// Creates all tables on the writable database; the passed database is not used.
public void createAlltb2(SQLiteDatabase db){
		
		db = MyDBHelper.this.getWritableDatabase(CacheConstant.KEYDEORE);
		
		db.execSQL(PhoneTableCreate.CREATEHOLIDAYTABLE);
        db.execSQL(PhoneTableCreate.CREATERIBAOTABLE);
        db.execSQL(PhoneTableCreate.CREATENORMALTABLE);
        db.execSQL(PhoneTableCreate.CREATETRAFFICTABLE);
        db.execSQL(PhoneTableCreate.CREATECOMMUTATIONTABLE);
        db.execSQL(PhoneTableCreate.CREATEJIECHUTABLE);
        db.execSQL(PhoneTableCreate.CREATEJINGSUANTABLE);
        
	}
    /**
     * Drops first because the IF NOT EXISTS statements would keep old tables with old columns; as
     * a result every stored row in the seven tables is lost on any version change.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		this.dropTable(db);
		createAlltb(db);
    }
    
public void dropTable(SQLiteDatabase db){
		
		// onUpgrade passes the database that is still being opened, so it must be used directly
		if (db == null) {
			db = MyDBHelper.this.getWritableDatabase(CacheConstant.KEYDEORE); 
		}
		
		db.execSQL("DROP TABLE IF EXISTS "+ PhoneTableCreate.HOLIDAYTABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ PhoneTableCreate.RIBAOTABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ PhoneTableCreate.NORMALTABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ PhoneTableCreate.TRAFFICTABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ PhoneTableCreate.COMMUTATIONTABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ PhoneTableCreate.RENTARUSHAYUMONOKANRI);
        // Together with the RENTARUSHAYUMONOKANRI drop, these cover the same seven tables that
        // createAlltb builds.
        db.execSQL("DROP TABLE IF EXISTS "+ PhoneTableCreate.JINGSUANTABLE);
        
	}

    /**
     * Runs the statement text as given, with no argument binding.
     */
    public void createTable(String sql) {
    	
    	db = MyDBHelper.this.getWritableDatabase(CacheConstant.KEYDEORE); 

        db.execSQL(sql);
    }
    
    public void insert(String table, ContentValues values){
    	
    	db = MyDBHelper.this.getWritableDatabase(CacheConstant.KEYDEORE); 

        // With a null nullColumnHack, values must hold at least one column; the row id insert
        // returns is not passed back.
        db.insert(table, null, values);
    }
    
    public Cursor queryselect(String table ){
		db = MyDBHelper.this.getReadableDatabase(CacheConstant.KEYDEORE); 
		// Null columns and selection read every column of every row; the cursor stays open and
		// closing it falls to the caller.
		Cursor c = db.query(table, null, null, null, null, null, null,null);
		return c;
    }
    
    public Cursor queryselect(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit){
    	
		db = MyDBHelper.this.getReadableDatabase(CacheConstant.KEYDEORE); 
		
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		return c;
        
    }
    @SuppressLint("NewApi")
	public Cursor queryDistinctSelect(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit){
    	
		db = MyDBHelper.this.getReadableDatabase(CacheConstant.KEYDEORE); 
		
		// The leading true makes this SELECT DISTINCT, so rows equal in every requested column
		// come back once.
		Cursor c = db.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		return c;
        
    }
    
    public Cursor rawselectbysql(String sql, String[] selectionArgs ){
		db = MyDBHelper.this.getReadableDatabase(CacheConstant.KEYDEORE); 
		// Each ? in sql is bound, in order, to an entry of selectionArgs.
		Cursor c = db.rawQuery(sql, selectionArgs);
		return c;
    }
    
    public void deleteQufen(String table){

    	db = MyDBHelper.this.getWritableDatabase(CacheConstant.KEYDEORE); 
    	
        // A null where clause deletes every row; the table and its AUTOINCREMENT counter remain.
        db.delete(table, null, null);
    }
    
    public void delete(String table, String selection, String[] selectionArgs){

    	db = MyDBHelper.this.getWritableDatabase(CacheConstant.KEYDEORE); 
    	
        db.delete(table, selection, selectionArgs);
    }
    
    public void update(String table, ContentValues values, String whereClause, String[] whereArgs){

    	db = MyDBHelper.this.getWritableDatabase(CacheConstant.KEYDEORE); 
    	
        // A null whereClause applies values to every row.
        db.update(table, values, whereClause, whereArgs);
    }

	public SQLiteDatabase getDb() {
		// Null until getMyDBHelper or a data method has opened the database.
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		MyDBHelper.db = db;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public static int getVersion() {
		return VERSION;
	}
	
	
}
