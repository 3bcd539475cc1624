/*
 * Keeps the app's local data in one SQLCipher-encrypted database: attendance rows, leave requests,
 * master lists such as organizations, sites, job types, departments and positions, a cached user
 * table, chat threads and messages, and tutorial progress. getMySQLiteOpenHelper builds the single
 * helper instance, loads the native libraries and opens the database with the key from
 * CacheConstant. Every other method goes through that instance and stores the handle it gets in
 * the shared static sqlitedb. Tables are created once in onCreate through createAllTable. The data
 * methods are thin insert, update, delete-all and select-to-bean wrappers, grouped by table. No
 * table declares a unique key besides its autoincrement id, so a list is replaced by a delete-all
 * call followed by inserts, and inserting the same values twice yields two rows.
 */
package com.zalvevan.android.furinsta.tools;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalvevan.android.furinsta.bean.Bumen;
import com.zalvevan.android.furinsta.bean.ChichuPinInfo;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.bean.Employ;
import com.zalvevan.android.furinsta.bean.GongshiInfo;
import com.zalvevan.android.furinsta.bean.GroupInfoModel;
import com.zalvevan.android.furinsta.bean.Holiday;
import com.zalvevan.android.furinsta.bean.HuiSheInfo;
import com.zalvevan.android.furinsta.bean.MessageList;
import com.zalvevan.android.furinsta.bean.MsagyouNaiyou;
import com.zalvevan.android.furinsta.bean.Mtsesu;
import com.zalvevan.android.furinsta.bean.Position;
import com.zalvevan.android.furinsta.bean.QinDai;
import com.zalvevan.android.furinsta.bean.QinDaiQuFen;
import com.zalvevan.android.furinsta.bean.QuyinHuiSheInfo;
import com.zalvevan.android.furinsta.bean.Shenpizhe;
import com.zalvevan.android.furinsta.bean.SheyouWuInfo;
import com.zalvevan.android.furinsta.bean.ShuXingInfo;
import com.zalvevan.android.furinsta.bean.Subject;
import com.zalvevan.android.furinsta.bean.TransPortInfo;
import com.zalvevan.android.furinsta.bean.User;
import com.zalvevan.android.furinsta.bean.XhatInfo;
import com.zalvevan.android.furinsta.bean.XianChangInfo;
import com.zalvevan.android.furinsta.bean.ZhizhongInfo;
import com.zalvevan.android.furinsta.constant.CacheConstant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Table and column names are written out as literals in createAllTable and dropAllTable, while the
 * query methods build their SQL from the constants below. A rename therefore has to be made in
 * both places, or queries will address a table or column the schema does not have.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * File name of the encrypted database; reopening existing data needs this name together with
	 * the same key, because SQLCipher cannot read the file with any other key.
	 */
	public static final String DATABASE_NAME = "ikintai.db";
	/**
	 * Schema version handed to the open helper. Raising it sends existing installs through
	 * onUpgrade, which only logs, so new tables or columns would not reach them unless
	 * createAllTable runs again; its IF NOT EXISTS clauses add missing tables but never add
	 * columns to existing ones.
	 */
	public static final int VERSION = 1;
	/**
	 * Shared handle to the open database, set when the helper is first built and then reassigned
	 * by each data method before it runs SQL. Code reading this field directly gets whatever
	 * handle the most recent call stored.
	 */
	public static SQLiteDatabase sqlitedb;
	public static final String TABLE_NAME = "shenpi_table";
	public static final String ID = "id";
	public static final String MSG_ID = "msg_id";
	public static final String ADDR_GRP_ID = "addr_grp_id";
	public static final String SUBMSG_ID = "submsg_id";
	public static final String ADDR_GRP_NM = "addr_grp_nm";
	public static final String MANAGERID = "managerid";
	public static final String CATALOG_ID = "catalog_id";
	public static final String USERIDS = "userids";
	public static final String RECEIVER_ID = "receiver_id";
	public static final String USERID = "userID";
	public static final String SENDUSERID = "senduserid";
	public static final String SENDUSERNAME = "sendusername";
	public static final String USERNAME = "userName";
	public static final String CONTENT = "content";
	public static final String GROUPID = "groupid";
	public static final String APPID = "appid";
	public static final String FUNCTID = "functid";
	public static final String STEPID = "stepid";
	public static final String SEND_DT = "send_dt";
	public static final String SEND_FLG = "send_flg";
	public static final String KAISHA_ID = "kaisha_id";
	public static final String BUMEN_ID = "bumen_id";
	public static final String YAKUWARI_ID = "yakuwari_id";
	public static final String SY_ID = "sy_id";
	public static final String UNREAD_COUNT = "unread_count";
	public static final String SEND_TM = "send_tm";
	/**
	 * Column of muser_tbl, spelled shozouku_id. It is a different string from SHOZOKU_ID, the
	 * shozuku_id column of m_shozoku, so the two constants cannot be swapped; getUserbumenid
	 * filters users on this one.
	 */
	public static final String M_SHOZOKU_ID = "shozouku_id";
	public static final String SUBJECT = "subject";
	public static final String T_GEMBA_SAG = "t_gemba_sag";
	public static final String TASK_ID = "task_id";
	public static final String HOLSENDFLG = "holsendflg";
	public static final String CONTACT_PERSON = "contact_person";
	public static final String TASK_OUTPUT = "task_output";
	public static final String TASK_DETAIL = "task_detail";
	/**
	 * STARTTIME and ENDTIME map to the qindai_table columns chuqintime and tuiqintime, which
	 * addQindaiInfo and the attendance update methods write and getQindaiInfo reads back.
	 */
	public static final String STARTTIME = "chuqintime";
	public static final String ENDTIME = "tuiqintime";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
	public static final String SENDDATE = "senddate";
	public static final String SENDFLG = "sendflg";
	public static final String WEEKDAY = "weekday";
	public static final String HID = "hid";
	public static final String IS_READ = "is_read";
	public static final String LOGINID = "loginId";
	public static final String YAKUSHOU = "yakushou";
	public static final String SEXUAL = "sexual";
	public static final String YAKUWARI_NM = "yakuwari_nm";
	public static final String KOYOU_KBN_NM = "koyou_kubun_nm";
	public static final String QINWUDATE = "qinwudate";
	public static final String QINDAIQUFEN = "qindaiqufen";
	public static final String ZHIXINGREASON = "zhixingreason";
	public static final String ZHIGUIREASON = "zhiguireason";
	public static final String SHENPIZHEID = "shenpizheID";
	public static final String SHENPIZHENAME = "shenpizheName";
	/**
	 * qindai_table holds per-user daily attendance rows, while QINDAITABLE names qindaitable, a
	 * separate id/name list read by getQinDaiqufen; the two table names differ only by an
	 * underscore.
	 */
	public static final String QDTABLE_NAME = "qindai_table";
	public static final String QINDAITABLE = "qindaitable";
	public static final String QINDAIID = "qindaiid";
	public static final String QINDAINM = "qindainm";
	public static final String HUISHENAME = "huisheName";
	public static final String HUISHEID = "huisheID";
	public static final String HUISHE_TABLE = "huishe_table";
	public static final String XIANCHANGNAME = "xianchangName";
	public static final String XIANCHANGID = "xianchangID";
	public static final String XIANCHANG_TBL = "xianchang_tbl";
	public static final String ZHIZHONGNAM = "zhizhongName";
	public static final String ZHIZHONGID = "zhizhongID";
	public static final String ZHIZHONG_TBL = "zhizhong_tbl";
	public static final String SHUXINGNAME = "shuxingName";
	public static final String SHUXINGID = "shuxingID";
	public static final String SHUXING_TBL = "shuxing_tbl";
	public static final String HOLIDAY = "holiday_table";
	public static final String SHINSEI_DATE = "shinsei_date";
	public static final String SHINSE_DATE2 = "shinse_date2";
	public static final String SHINSEI_USER_ID = "shinsei_user_id";
	public static final String SHINSEI_RIYUU = "shinsei_riyuu";
	public static final String SHINSEI_NAIYOU = "sheinsei_naiyou";
	public static final String CANCEL_FLG = "cancel_flg";
	public static final String SYOUNIN_IRAI_ID = "syounin_irai_id";
	public static final String APPLY_STATE = "apply_state";
	public static final String SYOUNIN_STATE = "syounin_state";
	public static final String SYOUNIN_ID = "syounin_id";
	// ---------------------------------------------------------------- suggestion_tbl
	public static final String SUGGESTION_TBL = "suggestion_tbl";
	public static final String SUGGESTION_TXT = "suggstion_txt";
	public static final String TRANSPORTNAME = "transportName";
	public static final String TRANSPORTID = "transportID";
	public static final String TRANSPORT_TBL = "transport_tbl";

	public static final String CHICHUPINNAME = "chichupinName";
	public static final String CHICHUPINID = "chichupinID";
	public static final String CHICHUPIN_TBL = "chichupin_tbl";

	/**
	 * Columns of xianchang_tbl: xianchangcomps holds the organization id that
	 * getXianCahngListByHSID filters on, and the two date columns bound the range that
	 * getXianCahngListByHSID2 tests.
	 */
	public static final String XIANCHANGCOMPS = "xianchangcomps";
	public static final String XIANCHANGSTDATE = "xianchangstdate";
	public static final String XIANCHANGENDATE = "xianchangendate";
	public static final String BUMEN_TBL = "bumen_tbl";
	public static final String BUMEN_NM = "bumen_nm";
	// ----------------------------------------- 经费科目 --------------------------------------
	public static final String KEIHIKAMOKU = "heihi_kamoku";
	public static final String KAMOKUID = "kamoku_id";
	public static final String KAMOKUNAME = "kamoku_name";
	public static final String GONGSHI_TBL = "gongshi_tbl";
	public static final String GONGSHI_ID = "gongshi_id";
	public static final String GONGSHI_NAME = "gongshi_name";
	public static final String SHEYOUWU_TBL = "sheyouwu_tbl";
	public static final String SHEYOUWUID = "sheyouwuID";
	public static final String SHEYOUWUNAME = "sheyouwuName";
	// ----------------------------------------- user --------------------------------------
	public static final String M_USER = "muser_tbl";
	public static final String M_USERID = "user_id";
	public static final String M_USERNAME = "user_name";
	public static final String USERHOLIDAYS = "userholidays";
	public static final String USERHUISHEIDS = "userhuisheIDs";
	public static final String LASTNAME = "lastname";
	public static final String FIRSTNAME = "firstname";
	public static final String PHOTO = "photo";
	// 夜遅く時間
	public static final String M_SAGYOU_TIME = "m_sagyou_time";
	public static final String SAGYOU_ID = "sagyou_id";
	public static final String TIME = "time";
	public static final String M_SAGYOU_NAIYOU = "msagyou_naiyou";
	public static final String KEY_SAGYOU_ID = "keySagyouId";
	public static final String KEY_SAGYOU_NM = "keySagyouNm";
	public static final String KEY_KANRI_ID = "keykanriid";
	// ----------------------------------------- 现场引组织 --------------------------------------
	public static final String QUYIN_HUISHE_TABLE = "quyin_huishe_table";
	public static final String QUYIN_HUISHEID = "quyin_huisheID";
	public static final String QUYIN_HUISHENAME = "quyin_huisheName";
	// ----------------------------------------- 最大同时聊数 --------------------------------------
	public static final String M_TSESU = "m_tsesu";
	public static final String MAX_COMMU = "maxCommu";
	// ----------------------------------------- 所属所属 --------------------------------------
	public static final String M_SHOZOKU = "m_shozoku";
	/**
	 * Column of m_shozoku, spelled shozuku_id; compare M_SHOZOKU_ID, the shozouku_id column of
	 * muser_tbl.
	 */
	public static final String SHOZOKU_ID = "shozuku_id";
	public static final String SHOZOKU_NM = "shozoku_nm";
	// ----------------------------------------- 职务表 --------------------------------------
	public static final String M_YAKUWARI = "m_yakuwari";
	// ----------------------------------------- 雇佣区分 --------------------------------------
	public static final String M_KOYOU_KUBUN = "m_koyou_kubun";
	public static final String KOYOU_KBN_ID = "koyou_kubun_id";

	// ----------------------------------------- 考勤区分汇总表 --------------------------------------
	public static final String KINTAIMST = "kintaimst";
	public static final String KINTAI_KBN_ID = "kintai_kbn_id";
	public static final String KINTAI_KBN_NAME = "kintai_kbn_name";
	// --------------------------------------------聊天相关-----------------------------------------
	public static final String CHATINFO = "chatinfo";
	public static final String CHATDETAIL = "chatdetail";
	public static final String USERIMAGEINFO = "userImageInfo";
	public static final String GROUPINFO = "groupinfo";
	public static final String HISTORYCHAT = "historychat";
	public static final String GUIDRECORD = "guidrecord";
	public static final String DANDAZEID = "dandazeid";
	public static final String DANDAZEIMAGE = "dandazeimage";
	public static final String TAISHOKU_FLG = "taishoku_flg";
	public static final String KINMU_DATE = "kinmu_date";
	/**
	 * The one helper instance, created lazily by getMySQLiteOpenHelper. Every data method
	 * dereferences it, so calling any of them before that factory has run throws
	 * NullPointerException.
	 */
	private static MySQLiteOpenHelper mySQLiteOpenHelper;
	/**
	 * Column of chatinfo that getchatInfoList sorts on first. Neither insertchatInfo nor
	 * updatechatInfo writes it, so it stays NULL unless a caller sets it through the generic
	 * insert or update methods.
	 */
	public static final String UPSHOW = "upshow";

	/**
	 * Private, so instances come only from getMySQLiteOpenHelper; the null argument selects the
	 * default cursor factory.
	 */
	private MySQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * Returns the process-wide helper, creating it on the first call. Being synchronized, two
	 * threads starting together cannot both build an instance or load the native libraries twice.
	 * The context passed on the first call is the one the helper keeps; contexts passed later are
	 * ignored.
	 */
	public static synchronized MySQLiteOpenHelper getMySQLiteOpenHelper(Context context) {
		if (mySQLiteOpenHelper == null) {
			// SQLCipher's native code must be loaded before any database object is opened, so this
			// call comes before both the constructor and getWritableDatabase.
			SQLiteDatabase.loadLibs(context);
			mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
			// Opening the database here makes onCreate run on a fresh install, so every table
			// exists before any data method is called.
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		}
		return mySQLiteOpenHelper;
	}

	/**
	 * Runs only when the database file is first created, and builds the full schema through
	 * createAllTable.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTable(db);
	}

	/**
	 * Only logs; no migration happens, so existing tables keep their old columns after a version
	 * bump.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVerson, int newVerson) {
		Log.e("chikuro", "onUpgrade");
	}

	/**
	 * Creates every table the class uses. Each statement has IF NOT EXISTS, so calling it again on
	 * a populated database leaves existing tables and rows alone and only adds tables that are
	 * missing. A null or closed handle is replaced by one opened through the helper instance,
	 * which therefore must already exist.
	 */
	public void createAllTable(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			db = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);

		// Every table gets an INTEGER PRIMARY KEY AUTOINCREMENT id. All other columns are plain
		// text or date typed with no NOT NULL or UNIQUE constraints, so duplicates and NULLs are
		// accepted everywhere.
		String strSQL = "CREATE TABLE IF NOT EXISTS shenpi_table ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "shenpizheID text,"
				+ "shenpizheName text );";
		db.execSQL(strSQL);
		String strSQL1 = "CREATE TABLE IF NOT EXISTS qindai_table ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "userID text,"
				+ "userName text," + "qinwudate text," + "weekday text,"
				+ "qindaiqufen text," + "chuqintime text," + "tuiqintime text ,"
				+ "zhixingreason text," + "zhiguireason text" + ");";
		db.execSQL(strSQL1);
		// 组织
		String strSQL2 = "CREATE TABLE IF NOT EXISTS huishe_table ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "huisheID text,"
				+ "huisheName text" + ");";
		db.execSQL(strSQL2);
		// 现场
		String strSQL3 = "CREATE TABLE IF NOT EXISTS xianchang_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "xianchangID text,xianchangName text,"
				+ "xianchangcomps text," + "xianchangstdate date,"
				+ "xianchangendate date" + ");";
		db.execSQL(strSQL3);
		// 职种
		String strSQL4 = "CREATE TABLE IF NOT EXISTS zhizhong_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "zhizhongID text,zhizhongName text" + ");";
		db.execSQL(strSQL4);
		// 属性
		String strSQL5 = "CREATE TABLE IF NOT EXISTS shuxing_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "shuxingID text,shuxingName text" + ");";
		db.execSQL(strSQL5);
		// 休假
		String strSQL6 = "CREATE TABLE IF NOT EXISTS holiday_table ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "hid text,"
				+ "shinsei_date text," + "shinse_date2 text,"
				+ "shinsei_user_id text," + "shinsei_riyuu text,"
				+ "sheinsei_naiyou text," + "cancel_flg text,"
				+ "syounin_irai_id text," + "apply_state text,"
				+ "syounin_state text," + "syounin_id text," + "holsendflg text"
				+ " );";
		db.execSQL(strSQL6);
		// ---------------------------------------------- 意见箱
		String strSQL7 = "CREATE TABLE IF NOT EXISTS suggestion_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "userID text,"
				+ "suggstion_txt text," + "senddate text," + "sendflg text"
				+ " );";
		db.execSQL(strSQL7);
		// ----------------------------------------------交通机关
		String strSQL8 = "CREATE TABLE IF NOT EXISTS transport_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "transportID text," + "transportName text" + ");";
		db.execSQL(strSQL8);
		String strSQL9 = "CREATE TABLE IF NOT EXISTS heihi_kamoku ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "kamoku_id TEXT,"
				+ "kamoku_name TEXT" + ")";
		db.execSQL(strSQL9);
		String strSQL10 = "CREATE TABLE IF NOT EXISTS chichupin_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "chichupinID TEXT,"
				+ "chichupinName TEXT" + ")";
		db.execSQL(strSQL10);
		String strSQL11 = "CREATE TABLE IF NOT EXISTS sheyouwu_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "sheyouwuID TEXT,"
				+ "sheyouwuName TEXT" + ")";
		db.execSQL(strSQL11);
		String strSQL12 = "CREATE TABLE IF NOT EXISTS gongshi_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "gongshi_name TEXT,"
				+ "gongshi_id TEXT" + ")";
		db.execSQL(strSQL12);
		// muser_tbl is filled by insertUser and completed later by updateUserYakushou and
		// updateUserPhoto, which find rows by user_id.
		String strSQL13 = "CREATE TABLE IF NOT EXISTS muser_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id TEXT,"
				+ "user_name TEXT," + "userholidays TEXT,"
				+ "userhuisheIDs TEXT," + "loginId TEXT," + "yakushou TEXT,"
				+ "sexual TEXT," + "lastname TEXT," + "firstname TEXT,"
				+ "photo TEXT," + "contact_person TEXT,"
				+ "shozouku_id TEXT,"
				+ "taishoku_flg TEXT" + ")";
		db.execSQL(strSQL13);
		String strSQL14 = "CREATE TABLE IF NOT EXISTS qindaitable ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, qindaiid TEXT,qindainm TEXT)";

		db.execSQL(strSQL14);
		String strSQL15 = "CREATE TABLE IF NOT EXISTS m_sagyou_time ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, sy_id TEXT,time TEXT)";

		db.execSQL(strSQL15);
		// -------------------------------------------工作内容对应区分------------------------------------
		String strSQL16 = "CREATE TABLE IF NOT EXISTS msagyou_naiyou ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, keySagyouId TEXT,keySagyouNm TEXT,keykanriid TEXT)";

		db.execSQL(strSQL16);
		// ---------------------------------------------------------现场引组织
		String strSQL17 = "CREATE TABLE IF NOT EXISTS quyin_huishe_table ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "quyin_huisheID text,"
				+ "quyin_huisheName text" + ")";
		db.execSQL(strSQL17);
		// --------------------------------------------------最大同时聊数---------------------
		String strSQL18 = "CREATE TABLE IF NOT EXISTS m_tsesu ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "maxCommu TEXT)";
		db.execSQL(strSQL18);
		// ----------------------------------- 所属所属
		// --------------------------------------------------------
		String strSQL19 = "CREATE TABLE IF NOT EXISTS m_shozoku ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "shozuku_id text,"
				+ "shozoku_nm text" + " );";
		db.execSQL(strSQL19);
		String strSQL20 = "CREATE TABLE IF NOT EXISTS m_yakuwari ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "yakuwari_id text,"
				+ "yakuwari_nm text" + " );";
		db.execSQL(strSQL20);
		String strSQL21 = "CREATE TABLE IF NOT EXISTS m_koyou_kubun ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "koyou_kubun_id text,"
				+ "koyou_kubun_nm text" + " );";
		db.execSQL(strSQL21);

		// kintaimst has the same id/name shape as qindaitable, and both are read into QinDaiQuFen,
		// but each table has its own insert, delete and read methods.
		String strSQL22 = "CREATE TABLE IF NOT EXISTS kintaimst ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, kintai_kbn_id TEXT,kintai_kbn_name TEXT"
				+ ")";

		db.execSQL(strSQL22);
		// --------------------------------------chatInfo----------------------------------------------------------
		String strSQL23 = "CREATE TABLE IF NOT EXISTS chatinfo ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + " msg_id TEXT,addr_grp_id TEXT,addr_grp_nm TEXT,"
				+ "senduserid TEXT," + "content TEXT," + "send_dt TEXT,"
				+ "send_tm TEXT," + "subject TEXT," + "catalog_id TEXT,"
				+ "unread_count TEXT," + "upshow TEXT" + ")";
		db.execSQL(strSQL23);
		String strSQL24 = "CREATE TABLE IF NOT EXISTS bumen_tbl ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "bumen_id text,"
				+ "bumen_nm text" + " );";
		db.execSQL(strSQL24);
		// chatdetail holds individual messages. submsg_id tells messages of one thread apart, and
		// the list queries group by it.
		String strSQL25 = "CREATE TABLE IF NOT EXISTS chatdetail ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + " msg_id TEXT,groupid TEXT,"
				+ "sendusername TEXT," + "senduserid TEXT,"
				+ "content TEXT," + "send_dt TEXT," + "send_tm TEXT,"
				+ "subject TEXT," + "is_read TEXT," + "submsg_id TEXT,"
				+ "receiver_id TEXT" + ")";
		db.execSQL(strSQL25);
		// --------------------------------------chatgroup----------------------------------------------------------
		String strSQL26 = "CREATE TABLE IF NOT EXISTS groupinfo ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " addr_grp_id TEXT," + "addr_grp_nm TEXT,"
				+ "userids TEXT," + "managerid TEXT," + "msg_id TEXT" + ")";
		db.execSQL(strSQL26);
		// --------------------------------------userImageInfo----------------------------------------------------------
		String strSQL27 = "CREATE TABLE IF NOT EXISTS userImageInfo ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " dandazeid TEXT," + "dandazeimage TEXT" + ")";
		db.execSQL(strSQL27);
		String strSQL28 = "CREATE TABLE IF NOT EXISTS historychat ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " senduserid TEXT," + "receiver_id TEXT,"
				+ "content TEXT," + "msg_id TEXT," + "groupid TEXT" + ")";
		db.execSQL(strSQL28);
		String strSQL29 = "CREATE TABLE IF NOT EXISTS guidrecord ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " appid TEXT," + "userID TEXT," + "functid TEXT," + "stepid TEXT" + ")";
		db.execSQL(strSQL29);
	}

	/**
	 * Drops every table created by createAllTable. It does not recreate them, so a caller wanting
	 * an empty schema must call createAllTable afterwards, or the data methods will fail on
	 * missing tables.
	 */
	public void dropAllTable(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			db = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		db.execSQL("DROP TABLE IF EXISTS shenpi_table");
		db.execSQL("DROP TABLE IF EXISTS qindai_table");
		db.execSQL("DROP TABLE IF EXISTS huishe_table");
		db.execSQL("DROP TABLE IF EXISTS xianchang_tbl");
		db.execSQL("DROP TABLE IF EXISTS zhizhong_tbl");
		db.execSQL("DROP TABLE IF EXISTS shuxing_tbl");
		db.execSQL("DROP TABLE IF EXISTS holiday_table");
		db.execSQL("DROP TABLE IF EXISTS suggestion_tbl");
		db.execSQL("DROP TABLE IF EXISTS transport_tbl");
		db.execSQL("DROP TABLE IF EXISTS heihi_kamoku");
		db.execSQL("DROP TABLE IF EXISTS chichupin_tbl");
		db.execSQL("DROP TABLE IF EXISTS sheyouwu_tbl");
		db.execSQL("DROP TABLE IF EXISTS gongshi_tbl");
		db.execSQL("DROP TABLE IF EXISTS muser_tbl");
		db.execSQL("DROP TABLE IF EXISTS qindaitable");
		db.execSQL("DROP TABLE IF EXISTS m_sagyou_time");
		db.execSQL("DROP TABLE IF EXISTS msagyou_naiyou");
		db.execSQL("DROP TABLE IF EXISTS quyin_huishe_table");
		db.execSQL("DROP TABLE IF EXISTS m_tsesu");
		db.execSQL("DROP TABLE IF EXISTS m_shozoku");
		db.execSQL("DROP TABLE IF EXISTS m_yakuwari");
		db.execSQL("DROP TABLE IF EXISTS m_koyou_kubun");
		db.execSQL("DROP TABLE IF EXISTS kintaimst");
		db.execSQL("DROP TABLE IF EXISTS chatinfo");
		db.execSQL("DROP TABLE IF EXISTS bumen_tbl");
		db.execSQL("DROP TABLE IF EXISTS chatdetail");
		db.execSQL("DROP TABLE IF EXISTS groupinfo");
		db.execSQL("DROP TABLE IF EXISTS userImageInfo");
		db.execSQL("DROP TABLE IF EXISTS historychat");
		db.execSQL("DROP TABLE IF EXISTS guidrecord");
	}

	// ------------------------------------- 夜业时间表
	// ---------------------------------------

	public List<String> getWorkTime() {
		// Returns the time column of every m_sagyou_time row in the order SQLite yields them, with
		// no ORDER BY; an empty table gives an empty list.
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<String> list = new ArrayList<String>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_SAGYOU_TIME,
				null);
		// moveToFirst returns false on an empty result, so the do-while body runs only when at
		// least one row exists; the same guard is used by most list readers below.
		if (cur.moveToFirst()) {
			do {
				String times = cur.getString(cur.getColumnIndex(TIME));
				list.add(times);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * Adds one row with only time set, so sy_id stays NULL. The return value is the constant 0,
	 * not the row id the insert produced, which holds for most insert, update and delete methods
	 * here.
	 */
	public int insertWorkTime(String times) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(TIME, times);
		sqlitedb.insert(M_SAGYOU_TIME, null, cv);
		return 0;
	}

	/**
	 * A null where clause deletes every row. Together with insertWorkTime this replaces the whole
	 * list.
	 */
	public void deleteWorkTime() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(M_SAGYOU_TIME, null, null);
	}

	// ------------------------------------- 工作内容
	// ---------------------------------------
	// 获取工作项目表所有数据
	public List<MsagyouNaiyou> getZuoyeneirong() {
		// Maps every msagyou_naiyou row to a MsagyouNaiyou built from keySagyouId, keySagyouNm and
		// keykanriid, in that order.
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<MsagyouNaiyou> list = new ArrayList<>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_SAGYOU_NAIYOU,
				null);
		if (cur.moveToFirst()) {
			do {
				String sagyouId = cur
						.getString(cur.getColumnIndex(KEY_SAGYOU_ID));
				String sagyouNm = cur.getString(cur
						.getColumnIndex(KEY_SAGYOU_NM));
				String sagyouxianchang = cur.getString(cur
						.getColumnIndex(KEY_KANRI_ID));
				MsagyouNaiyou sagyouNaiyou = new MsagyouNaiyou(sagyouId,
						sagyouNm, sagyouxianchang);
				list.add(sagyouNaiyou);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * Looks up the name for one keySagyouId. When several rows match, the first one returned wins;
	 * when none match, null is returned.
	 */
	public String getZuoyeQuFenNameByID(String zuoyeID) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_SAGYOU_NAIYOU
				+ " WHERE " + KEY_SAGYOU_ID + "=?", new String[] { zuoyeID });
		String sagyouNm = null;
		if (cur.moveToFirst()) {
			sagyouNm = cur.getString(cur.getColumnIndex(KEY_SAGYOU_NM));

		}
		cur.close();
		return sagyouNm;
	}

	/**
	 * Same mapping as getZuoyeneirong, but limited to rows whose keykanriid equals the argument; a
	 * value with no rows yields an empty list.
	 */
	public List<MsagyouNaiyou> getZuoyeneirongByxianchangID(String xianchangID) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<MsagyouNaiyou> list = new ArrayList<>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_SAGYOU_NAIYOU
				+ " WHERE " + KEY_KANRI_ID + "=?", new String[] { xianchangID });
		if (cur.moveToFirst()) {
			do {
				String sagyouId = cur
						.getString(cur.getColumnIndex(KEY_SAGYOU_ID));
				String sagyouNm = cur.getString(cur
						.getColumnIndex(KEY_SAGYOU_NM));
				String sagyouxianchang = cur.getString(cur
						.getColumnIndex(KEY_KANRI_ID));
				MsagyouNaiyou sagyouNaiyou = new MsagyouNaiyou(sagyouId,
						sagyouNm, sagyouxianchang);
				list.add(sagyouNaiyou);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * The third argument is stored in keykanriid, the column getZuoyeneirongByxianchangID filters
	 * on.
	 */
	public int insertZuoyeneirong(String sagyouId, String sagyouNm,
			String keySagyouXianchang) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(KEY_SAGYOU_ID, sagyouId);
		cv.put(KEY_SAGYOU_NM, sagyouNm);
		cv.put(KEY_KANRI_ID, keySagyouXianchang);
		sqlitedb.insert(M_SAGYOU_NAIYOU, null, cv);
		return 0;
	}

	public int deleteZuoyeneirong() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(M_SAGYOU_NAIYOU, null, null);
		return 0;
	}

	// ------------------------------------- 勤务
	// ---------------------------------------
	// 获取勤务信息
	public List<QinDai> getQindaiInfo(String dateString, String userID) {
		// Reads attendance rows for one user on one date, matching userID and qinwudate as exact
		// stored strings, so the date must have the same format used when the row was written.
		// Both arguments go through toString, so a null throws NullPointerException before the
		// query runs. More than one row can come back, since addQindaiInfo inserts without looking
		// for an existing entry.
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);

		List<QinDai> qindaiList = new ArrayList<QinDai>();
		Cursor cur = sqlitedb.rawQuery(
				"SELECT * FROM " + QDTABLE_NAME + " WHERE " + USERID
						+ "=? AND " + QINWUDATE + "=?", new String[] {
						userID.toString(), dateString.toString() });
		if (cur.moveToFirst()) {
			do {
				String userName = cur.getString(cur
						.getColumnIndex(USERNAME));
				String date = cur.getString(cur.getColumnIndex(QINWUDATE));
				String weekday = cur.getString(cur.getColumnIndex(WEEKDAY));
				String qindaiqufen = cur.getString(cur
						.getColumnIndex(QINDAIQUFEN));
				String starttime = cur.getString(cur.getColumnIndex(STARTTIME));
				String endtime = cur.getString(cur.getColumnIndex(ENDTIME));

				String zhixingreason = cur.getString(cur
						.getColumnIndex(ZHIXINGREASON));

				String zhixguireason = cur.getString(cur
						.getColumnIndex(ZHIGUIREASON));

				// userID is not carried into the bean; QinDai gets name, date, weekday, category,
				// start and end times and the two reasons.
				QinDai qinDai = new QinDai(userName, date, weekday, qindaiqufen,
						starttime, endtime, zhixingreason, zhixguireason);
				qindaiList.add(qinDai);
			} while (cur.moveToNext());
		}
		cur.close();
		return qindaiList;

	}

	// 插入勤务信息
	public int addQindaiInfo(String userID, String username, String date,
			String weekday, String qindaiqufen, String chuqintime,
			String tuiqintime, String zhixingreason, String zhiguireason) {
		// Inserts a new row on every call. Calling it twice for the same user and date leaves two
		// rows, and the update methods then change both, because they match on userID and
		// qinwudate.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(USERID, userID);
		cv.put(USERNAME, username);
		cv.put(QINWUDATE, date);
		cv.put(WEEKDAY, weekday);
		cv.put(QINDAIQUFEN, qindaiqufen);
		cv.put(STARTTIME, chuqintime);
		cv.put(ENDTIME, tuiqintime);
		cv.put(ZHIXINGREASON, zhixingreason);
		cv.put(ZHIGUIREASON, zhiguireason);
		sqlitedb.insert(QDTABLE_NAME, null, cv);
		return 0;

	}

	// ------------------------------------- 工事
	// ---------------------------------------
	public int insertGongshi(String gongshiid, String gongshiname) {
		// gongshi_tbl declares gongshi_name before gongshi_id, but ContentValues maps by column
		// name, so the declared order does not matter here.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(GONGSHI_ID, gongshiid);
		cv.put(GONGSHI_NAME, gongshiname);
		sqlitedb.insert(GONGSHI_TBL, null, cv);
		return 0;
	}

	public int deleteGongshi() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(GONGSHI_TBL, null, null);
		return 0;
	}

	/**
	 * Builds one GongshiInfo per gongshi_tbl row from gongshi_id then gongshi_name, in the order
	 * SQLite returns the rows.
	 */
	public List<GongshiInfo> getGongshi() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<GongshiInfo> gongshiInfos = new ArrayList<>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + GONGSHI_TBL, null);
		if (cur.moveToFirst()) {
			do {

				String huisheID = cur.getString(cur.getColumnIndex(GONGSHI_ID));
				String huisheName = cur.getString(cur
						.getColumnIndex(GONGSHI_NAME));
				GongshiInfo gongshiInfo = new GongshiInfo(huisheID, huisheName);
				gongshiInfos.add(gongshiInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return gongshiInfos;
	}

	/**
	 * Clears the attendance rows of every user, not only one.
	 */
	public int deletqindai() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(QDTABLE_NAME, null, null);
		return 0;
	}

	/**
	 * Overwrites all non-key fields of the rows matching userID and qinwudate; those two values
	 * serve only as the where clause. When no row matches, nothing is written and no row is
	 * created.
	 */
	public int updateQindaiInfoNew(String userID, String qinwdate,
			String userName, String weekday, String chuqintime,
			String qindaiqufen, String tuiqintime, String zhixingreason,
			String zhiguireason) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();

		cv.put(USERNAME, userName);
		cv.put(WEEKDAY, weekday);
		cv.put(STARTTIME, chuqintime);
		cv.put(QINDAIQUFEN, qindaiqufen);
		cv.put(ENDTIME, tuiqintime);
		cv.put(ZHIXINGREASON, zhixingreason);
		cv.put(ZHIGUIREASON, zhiguireason);
		sqlitedb.update(QDTABLE_NAME, cv, USERID + "=? and " + QINWUDATE + "=?",
				new String[] { userID, qinwdate });
		return 0;

	}

	/**
	 * Touches only the start-side fields, keeping end time and its reason. updateQindaitui is the
	 * end-side counterpart. Both write qindaiqufen, so whichever of the two runs last decides the
	 * stored category.
	 */
	public int updateQindaichu(String userID, String qinwdate,
			String qindaiqufen, String chuqintime, String zhixingreason) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(STARTTIME, chuqintime);
		cv.put(QINDAIQUFEN, qindaiqufen);
		cv.put(ZHIXINGREASON, zhixingreason);
		sqlitedb.update(QDTABLE_NAME, cv, USERID + "=? and " + QINWUDATE + "=?",
				new String[] { userID, qinwdate });
		return 0;

	}

	public int updateQindaitui(String userID, String qinwdate,
			String qindaiqufen, String tuiqintime, String zhiguireason) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(ENDTIME, tuiqintime);
		cv.put(QINDAIQUFEN, qindaiqufen);
		cv.put(ZHIGUIREASON, zhiguireason);
		sqlitedb.update(QDTABLE_NAME, cv, USERID + "=? and " + QINWUDATE + "=?",
				new String[] { userID, qinwdate });
		return 0;

	}

	/**
	 * Changes only zhixingreason for the matching user and date; updatezhiguiReason does the same
	 * for zhiguireason.
	 */
	public int updateZhixingReason(String userID, String qinwdate,
			String zhixingreason) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(ZHIXINGREASON, zhixingreason);
		sqlitedb.update(QDTABLE_NAME, cv, USERID + "=? and " + QINWUDATE + "=?",
				new String[] { userID, qinwdate });
		return 0;

	}

	public int updatezhiguiReason(String userID, String qinwdate,
			String zhiguireason) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(ZHIGUIREASON, zhiguireason);
		sqlitedb.update(QDTABLE_NAME, cv, USERID + "=? and " + QINWUDATE + "=?",
				new String[] { userID, qinwdate });
		return 0;

	}

	// ------------------------------------- 审批者
	// ---------------------------------------
	public List<Shenpizhe> getShenpizheList() {
		// Unlike the other list readers, this one also returns the autoincrement id, read as a
		// string, as the first Shenpizhe field.
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<Shenpizhe> shenpizhes = new ArrayList<Shenpizhe>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		if (cur.moveToFirst()) {
			do {
				String id = cur.getString(cur.getColumnIndex(ID));
				String shenpizheID = cur
						.getString(cur.getColumnIndex(SHENPIZHEID));
				String shenpizheName = cur.getString(cur
						.getColumnIndex(SHENPIZHENAME));
				Shenpizhe shenpizhe = new Shenpizhe(id, shenpizheID,
						shenpizheName);
				shenpizhes.add(shenpizhe);
			} while (cur.moveToNext());
		}
		cur.close();
		return shenpizhes;

	}

	public int deletShenpizhe() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(TABLE_NAME, null, null);
		return 0;
	}

	// ------------------------------------- 组织
	// ---------------------------------------
	public int addHuiSheInfo(String huisheID, String huisheName) {
		// Appends one organization row; replacing the list means calling deletHuiSheTbl first.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(HUISHEID, huisheID);
		cv.put(HUISHENAME, huisheName);
		sqlitedb.insert(HUISHE_TABLE, null, cv);
		return 0;

	}

	/**
	 * Lists every organization as an id/name HuiSheInfo, unsorted.
	 */
	public List<HuiSheInfo> getHuiSheList() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<HuiSheInfo> huiSheInfos = new ArrayList<HuiSheInfo>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + HUISHE_TABLE
				+ "", null);
		if (cur.moveToFirst()) {
			do {
				String huisheID = cur.getString(cur.getColumnIndex(HUISHEID));
				String huisheName = cur.getString(cur
						.getColumnIndex(HUISHENAME));
				HuiSheInfo huiSheInfo = new HuiSheInfo(huisheID, huisheName);
				huiSheInfos.add(huiSheInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return huiSheInfos;

	}

	/**
	 * Returns a HuiSheInfo holding only the name of the first organization whose huisheID matches,
	 * or null when none does. A null argument throws NullPointerException from toString.
	 */
	public HuiSheInfo getHuiSheInfo(String huisheID) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb
				.rawQuery("SELECT HUISHENAME FROM " + HUISHE_TABLE + " WHERE "
						+ HUISHEID + "=?", new String[] { huisheID.toString() });
		HuiSheInfo huiSheInfo = null;
		if (cur.moveToFirst()) {
			huiSheInfo = new HuiSheInfo(cur.getString(cur
					.getColumnIndex("huisheName")));
		}
		cur.close();
		return huiSheInfo;

	}

	public int deletHuiSheTbl() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(HUISHE_TABLE, null, null);
		return 0;

	}

	// ------------------------------------- 现场
	// ---------------------------------------
	// 添加现场
	public int addXianChangInfo(String xianchangID, String xianchangName,
			String xianchangComp, String xianchangstdate, String xianchangendate) {
		// The two dates are stored as given, and getXianCahngListByHSID2 compares them directly
		// with the date it receives, so all three values must share one format that sorts in date
		// order.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(XIANCHANGID, xianchangID);
		cv.put(XIANCHANGNAME, xianchangName);
		cv.put(XIANCHANGCOMPS, xianchangComp);
		cv.put(XIANCHANGSTDATE, xianchangstdate);
		cv.put(XIANCHANGENDATE, xianchangendate);
		sqlitedb.insert(XIANCHANG_TBL, null, cv);
		return 0;

	}

	/**
	 * Returns only id and name for each site; the organization id and dates are not copied into
	 * these beans.
	 */
	public List<XianChangInfo> getXianChangList() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<XianChangInfo> xianChangInfos = new ArrayList<XianChangInfo>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + XIANCHANG_TBL + "",
				null);
		if (cur.moveToFirst()) {
			do {
				String xianchangID = cur.getString(cur
						.getColumnIndex(XIANCHANGID));
				String xianchangName = cur.getString(cur
						.getColumnIndex(XIANCHANGNAME));
				XianChangInfo xianChangInfo = new XianChangInfo(xianchangID,
						xianchangName);
				xianChangInfos.add(xianChangInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return xianChangInfos;

	}

	/**
	 * Returns the sites whose xianchangcomps equals the given organization id, each bean carrying
	 * id, name and that organization id.
	 */
	public List<XianChangInfo> getXianCahngListByHSID(String huisheID,
			String nowdate) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<XianChangInfo> xianchangInfos = new ArrayList<XianChangInfo>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + XIANCHANG_TBL
				+ " WHERE " + XIANCHANGCOMPS + " = ?",
				new String[] { huisheID });
		if (cur.moveToFirst()) {
			do {
				String xianchangID = cur.getString(cur
						.getColumnIndex(XIANCHANGID));
				String xianchangName = cur.getString(cur
						.getColumnIndex(XIANCHANGNAME));
				String xianchangComp = cur.getString(cur
						.getColumnIndex(XIANCHANGCOMPS));
				XianChangInfo xianChangInfo = new XianChangInfo(xianchangID,
						xianchangName, xianchangComp);
				xianchangInfos.add(xianChangInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return xianchangInfos;

	}

	/**
	 * The argument is matched against xianchangID, and the name of the first matching site is
	 * returned, or null when there is none.
	 */
	public String getXianCahngByXCID(String huisheID) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + XIANCHANG_TBL + " WHERE "
				+ XIANCHANGID + " = ?", new String[] { huisheID });
		String xianchangName = null;
		if (cur.moveToFirst()) {
			xianchangName = cur.getString(cur.getColumnIndex(XIANCHANGNAME));

		}
		cur.close();
		return xianchangName;

	}

	/**
	 * Returns the sites active on nowdate: the start date must be at most nowdate and the end date
	 * at least nowdate, both ends inclusive, with the same value bound to both placeholders. A
	 * site with a NULL start or end date never matches, since any comparison with NULL is not
	 * true.
	 */
	public List<XianChangInfo> getXianCahngListByHSID2(String nowdate) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<XianChangInfo> xianchangInfos = new ArrayList<XianChangInfo>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + XIANCHANG_TBL
				+ " WHERE " + XIANCHANGSTDATE + " <= ? AND ? <= "
				+ XIANCHANGENDATE + "", new String[] { nowdate, nowdate });
		if (cur.moveToFirst()) {
			do {
				String xianchangID = cur.getString(cur
						.getColumnIndex(XIANCHANGID));
				String xianchangName = cur.getString(cur
						.getColumnIndex(XIANCHANGNAME));
				String xianchangComp = cur.getString(cur
						.getColumnIndex(XIANCHANGCOMPS));
				XianChangInfo xianChangInfo = new XianChangInfo(xianchangID,
						xianchangName, xianchangComp);
				xianchangInfos.add(xianChangInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return xianchangInfos;

	}

	// 删除现场数据
	public int deletXianChangInfo() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(XIANCHANG_TBL, null, null);
		return 0;

	}

	// ------------------------------------- 职种
	// ---------------------------------------
	public int addZhiZhongInfo(String zhizhongID, String zhizhongName) {
		// Appends one job-type row; replacing the list means calling deletZhiZhongInfo first.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(ZHIZHONGID, zhizhongID);
		cv.put(ZHIZHONGNAM, zhizhongName);
		sqlitedb.insert(ZHIZHONG_TBL, null, cv);
		return 0;

	}

	/**
	 * Lists every job type as an id/name ZhizhongInfo, unsorted.
	 */
	public List<ZhizhongInfo> getZhiZhongList() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<ZhizhongInfo> zhizhongInfos = new ArrayList<ZhizhongInfo>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + ZHIZHONG_TBL + "",
				null);
		if (cur.moveToFirst()) {
			do {
				String zhizhongID = cur.getString(cur
						.getColumnIndex(ZHIZHONGID));
				String zhizhongName = cur.getString(cur
						.getColumnIndex(ZHIZHONGNAM));
				ZhizhongInfo zhizhongInfo = new ZhizhongInfo(zhizhongID,
						zhizhongName);
				zhizhongInfos.add(zhizhongInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return zhizhongInfos;

	}

	// 删除职种数据
	public int deletZhiZhongInfo() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(ZHIZHONG_TBL, null, null);
		return 0;

	}

	// ------------------------------------- 属性
	// ---------------------------------------
	public int addShuXingInfo(String shuxingID, String shuxingName) {
		// Appends one attribute row; deletShuXingInfo clears the table before a full reload.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(SHUXINGID, shuxingID);
		cv.put(SHUXINGNAME, shuxingName);
		sqlitedb.insert(SHUXING_TBL, null, cv);
		return 0;

	}

	// 删除属性数据
	public int deletShuXingInfo() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(SHUXING_TBL, null, null);
		return 0;

	}

	public List<ShuXingInfo> getShuXingList() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<ShuXingInfo> shuXingInfos = new ArrayList<ShuXingInfo>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + SHUXING_TBL + "",
				null);
		if (cur.moveToFirst()) {
			do {
				String shuxingID = cur.getString(cur.getColumnIndex(SHUXINGID));
				String shuxingName = cur.getString(cur
						.getColumnIndex(SHUXINGNAME));
				ShuXingInfo shuXingInfo = new ShuXingInfo(shuxingID, shuxingName);
				shuXingInfos.add(shuXingInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return shuXingInfos;

	}

	// ------------------------------------- 交通机关
	// ---------------------------------------
	public int addTransPortInfo(String transportID, String transportName) {
		// Appends one transport row; deletTransportInfo clears the table before a full reload.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(TRANSPORTID, transportID);
		cv.put(TRANSPORTNAME, transportName);
		sqlitedb.insert(TRANSPORT_TBL, null, cv);
		return 0;

	}

	public List<TransPortInfo> getTransPortList() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<TransPortInfo> transPortInfos = new ArrayList<TransPortInfo>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + TRANSPORT_TBL + "",
				null);
		if (cur.moveToFirst()) {
			do {
				String transportID = cur
						.getString(cur.getColumnIndex(TRANSPORTID));
				String transportName = cur.getString(cur
						.getColumnIndex(TRANSPORTNAME));
				TransPortInfo transPortInfo = new TransPortInfo(transportID,
						transportName);
				transPortInfos.add(transPortInfo);
			} while (cur.moveToNext());
		}
		cur.close();
		return transPortInfos;

	}

	// 删除交通机关
	public int deletTransportInfo() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(TRANSPORT_TBL, null, null);
		return 0;

	}

	// ------------------------------------- 休假
	// ---------------------------------------
	public int insertHoliday(String startTime, String endTime, String userid,
			String qjType, String qjCause, String flag, String quxiaoshenqin,
			String chenrenyilaiID, String sendflg) {
		// Records a leave request without hid. getHoldayListbyID and updateHoliday both match on
		// hid, so they cannot reach a row written here. This is the only holiday insert that sets
		// holsendflg; syounin_id stays NULL.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(SHINSEI_DATE, startTime);
		cv.put(SHINSE_DATE2, endTime);
		cv.put(SHINSEI_USER_ID, userid);
		cv.put(SHINSEI_RIYUU, qjType);
		cv.put(SHINSEI_NAIYOU, qjCause);
		cv.put(SYOUNIN_STATE, flag);
		cv.put(CANCEL_FLG, quxiaoshenqin);
		cv.put(SYOUNIN_IRAI_ID, chenrenyilaiID);
		cv.put(HOLSENDFLG, sendflg);
		sqlitedb.insert(HOLIDAY, null, cv);
		return 0;

	}

	/**
	 * Returns every row whose hid equals the argument; several may match, because the inserts do
	 * not check for an existing hid. holsendflg and syounin_id are stored but not copied into the
	 * Holiday beans.
	 */
	public List<Holiday> getHoldayListbyID(String hid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<Holiday> list = new ArrayList<Holiday>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + HOLIDAY + " WHERE "
				+ HID + "=?", new String[] { hid });
		if (cur.moveToFirst()) {
			do {
				String holid = cur.getString(cur.getColumnIndex(HID));
				String startTime = cur.getString(cur.getColumnIndex(SHINSEI_DATE));
				String endTime = cur.getString(cur.getColumnIndex(SHINSE_DATE2));
				String userid = cur.getString(cur.getColumnIndex(SHINSEI_USER_ID));
				String qjType = cur.getString(cur.getColumnIndex(SHINSEI_RIYUU));
				String qjCause = cur.getString(cur.getColumnIndex(SHINSEI_NAIYOU));
				String flag = cur.getString(cur.getColumnIndex(SYOUNIN_STATE));
				String quxiaoshenqin = cur.getString(cur
						.getColumnIndex(CANCEL_FLG));
				String chenrenyilaiID = cur.getString(cur
						.getColumnIndex(SYOUNIN_IRAI_ID));
				Holiday holiday = new Holiday(holid, startTime, endTime, userid,
						qjType, qjCause, flag, quxiaoshenqin, chenrenyilaiID);
				list.add(holiday);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;

	}

	// 更新休假申请
	public int updateHoliday(String qjID, String startTime, String endTime,
			String userid, String qjType, String qjCause, String flag,
			String quxiaoshenqin, String chenrenyilaiID) {
		// Rewrites the request fields of every row with the given hid; hid, syounin_id and
		// holsendflg are left as they were.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(SHINSEI_DATE, startTime);
		cv.put(SHINSE_DATE2, endTime);
		cv.put(SHINSEI_USER_ID, userid);
		cv.put(SHINSEI_RIYUU, qjType);
		cv.put(SHINSEI_NAIYOU, qjCause);
		cv.put(SYOUNIN_STATE, flag);
		cv.put(CANCEL_FLG, quxiaoshenqin);
		cv.put(SYOUNIN_IRAI_ID, chenrenyilaiID);
		sqlitedb.update(HOLIDAY, cv, HID + "=?", new String[] { qjID });
		return 0;

	}

	/**
	 * Inserts a request together with its hid and the syounin_id value, the two fields
	 * insertHoliday leaves empty; holsendflg is not set here.
	 */
	public int insertupHoliday(String hid, String startTime, String endTime,
			String userid, String qjType, String qjCause, String flag,
			String quxiaoshenqin, String chenrenyilaiID, String chengrenzheID) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(HID, hid);
		cv.put(SHINSEI_DATE, startTime);
		cv.put(SHINSE_DATE2, endTime);
		cv.put(SHINSEI_USER_ID, userid);
		cv.put(SHINSEI_RIYUU, qjType);
		cv.put(SHINSEI_NAIYOU, qjCause);
		cv.put(SYOUNIN_STATE, flag);
		cv.put(CANCEL_FLG, quxiaoshenqin);
		cv.put(SYOUNIN_IRAI_ID, chenrenyilaiID);
		cv.put(SYOUNIN_ID, chengrenzheID);
		sqlitedb.insert(HOLIDAY, null, cv);
		return 0;

	}

	/**
	 * Appends one expense subject; deleteSubjects clears the table before a full reload.
	 */
	public int insertSubjects(String subid, String subNM) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(KAMOKUID, subid);
		cv.put(KAMOKUNAME, subNM);
		sqlitedb.insert(KEIHIKAMOKU, null, cv);
		return 0;
	}
	/**
	 * Appends one department row. getBumenList selects distinct id/name pairs, so inserting the
	 * same pair twice still lists it once.
	 */
	public int insertbumens(String bumenID, String bumenNM) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(BUMEN_ID, bumenID);
		cv.put(BUMEN_NM, bumenNM);
		sqlitedb.insert(BUMEN_TBL, null, cv);
		return 0;

	}

	/**
	 * Adds an image row for a user id. getuserimagByuserid returns the image of the first row its
	 * query yields, so a second image for the same id adds a row instead of replacing the first.
	 */
	public int insertuserImage(String dandaID, String dandaImage) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(DANDAZEID, dandaID);
		cv.put(DANDAZEIMAGE, dandaImage);
		sqlitedb.insert(USERIMAGEINFO, null, cv);
		return 0;

	}
	/**
	 * Copies the five group fields from the model; updategroupInfo writes the same fields except
	 * the group id, which it matches on.
	 */
	public int insertgroupinfo(GroupInfoModel groupInfoModel) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(ADDR_GRP_ID, groupInfoModel.getADDR_GRP_ID());
		cv.put(ADDR_GRP_NM, groupInfoModel.getADDR_GRP_NM());
		cv.put(USERIDS, groupInfoModel.getUSERIDS());
		cv.put(MANAGERID, groupInfoModel.getMANAGERID());
		cv.put(MSG_ID, groupInfoModel.getMSG_ID());
		sqlitedb.insert(GROUPINFO, null, cv);
		return 0;

	}

	/**
	 * Writes a thread summary row. The model's USERID goes into the senduserid column, and upshow
	 * is not set, so getchatInfoList reads it back as an empty string.
	 */
	public int insertchatInfo(XhatInfo xhatInfo) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(ADDR_GRP_ID, xhatInfo.getADDR_GRP_ID());
		cv.put(ADDR_GRP_NM, xhatInfo.getADDR_GRP_NM());
		cv.put(CATALOG_ID, xhatInfo.getCATALOG_ID());
		cv.put(CONTENT, xhatInfo.getCONTENT());
		cv.put(UNREAD_COUNT, xhatInfo.getUNREAD_COUNT());
		cv.put(MSG_ID, xhatInfo.getMSG_ID());
		cv.put(SEND_DT, xhatInfo.getSEND_DT());
		cv.put(SEND_TM, xhatInfo.getSEND_TM());
		cv.put(SUBJECT, xhatInfo.getSUBJECT());
		cv.put(SENDUSERID,xhatInfo.getUSERID());
		sqlitedb.insert(CHATINFO, null, cv);
		return 0;
	}

	//插入聊天详细信息
	public int insertchatDetail(MessageList messageList) {
		// Stores one message taken from a MessageList; insertchatDetail2 writes the same eleven
		// columns from separate arguments.
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(CONTENT, messageList.getMessagecontext());
		cv.put(SUBMSG_ID, messageList.getSubmsgID());
		cv.put(MSG_ID, messageList.getMsgID());
		cv.put(SEND_DT, messageList.getSenddate());
		cv.put(SEND_TM, messageList.getSendTime());
		cv.put(SENDUSERID, messageList.getSenduserID());
		cv.put(SENDUSERNAME,messageList.getSenderNM());
		cv.put(SUBJECT,messageList.getSubject());
		cv.put(IS_READ,messageList.getIsRead());
		cv.put(RECEIVER_ID,messageList.getReceiverID());
		cv.put(GROUPID,messageList.getGroupID());
		sqlitedb.insert(CHATDETAIL, null, cv);
		return 0;
	}
	public int insertchatDetail2(String content,String submsgID,String msgID,String sendDT,
								 String sendTM,String senderID,String sendername,String subject,
								 String isread,String receiverID,String groupID) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(CONTENT, content);
		cv.put(SUBMSG_ID, submsgID);
		cv.put(MSG_ID, msgID);
		cv.put(SEND_DT, sendDT);
		cv.put(SEND_TM, sendTM);
		cv.put(SENDUSERID, senderID);
		cv.put(SENDUSERNAME,sendername);
		cv.put(SUBJECT,subject);
		cv.put(IS_READ,isread);
		cv.put(RECEIVER_ID,receiverID);
		cv.put(GROUPID,groupID);
		sqlitedb.insert(CHATDETAIL, null, cv);
		return 0;
	}
	/**
	 * The second argument is stored as receiver_id and the third as content.
	 */
	public int inserthistorychat(String senduserid, String getuserid, String nemessage,String msgid,String groupid) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(SENDUSERID, senduserid);
		cv.put(RECEIVER_ID, getuserid);
		cv.put(CONTENT,nemessage);
		cv.put(MSG_ID,msgid);
		cv.put(GROUPID,groupid);
		sqlitedb.insert(HISTORYCHAT, null, cv);
		return 0;

	}
	public int deleteSubjects()
	{
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(KEIHIKAMOKU, null, null);
		return 0;
	}

	/**
	 * The autoincrement id is read with getInt and passed to Subject along with the kamoku id and
	 * name.
	 */
	public List<Subject> getSubjects() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<Subject>subList = new ArrayList<>();
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + KEIHIKAMOKU, null);
		if(cursor.moveToFirst())
		{
			do {
				int id = cursor.getInt(cursor.getColumnIndex(ID));
				String subId = cursor.getString(cursor.getColumnIndex(KAMOKUID));
				String subNM = cursor.getString(cursor.getColumnIndex(KAMOKUNAME));
				Subject subject = new Subject(id,subId,subNM);
				subList.add(subject);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return  subList;
	}

	/**
	 * Appends one row to chichupin_tbl; deleteChicp clears it before a full reload.
	 */
	public int insertChicp(String chichupinID, String chichupinName) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(CHICHUPINID, chichupinID);
		cv.put(CHICHUPINNAME, chichupinName);
		sqlitedb.insert(CHICHUPIN_TBL, null, cv);
		return 0;
	}

	public int deleteChicp() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(CHICHUPIN_TBL, null, null);
		return 0;
	}

	public List<ChichuPinInfo> getChicp() {
		sqlitedb =mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<ChichuPinInfo> chichuPinInfos = new ArrayList<>();
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + CHICHUPIN_TBL,null);
		if(cursor.moveToFirst())
		{
			do {
				String chichupinID =cursor.getString(cursor.getColumnIndex(CHICHUPINID));
				String chichupinName = cursor.getString(cursor.getColumnIndex(CHICHUPINNAME));
				ChichuPinInfo chichuPinInfo = new ChichuPinInfo(chichupinID,chichupinName);
				chichuPinInfos.add(chichuPinInfo);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return chichuPinInfos;
	}

	/**
	 * Appends one row to sheyouwu_tbl; deleteSheyow clears it before a full reload.
	 */
	public int insertSheyow(String sheyouwuID, String sheyouwuName) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(SHEYOUWUID, sheyouwuID);
		cv.put(SHEYOUWUNAME, sheyouwuName);
		sqlitedb.insert(SHEYOUWU_TBL, null, cv);
		return 0;
	}

	public int deleteSheyow() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(SHEYOUWU_TBL, null, null);
		return 0;
	}

	public List<SheyouWuInfo> getSheyow() {
		sqlitedb =mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<SheyouWuInfo> sheyouWuInfos = new ArrayList<>();
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + SHEYOUWU_TBL,null);
		if(cursor.moveToFirst())
		{
			do {
				String sheyouwuID =cursor.getString(cursor.getColumnIndex(SHEYOUWUID));
				String sheyouwuName = cursor.getString(cursor.getColumnIndex(SHEYOUWUNAME));
				SheyouWuInfo sheyouWuInfo = new SheyouWuInfo(sheyouwuID,sheyouwuName);
				sheyouWuInfos.add(sheyouWuInfo);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return sheyouWuInfos;
	}

	/**
	 * Writes the base user fields. yakushou, lastname, firstname and photo stay NULL until
	 * updateUserYakushou or updateUserPhoto fills them.
	 */
	public int insertUser(String userid, String username,
			String userholidays, String userhuisheIDs, String loginID,String contactperson,
						  String shozokuid,String sexual,String taishoku) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(M_USERID, userid);
		cv.put(M_USERNAME, username);
		cv.put(USERHOLIDAYS, userholidays);
		cv.put(USERHUISHEIDS, userhuisheIDs);
		cv.put(LOGINID, loginID);
		cv.put(CONTACT_PERSON,contactperson);
		cv.put(M_SHOZOKU_ID, shozokuid);
		cv.put(SEXUAL, sexual);
		cv.put(TAISHOKU_FLG,taishoku);
		sqlitedb.insert(M_USER, null, cv);
		return 0;
	}

	/**
	 * Updates every muser_tbl row with that user_id. sexual is written again here, replacing the
	 * value insertUser stored.
	 */
	public int updateUserYakushou(String userid, String yakushou,
			String sexflg, String lastname, String firstname, String photo) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(YAKUSHOU, yakushou);
		cv.put(SEXUAL, sexflg);
		cv.put(LASTNAME, lastname);
		cv.put(FIRSTNAME, firstname);
		cv.put(PHOTO, photo);
		sqlitedb.update(M_USER, cv, " user_id=?", new String[] { userid });
		return 0;
	}
	/**
	 * Replaces only the photo column of the rows with that user_id.
	 */
	public int updateUserPhoto(String userid, String photo) {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(PHOTO, photo);
		sqlitedb.update(M_USER, cv, " user_id=?", new String[] { userid });
		return 0;
	}

	/**
	 * Returns the yakushou of the first matching user; null comes back both when no row matches
	 * and when the column was never filled.
	 */
	public String getuserYakushou(String userid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_USER + " WHERE "
				+ M_USERID + "=?", new String[] { userid });
		if (cur.moveToFirst()) {
			String yakushou = cur.getString(cur.getColumnIndex(YAKUSHOU));
			cur.close();
			return yakushou;
		} else {
			cur.close();
			return null;
		}
	}

	/**
	 * Returns the user_id of the first row with that loginId, or null when there is none.
	 */
	public String getUserIDbyLoginID(String loginID){
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		String userID = null;
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + M_USER + " WHERE " + LOGINID + "=?",new String[]{loginID});
		if (cursor.moveToFirst())
			userID =  cursor.getString(cursor.getColumnIndex(M_USERID ));
		while (cursor.moveToNext());
		cursor.close();
		return userID;
	}

	public int deleteUsers() {
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(M_USER, null, null);
		return 0;
	}


	/**
	 * Always returns a User object. When no row matches, it is the instance from the no-argument
	 * constructor with no setters applied, so a missing user cannot be detected by testing for
	 * null.
	 */
	public User selectUserByUserID(String userid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		User user = new User();
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + M_USER + " WHERE " + M_USERID + "=?",new String[]{userid});
		if (cursor.moveToFirst()) {
			user.setUserID(cursor.getString(cursor.getColumnIndex(M_USERID)));
			user.setUserName(cursor.getString(cursor.getColumnIndex(M_USERNAME)));
			user.setUserLoginID(cursor.getString(cursor.getColumnIndex(LOGINID)));
			user.setUserholidays(cursor.getString(cursor.getColumnIndex(USERHOLIDAYS)));
			user.setUserhuisheIDs(cursor.getString(cursor.getColumnIndex(USERHUISHEIDS)));
			user.setYakushou(cursor.getString(cursor.getColumnIndex(YAKUSHOU)));
			user.setSexual(cursor.getString(cursor.getColumnIndex(SEXUAL)));
			user.setFirstname(cursor.getString(cursor.getColumnIndex(FIRSTNAME)));
			user.setLastname(cursor.getString(cursor.getColumnIndex(LASTNAME)));
			user.setPhoto(cursor.getString(cursor.getColumnIndex(PHOTO)));
			user.setContactpersons(cursor.getString(cursor.getColumnIndex(CONTACT_PERSON)));
			user.setShozokuids(cursor.getString(cursor.getColumnIndex(M_SHOZOKU_ID)));
			user.setTaishokus(cursor.getString(cursor.getColumnIndex(TAISHOKU_FLG)));
		}
		cursor.close();
		return user;
	}

	/**
	 * Lists every user with only id, name, holidays and login id filled in; the other columns are
	 * not put into the bean.
	 */
	public List<User> getUsers() {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<User> userInfos = new ArrayList<>();
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + M_USER,null);
		if(cursor.moveToFirst())
		{
			do {
				String muserid =cursor.getString(cursor.getColumnIndex(M_USERID));
				String musernm = cursor.getString(cursor.getColumnIndex(M_USERNAME));
				String userholidays = cursor.getString(cursor.getColumnIndex(USERHOLIDAYS));
				String loginID = cursor.getString(cursor.getColumnIndex(LOGINID));
				User user = new User(muserid,musernm,userholidays,loginID);
				userInfos.add(user);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return userInfos;
	}

	/**
	 * Matches userhuisheIDs exactly, so a user is returned only when the argument equals the whole
	 * stored string. The loop calls moveToNext from the starting position, which visits each row
	 * once and none on an empty result.
	 */
	public List<User> getUserhuisheid(String Userhuisheid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<User> userInfos = new ArrayList<>();
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + M_USER +" WHERE " + USERHUISHEIDS +" = ? " ,new String[]{Userhuisheid});
		while (cursor.moveToNext())
		{
			String muserid = cursor.getString(cursor.getColumnIndex(M_USERID));
			String musernm = cursor.getString(cursor.getColumnIndex(M_USERNAME));
			String userholidays = cursor.getString(cursor.getColumnIndex(USERHOLIDAYS));
			String loginID = cursor.getString(cursor.getColumnIndex(LOGINID));
			User user = new User(muserid,musernm,userholidays,loginID);
			userInfos.add(user);
		}
		cursor.close();
		return userInfos;
	}

	/**
	 * Filters on the shozouku_id column and, unlike getUsers, also fills in the photo.
	 */
	public List<User> getUserbumenid(String bumenID) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<User> userInfos = new ArrayList<>();
		Cursor cursor = sqlitedb.rawQuery("SELECT * FROM " + M_USER +" WHERE " + M_SHOZOKU_ID +" = ? " ,new String[]{bumenID});
		while (cursor.moveToNext())
		{
			String muserid = cursor.getString(cursor.getColumnIndex(M_USERID));
			String musernm = cursor.getString(cursor.getColumnIndex(M_USERNAME));
			String userholidays = cursor.getString(cursor.getColumnIndex(USERHOLIDAYS));
			String loginID = cursor.getString(cursor.getColumnIndex(LOGINID));
			String photo = cursor.getString(cursor.getColumnIndex(PHOTO));
			User user = new User(muserid,musernm,userholidays,loginID,photo);
			userInfos.add(user);
		}
		cursor.close();
		return userInfos;
	}

	/**
	 * Returns the user_name of the first row with that user_id, or null when no row matches.
	 */
	public String getuserName(String userid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_USER + " WHERE "
				+ M_USERID + "=?", new String[] { userid });
		if (cur.moveToFirst()) {
			String username = cur.getString(cur.getColumnIndex(M_USERNAME));
			cur.close();
			return username;
		} else {
			cur.close();
			return null;
		}
	}

	/**
	 * Finds a group by its entire userids text, so the same members stored in another order or
	 * with other separators do not match. Returns the first group id found, or null.
	 */
	public String getgroupIDByuserid(String userids) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT distinct * FROM " + GROUPINFO + " WHERE "
				+ USERIDS + "=?", new String[] { userids });
		if (cur.moveToFirst()) {
			String groupid = cur.getString(cur.getColumnIndex(ADDR_GRP_ID));
			cur.close();
			return groupid;
		} else {
			cur.close();
			return null;
		}
	}

	/**
	 * Returns the userids text of the first group with that id, or null.
	 */
	public String getuseridBygroupid(String groupid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + GROUPINFO + " WHERE "
				+ ADDR_GRP_ID + "=? ", new String[] { groupid });
		if (cur.moveToFirst()) {
			String userid = cur.getString(cur.getColumnIndex(USERIDS));
			cur.close();
			return userid;
		} else {
			cur.close();
			return null;
		}
	}
    /**
     * Returns the name of the first group with that id, or null; the local variable is called
     * userid but holds addr_grp_nm.
     */
    public String getgrpNMBygroupid(String groupid) {
        sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
        Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + GROUPINFO + " WHERE "
                + ADDR_GRP_ID + "=? ", new String[] { groupid });
        if (cur.moveToFirst()) {
            String userid = cur.getString(cur.getColumnIndex(ADDR_GRP_NM));
            cur.close();
            return userid;
        } else {
            cur.close();
            return null;
        }
    }

	/**
	 * Returns the image stored for a user id in userImageInfo, or null when none is stored.
	 */
	public String getuserimagByuserid(String userid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + USERIMAGEINFO + " WHERE "
				+ DANDAZEID + "=? ", new String[] { userid });
		if (cur.moveToFirst()) {
			String image = cur.getString(cur.getColumnIndex(DANDAZEIMAGE));
			cur.close();
			return image;
		} else {
			cur.close();
			return null;
		}
	}

	/**
	 * Returns the subject of the thread summary matching both group id and message id, or null.
	 */
	public String getsubjectbymsgiD(String groupID,String msgid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + CHATINFO + " WHERE "
				+ ADDR_GRP_ID + "=? and "+MSG_ID +"=? ", new String[] { groupID,msgid });
		if (cur.moveToFirst()) {
			String subject = cur.getString(cur.getColumnIndex(SUBJECT));
			cur.close();
			return subject;
		} else {
			cur.close();
			return null;
		}
	}

	/**
	 * Returns one page of a thread's messages, newest first. Grouping by submsg_id lists a message
	 * once even if it was stored twice. send_dt and send_tm are text, so their order is string
	 * order. SQLite reads LIMIT a,b as offset a and count b: with startRow 20 and oneRow 10, the
	 * 20 newest are skipped and the next 10 returned. The two ints are concatenated into the SQL
	 * rather than bound.
	 */
	public List<MessageList> getmessageList(String msgID,String groupID,int startRow,int oneRow)
	{
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<MessageList>messageLists = new ArrayList<>();
		Cursor cur = sqlitedb.rawQuery("SELECT distinct * FROM " + CHATDETAIL + " WHERE "
				+MSG_ID +"=? and "+GROUPID+"=? group by "+SUBMSG_ID +" order by "+SEND_DT+" desc,"+SEND_TM+" desc"+
				" limit "+startRow + "," + oneRow ,new String[]{msgID,groupID});
	 if(cur.moveToFirst())
	 {
		do {
			String msgid = cur.getString(cur.getColumnIndex(MSG_ID));
			String submsgid = cur.getString(cur.getColumnIndex(SUBMSG_ID));
			String receiverID = cur.getString(cur.getColumnIndex(RECEIVER_ID));
			String senddt = cur.getString(cur.getColumnIndex(SEND_DT));
			String sendTime = cur.getString(cur.getColumnIndex(SEND_TM));
			String senderid = cur.getString(cur.getColumnIndex(SENDUSERID));
			String sendernm = cur.getString(cur.getColumnIndex(SENDUSERNAME));
			String subject = cur.getString(cur.getColumnIndex(SUBJECT));
			String content = cur.getString(cur.getColumnIndex(CONTENT));
			String isread = cur.getString(cur.getColumnIndex(IS_READ));
			String groupid = cur.getString(cur.getColumnIndex(GROUPID));
			// Each bean built here gets the literal "0" as its last constructor argument.
			MessageList messageList = new MessageList(msgid,submsgid,receiverID,senddt,sendTime,senderid,sendernm,subject,content,isread,groupid,"0");
			messageLists.add(messageList);
		}while (cur.moveToNext());
	 }
		cur.close();
	return messageLists;
	}

	/**
	 * Same grouping as getmessageList, but returns the whole thread oldest first, with no paging.
	 */
	public List<MessageList> getmessageList2(String msgID,String groupID)
	{
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<MessageList>messageLists = new ArrayList<>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + CHATDETAIL + " WHERE "
				+MSG_ID +"=? and "+GROUPID+"=? group by "+SUBMSG_ID +" order by "+SEND_DT+" asc,"+SEND_TM+" asc "
				,new String[]{msgID,groupID});
		if(cur.moveToFirst())
		{
			do {
				String msgid = cur.getString(cur.getColumnIndex(MSG_ID));
				String submsgid = cur.getString(cur.getColumnIndex(SUBMSG_ID));
				String receiverID = cur.getString(cur.getColumnIndex(RECEIVER_ID));
				String senddt = cur.getString(cur.getColumnIndex(SEND_DT));
				String sendTime = cur.getString(cur.getColumnIndex(SEND_TM));
				String senderid = cur.getString(cur.getColumnIndex(SENDUSERID));
				String sendernm = cur.getString(cur.getColumnIndex(SENDUSERNAME));
				String subject = cur.getString(cur.getColumnIndex(SUBJECT));
				String content = cur.getString(cur.getColumnIndex(CONTENT));
				String isread = cur.getString(cur.getColumnIndex(IS_READ));
				String groupid = cur.getString(cur.getColumnIndex(GROUPID));
				MessageList messageList = new MessageList(msgid,submsgid,receiverID,senddt,sendTime,senderid,sendernm,subject,content,isread,groupid,"0");
				messageLists.add(messageList);
			}while (cur.moveToNext());
		}
		cur.close();
		return messageLists;
	}

	/**
	 * Lists every thread summary sorted by upshow descending, then by send date and time
	 * descending, all compared as text. SQLite sorts NULL lowest, so rows without upshow come
	 * after any row that has a value, and within each group the most recent send date and time
	 * come first.
	 */
	public List<XhatInfo> getchatInfoList()
	{
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<XhatInfo> chatlist = new ArrayList<>();
		Cursor cur = sqlitedb.rawQuery("SELECT distinct * FROM " + CHATINFO
		+ " order by upshow desc"+","+SEND_DT +" desc"+","+SEND_TM+" desc",null);
		if(cur.moveToFirst())
		{
			do {
				String groupID = cur.getString(cur.getColumnIndex(ADDR_GRP_ID));
				String groupnm = cur.getString(cur.getColumnIndex(ADDR_GRP_NM));
				String catalogid = cur.getString(cur.getColumnIndex(CATALOG_ID));
				String content = cur.getString(cur.getColumnIndex(CONTENT));
				String msgid = cur.getString(cur.getColumnIndex(MSG_ID));
				String senddt = cur.getString(cur.getColumnIndex(SEND_DT));
				String sendtm = cur.getString(cur.getColumnIndex(SEND_TM));
				String subject = cur.getString(cur.getColumnIndex(SUBJECT));
				String userids = cur.getString(cur.getColumnIndex(SENDUSERID));
				String unreadcount = cur.getString(cur.getColumnIndex(UNREAD_COUNT));
				String upshow = cur.getString(cur.getColumnIndex(UPSHOW));
				// A NULL upshow is turned into an empty string, so XhatInfo never receives null
				// for it from this method.
				if(upshow == null)
				{
					upshow="";
				}
				XhatInfo chatinfo = new XhatInfo(groupID,groupnm,catalogid,content,msgid,senddt,sendtm,subject,userids,unreadcount,upshow);
				chatlist.add(chatinfo);
			}while (cur.moveToNext());
		}
		cur.close();
		return chatlist;
	}

	/**
	 * Walks all rows with that group id and overwrites chatinfo on each pass, so the result is the
	 * last row returned, or null when none match.
	 */
	public XhatInfo getchatInfoListBygrpID(String groupid)
	{
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		XhatInfo chatinfo = null;
		Cursor cur = sqlitedb.rawQuery("SELECT distinct * FROM " + CHATINFO
				+ " WHERE "+ADDR_GRP_ID +"=?",new String[]{groupid});
		if(cur.moveToFirst())
		{
			do {
				String groupID = cur.getString(cur.getColumnIndex(ADDR_GRP_ID));
				String groupnm = cur.getString(cur.getColumnIndex(ADDR_GRP_NM));
				String catalogid = cur.getString(cur.getColumnIndex(CATALOG_ID));
				String content = cur.getString(cur.getColumnIndex(CONTENT));
				String msgid = cur.getString(cur.getColumnIndex(MSG_ID));
				String senddt = cur.getString(cur.getColumnIndex(SEND_DT));
				String sendtm = cur.getString(cur.getColumnIndex(SEND_TM));
				String subject = cur.getString(cur.getColumnIndex(SUBJECT));
				String userids = cur.getString(cur.getColumnIndex(SENDUSERID));
				String unreadcount = cur.getString(cur.getColumnIndex(UNREAD_COUNT));
				String upshow = cur.getString(cur.getColumnIndex(UPSHOW));
				if(upshow == null)
				{
					upshow="";
				}
				 chatinfo = new XhatInfo(groupID,groupnm,catalogid,content,msgid,senddt,sendtm,subject,userids,unreadcount,upshow);
			}while (cur.moveToNext());
		}
		cur.close();
		return chatinfo;
	}
	/**
	 * Returns the submsg_id of each stored message matching both ids. An empty list means the
	 * message is not stored yet; a size above one means it was stored more than once.
	 */
	public List<String> getchatDetail(String msgID,String submsgID)
	{
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		List<String> chatlist = new ArrayList<>();
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + CHATDETAIL + " WHERE "+MSG_ID +"=? AND "
				+SUBMSG_ID +"=? ",new String[]{msgID,submsgID});
		if(cur.moveToFirst())
		{
			do {
				String submsgid = cur.getString(cur.getColumnIndex(SUBMSG_ID));
				chatlist.add(submsgid);
			}while (cur.moveToNext());
		}
		cur.close();
		return chatlist;
	}

	/**
	 * Returns the userholidays of the last matching row. A missing user gives an empty string, not
	 * null, while a stored NULL comes back as null.
	 */
	public String getuserholidays(String userid) {
		sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_USER + " WHERE "
				+ M_USERID + "=?", new String[] { userid });
		String holidays="";
			if (cur.moveToFirst()) {
			do { 
				 holidays = cur.getString(cur
							.getColumnIndex(USERHOLIDAYS));
			}while(cur.moveToNext());
				
			}
			cur.close();
			return holidays;
	}
		/**
		 * The holidays value comes first and the user id second, the reverse of most user methods
		 * here.
		 */
		public int updateuserholidays(String userholidays, String userid)
		{
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			ContentValues cv = new ContentValues();
			cv.put(USERHOLIDAYS, userholidays);
			sqlitedb.update(M_USER, cv, " user_id=?", new String[]{userid});
			return 0;
			
		}

		// ------------------------------------- 勤务区分
		// ---------------------------------------
		public List<QinDaiQuFen> getQinDaiqufen() {
			// Lists qindaitable rows as QinDaiQuFen id/name pairs, unsorted.
			sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
			List<QinDaiQuFen> qufenlist = new ArrayList<QinDaiQuFen>();
			Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + QINDAITABLE,
					null);
			if (cur.moveToFirst()) {
				do {
					String qufenid = cur.getString(cur.getColumnIndex(QINDAIID));
					String qufennm = cur.getString(cur.getColumnIndex(QINDAINM));
					QinDaiQuFen qufen = new QinDaiQuFen(qufenid, qufennm);
					qufenlist.add(qufen);

				} while (cur.moveToNext());
			}
			cur.close();
			return qufenlist;

		}

		/**
		 * Returns the number delete reports instead of a constant, unlike most delete methods
		 * here.
		 */
		public int deleteQufen() {
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			int i = sqlitedb.delete(QINDAITABLE, null, null);
			return i;
		}

		/**
		 * Returns the constant 2 whatever the insert does; insertAllQufen does the same.
		 */
		public int insertQufen(String qindaiid, String qindainm) {
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			ContentValues cv = new ContentValues();
			cv.put(QINDAIID, qindaiid);
			cv.put(QINDAINM, qindainm);
			sqlitedb.insert(QINDAITABLE, null, cv);
			return 2;

		}
		// 查询考勤区分汇总表
		public List<QinDaiQuFen> getAllQinDaiqufen() {
			// Reads kintaimst into the same QinDaiQuFen type used for qindaitable, so the lists
			// from the two tables look identical to callers.
			sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
			List<QinDaiQuFen> qufenlist = new ArrayList<QinDaiQuFen>();
			Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + KINTAIMST, null);
			if (cur.moveToFirst()) {
				do {
					String qufenid = cur.getString(cur
							.getColumnIndex(KINTAI_KBN_ID));
					String qufennm = cur.getString(cur
							.getColumnIndex(KINTAI_KBN_NAME));
					QinDaiQuFen qufen = new QinDaiQuFen(qufenid, qufennm);
					qufenlist.add(qufen);

				} while (cur.moveToNext());
			}
			cur.close();
			return qufenlist;

		}
		//删除考勤区分汇总表
		public int deleteAllQufen() {
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			int i = sqlitedb.delete(KINTAIMST, null, null);
			return i;
		}
		//删除引导记录
		public int deletetutorial() {
			// Clears every guidrecord row for all users, so gettutorialisorno returns 0 for every
			// step afterwards.
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			int i = sqlitedb.delete(GUIDRECORD, null, null);
			return i;
		}
		//插入考勤区分汇总表
		public int insertAllQufen(String qindaiid, String qindainm) {
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			ContentValues cv = new ContentValues();
			cv.put(KINTAI_KBN_ID, qindaiid);
			cv.put(KINTAI_KBN_NAME, qindainm);
			sqlitedb.insert(KINTAIMST, null, cv);
			return 2;

		}
		//添加现场引组织
		public int addQuyinHuiSheInfo(String quyinhuisheID,String quyinhuisheName)
		{
			// Appends one row to quyin_huishe_table; deletQuyinHuiSheTbl clears it before a full
			// reload.
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			ContentValues cv = new ContentValues();
			cv.put(QUYIN_HUISHEID, quyinhuisheID);
			cv.put(QUYIN_HUISHENAME, quyinhuisheName);
			sqlitedb.insert(QUYIN_HUISHE_TABLE, null, cv);
			return 0;

		}

		// 获取所有现场引组织
		public List<QuyinHuiSheInfo> getQuyinHuiSheList() {
			// Lists every row of quyin_huishe_table as id/name pairs, unsorted.
			sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
			List<QuyinHuiSheInfo> quyinhuiSheInfos = new ArrayList<QuyinHuiSheInfo>();
			Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + QUYIN_HUISHE_TABLE
					+ "", null);
			if (cur.moveToFirst()) {
				do {
					String quyinhuisheID = cur.getString(cur.getColumnIndex(QUYIN_HUISHEID));
					String quyinhuisheName = cur.getString(cur
							.getColumnIndex(QUYIN_HUISHENAME));
					QuyinHuiSheInfo quyinhuiSheInfo = new QuyinHuiSheInfo(quyinhuisheID, quyinhuisheName);
					quyinhuiSheInfos.add(quyinhuiSheInfo);
				} while (cur.moveToNext());
			}
			cur.close();
			return quyinhuiSheInfos;

		}
		/**
		 * Returns the name of the first row with that id, or null when none matches.
		 */
		public String getQuyinHuiSheInfo(String quyinhuisheID) {
			sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
			Cursor cur = sqlitedb.rawQuery("SELECT "+QUYIN_HUISHENAME +" FROM " + QUYIN_HUISHE_TABLE + " WHERE "
					+ QUYIN_HUISHEID + "=?", new String[] { quyinhuisheID });
			String quyinhuisheNM = null;
			if (cur.moveToFirst()) {
				quyinhuisheNM = cur.getString(cur.getColumnIndex(QUYIN_HUISHENAME));
			}
			cur.close();
			return  quyinhuisheNM;

		}
		public int deletQuyinHuiSheTbl() {
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			sqlitedb.delete(QUYIN_HUISHE_TABLE, null, null);
			return 0;

		}

   /**
    * Records that a user has reached a step of a function; gettutorialisorno checks for such a
    * row.
    */
   public int insertTutorial(String appID,String userid,String functID,String stepID)
		{
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			ContentValues cv = new ContentValues();
			cv.put(APPID,appID);
			cv.put(USERID, userid);
			cv.put(FUNCTID,functID);
			cv.put(STEPID,stepID);
			sqlitedb.insert(GUIDRECORD, null, cv);
			return 0;
		}
   /**
    * Returns 1 when some guidrecord row matches the function, user and step, otherwise 0. appid is
    * not part of the match, so a row written with any app id counts. The argument order differs
    * from insertTutorial: function, then user, then step.
    */
   public int gettutorialisorno(String functID,String userID,String stepID) {
	              sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
				  int tag = 0;
					Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + GUIDRECORD + " WHERE "
							+ FUNCTID + "=? AND "+ USERID +"=? AND "+STEPID+"=? ", new String[] { functID,userID,stepID });
					if (cur.moveToFirst()) {
						tag = 1;
					}
					cur.close();
					return  tag;

				}
	   /**
	    * Appends one maxCommu value; m_tsesu has no delete method here, so each call adds another
	    * row.
	    */
	   public int insertMtsesu(String maxCommu) {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(MAX_COMMU, maxCommu);
		   sqlitedb.insert(M_TSESU, null, cv);
		   return 0;

	   }

	   /**
	    * The getCount check only skips the loop on an empty table. The cursor starts before the
	    * first row, so moveToNext visits every row exactly once.
	    */
	   public List<Mtsesu> getMtsesuList() {
		   sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		   List<Mtsesu> mtsesuList = new ArrayList<Mtsesu>();
		   Cursor cur = sqlitedb.rawQuery("SELECT * FROM " +M_TSESU,null);
		   if (cur.getCount()>0)
		   {
			   while (cur.moveToNext()) {
				   String maxCommu = cur.getString(cur.getColumnIndex(MAX_COMMU));
				   Mtsesu mt = new Mtsesu(maxCommu);
				   mtsesuList.add(mt);
			   }
		   }
		   cur.close();
		   return mtsesuList;

	   }

	   /**
	    * Adds a department id and name to m_shozoku.
	    */
	   public int insertDeploy(String deployID,String deployNM)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(SHOZOKU_ID, deployID);
		   cv.put(SHOZOKU_NM, deployNM);
		   sqlitedb.insert(M_SHOZOKU, null, cv);
		   return 0;
	   }

	   /**
	    * Sorted by shozuku_id as text, so an id of 10 comes before 9.
	    */
	   public List<Deploy> getDeployList()
	   {
		   sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		   List<Deploy> deployList = new ArrayList<Deploy>();
		   Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_SHOZOKU + " ORDER BY "+SHOZOKU_ID+" ASC",null);
		   if(cur.getCount() > 0)
		   {
			   while (cur.moveToNext())
			   {
				   String deployID = cur.getString(cur.getColumnIndex(SHOZOKU_ID));
				   String deployNM = cur.getString(cur.getColumnIndex(SHOZOKU_NM));
				   Deploy deploy = new Deploy(deployID,deployNM);
                   deployList.add(deploy);
			   }
		   }
		   cur.close();
		   return deployList;

	   }

	   /**
	    * Renames the department with the given id; the id itself does not change.
	    */
	   public int updateDeploy(String deployID,String deployNM)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(SHOZOKU_NM, deployNM);
		   sqlitedb.update(M_SHOZOKU, cv, " shozuku_id=?", new String[]{deployID});
		   return 0;
	   }
      /**
       * Matches on addr_grp_id and rewrites name, members, manager and message id from the model.
       */
      public int updategroupInfo(GroupInfoModel groupInfoModel)
	  {
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			ContentValues cv = new ContentValues();
			cv.put(ADDR_GRP_NM, groupInfoModel.getADDR_GRP_NM());
			cv.put(USERIDS, groupInfoModel.getUSERIDS());
			cv.put(MANAGERID, groupInfoModel.getMANAGERID());
		    cv.put(MSG_ID, groupInfoModel.getMSG_ID());
			sqlitedb.update(GROUPINFO, cv, " addr_grp_id=?", new String[]{groupInfoModel.
					getADDR_GRP_ID()});
			return 0;
      }
	/**
	 * Replaces only the member list of the group with that id.
	 */
	public int updategroupInfo2(GroupInfoModel groupInfoModel)
	{
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(USERIDS, groupInfoModel.getUSERIDS());
		sqlitedb.update(GROUPINFO, cv, " addr_grp_id=?", new String[]{groupInfoModel.getADDR_GRP_ID()});
		return 0;
	}
	/**
	 * Replaces only the name of the group with that id.
	 */
	public int updategroupInfo3(GroupInfoModel groupInfoModel)
	{
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		ContentValues cv = new ContentValues();
		cv.put(ADDR_GRP_NM, groupInfoModel.getADDR_GRP_NM());
		sqlitedb.update(GROUPINFO, cv, " addr_grp_id=?", new String[]{groupInfoModel.getADDR_GRP_ID()});
		return 0;
	}
	   /**
	    * Updates the summary row matching both group id and message id and leaves both keys
	    * unchanged. unread_count is replaced by the model's value, not added to it.
	    */
	   public int updatechatInfo(XhatInfo xhatInfo)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(ADDR_GRP_NM, xhatInfo.getADDR_GRP_NM());
		   cv.put(CATALOG_ID, xhatInfo.getCATALOG_ID());
		   cv.put(CONTENT, xhatInfo.getCONTENT());
		   cv.put(UNREAD_COUNT, xhatInfo.getUNREAD_COUNT());
		   cv.put(SEND_DT, xhatInfo.getSEND_DT());
		   cv.put(SEND_TM, xhatInfo.getSEND_TM());
		   cv.put(SUBJECT, xhatInfo.getSUBJECT());
		   cv.put(SENDUSERID, xhatInfo.getUSERID());
		   sqlitedb.update(CHATINFO, cv, " addr_grp_id=? and msg_id=?", new String[]{
				   xhatInfo.getADDR_GRP_ID(),xhatInfo.getMSG_ID()
		   			});
		   return 0;
	   }
	   /**
	    * Matches on msg_id and submsg_id only, not groupid, and rewrites all eleven columns,
	    * including the two keys, with the model's values.
	    */
	   public int updatechatDetail(MessageList messageList)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(CONTENT, messageList.getMessagecontext());
		   cv.put(SUBMSG_ID, messageList.getSubmsgID());
		   cv.put(MSG_ID, messageList.getMsgID());
		   cv.put(SEND_DT, messageList.getSenddate());
		   cv.put(SEND_TM, messageList.getSendTime());
		   cv.put(SENDUSERID, messageList.getSenduserID());
		   cv.put(SENDUSERNAME, messageList.getSenderNM());
		   cv.put(SUBJECT, messageList.getSubject());
		   cv.put(IS_READ, messageList.getIsRead());
		   cv.put(RECEIVER_ID, messageList.getReceiverID());
		   cv.put(GROUPID, messageList.getGroupID());
		   sqlitedb.update(CHATDETAIL, cv, " msg_id=? and submsg_id=?", new String[]{
				   messageList.getMsgID(), messageList.getSubmsgID()
		   });
		   return 0;
	   }
	   /**
	    * Re-keys one message: the row is found by groupID, the old sub-id suMesgID and msgID, then
	    * its submsg_id is set to submsgID along with the new date and time. The last argument is
	    * written into the subject column.
	    */
	   public int updatechatDetail2(String submsgID,String sendDT,String sendTM,
									String msgID,String groupID,String suMesgID,String isAnimotion )
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(SUBMSG_ID, submsgID);
		   cv.put(SEND_DT, sendDT);
		   cv.put(SEND_TM, sendTM);
		   cv.put(SUBJECT, isAnimotion);
		   sqlitedb.update(CHATDETAIL, cv, " groupid=? and submsg_id=? and msg_id=?", new String[]{
				   groupID, suMesgID,msgID
		   });
		   return 0;
	   }

	   public int deleteDeploy()
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   sqlitedb.delete(M_SHOZOKU, null, null);
		   return 0;
	   }
	/**
	 * Deletes only the department rows whose shozuku_id equals the argument; deleteDeploy clears
	 * them all.
	 */
	public int deleteDeployByID(String id)
	{
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(M_SHOZOKU, " shozuku_id=?", new String[]{id});
		return 0;
	}

	   /**
	    * Adds one position id and name to m_yakuwari.
	    */
	   public int insertPosition(String positionID,String positionNM)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(YAKUWARI_ID, positionID);
		   cv.put(YAKUWARI_NM, positionNM);
		   sqlitedb.insert(M_YAKUWARI, null, cv);
		   return 0;
	   }

	   /**
	    * Sorted by yakuwari_id as text, so an id of 10 comes before 9.
	    */
	   public List<Position> getPositionList()
	   {
		   sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		   List<Position> positionList = new ArrayList<Position>();
		   Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_YAKUWARI+ " order by yakuwari_id",null);
		   if(cur.getCount() > 0)
		   {
			   while (cur.moveToNext())
			   {
				   String positionID = cur.getString(cur.getColumnIndex(YAKUWARI_ID));
				   String positionNM = cur.getString(cur.getColumnIndex(YAKUWARI_NM));
				   Position position = new Position(positionID,positionNM);
				   positionList.add(position);
			   }
		   }
		   cur.close();
		   return positionList;

	   }

	   /**
	    * The where clause spells YAKUWARI_ID in upper case; SQLite column names are
	    * case-insensitive, so it matches the yakuwari_id column.
	    */
	   public int updatePosition(String employID,String employNM)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(YAKUWARI_NM, employNM);
		   sqlitedb.update(M_YAKUWARI, cv, " YAKUWARI_ID=?", new String[]{employID});
		   return 0;
	   }

	   public int deletePosition()
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   sqlitedb.delete(M_YAKUWARI, null, null);
		   return 0;
	   }

	   /**
	    * Adds one employment category id and name to m_koyou_kubun.
	    */
	   public int insertEmploy(String employID,String employNM)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(KOYOU_KBN_ID, employID);
		   cv.put(KOYOU_KBN_NM, employNM);
		   sqlitedb.insert(M_KOYOU_KUBUN, null, cv);
		   return 0;
	   }

	   /**
	    * Sorted by koyou_kubun_id as text; the local list is named deployList but holds Employ
	    * beans.
	    */
	   public List<Employ> getEmployList()
	   {
		   sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
		   List<Employ> deployList = new ArrayList<Employ>();
		   Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + M_KOYOU_KUBUN + " ORDER BY "+KOYOU_KBN_ID+" ASC",null);
		   if(cur.getCount() > 0)
		   {
			   while (cur.moveToNext())
			   {
				   String employID = cur.getString(cur.getColumnIndex(KOYOU_KBN_ID));
				   String employNM = cur.getString(cur.getColumnIndex(KOYOU_KBN_NM));
				   Employ employ = new Employ(employID,employNM);
                   deployList.add(employ);
			   }
		   }
		   cur.close();
		   return deployList;

	   }

	   /**
	    * Renames the employment category with the given id; the id itself does not change.
	    */
	   public int updateEmploy(String employID,String employNM)
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   ContentValues cv = new ContentValues();
		   cv.put(KOYOU_KBN_NM, employNM);
		   sqlitedb.update(M_KOYOU_KUBUN, cv, " koyou_kubun_id=?", new String[]{employID});
		   return 0;
	   }

	   public int deleteEmploy()
	   {
		   sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		   sqlitedb.delete(M_KOYOU_KUBUN, null, null);
		   return 0;
	   }

	   /**
	    * Generic insert into any table. The caller picks the table and supplies the column names,
	    * so they must match the schema in createAllTable.
	    */
	   public void insert(String table,ContentValues values){
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			sqlitedb.insert(table, null, values);
		}

		/**
		 * Returns a cursor over all rows and columns of the table, unsorted. The caller owns the
		 * cursor and must close it.
		 */
		public Cursor query(String table){
			sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
			Cursor c = sqlitedb.query(table, null, null, null, null, null, null, null);
			return c;
		}
		/**
		 * Deletes the row with the given autoincrement id; every table here has an id column, so
		 * this works on any of them.
		 */
		public void delete(String table,int id){
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			sqlitedb.delete(table, "id=?", new String[]{String.valueOf(id)});
		}
    /**
     * Removes the thread summary matching both the group id and the message id.
     */
    public void deleteChatInfo(String grpid,String msgid){
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(CHATINFO, "addr_grp_id=? AND msg_id=?", new String[]{grpid,msgid});
	}
	/**
	 * Removes every groupinfo row with that group id; the group's chatinfo and chatdetail rows are
	 * not touched.
	 */
	public void deleteGrpInfo(String grpid){
		sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
		sqlitedb.delete(GROUPINFO, "addr_grp_id=?", new String[]{grpid});
	}
		/**
		 * Generic update that passes the table, values, where clause and arguments straight
		 * through to the database.
		 */
		public void update(String table,ContentValues values,String whereClause,String[] whereArgs){
			sqlitedb = mySQLiteOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			sqlitedb.update(table,values, whereClause,whereArgs);
		}
/**
 * Selects distinct id/name pairs, so repeated inserts of the same department appear once, while
 * one id stored with two names appears twice. Results are sorted by bumen_id as text.
 */
public List<Bumen> getBumenList()
   {
	   sqlitedb = mySQLiteOpenHelper.getReadableDatabase(CacheConstant.KEYDEORE);
	   List<Bumen>bumenlist = new ArrayList<>();
	   Cursor cur = sqlitedb.rawQuery("SELECT distinct bumen_id,bumen_nm FROM " + BUMEN_TBL
                       +  " ORDER BY "+ BUMEN_ID +" ASC",null);
	   if(cur.getCount()>0)
	   {
		   while (cur.moveToNext())
		   {
			   String bumenID = cur.getString(cur.getColumnIndex(BUMEN_ID));
			   String bumenNM = cur.getString(cur.getColumnIndex(BUMEN_NM));
			   Bumen bumen = new Bumen(bumenID,bumenNM);
			   bumenlist.add(bumen);
		   }
	   }
	   cur.close();
	   return bumenlist;
	}


}
