/*
 * Holds, as public static strings, the table names and CREATE TABLE IF NOT EXISTS statements for
 * the seven tables MyDBHelper creates and drops. Each statement declares an AUTOINCREMENT integer
 * ID primary key and makes every other column TEXT. A table name appears twice, in a name constant
 * used for dropping and as a literal inside its create statement, so a rename must change both or
 * the drop will miss the created table.
 */
package com.zalvevan.android.core.util.table;

public class PhoneTableCreate {
	public static String HOLIDAYTABLE = "T_HOLIDAY";
    /**
     * Names the primary key column that all seven tables share.
     */
    public static String ID = "ID";
    /**
     * This table's send flag is SENDFLG, while the others that have one use SEND_FLG, so shared
     * code must use each table's own name.
     */
    public static String CREATEHOLIDAYTABLE = "CREATE TABLE IF NOT EXISTS T_HOLIDAY ("
    		+ "ID " + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "HID" + " TEXT, "
    		+"SHINSEI_DATE"+" TEXT,"
    		+"SHINSE_DATE2"+" TEXT,"
    		+"SHINSEI_USER_ID"+" TEXT,"
    		+"SHINSEI_RIYUU"+" TEXT,"
    		+"SHINSEI_NAIYOU"+" TEXT,"
    		+"CANCEL_FLG"+" TEXT,"
	        +"CANCEEL_DATE"+" TEXT, "
    		+"SYOUNIN_IRAI_ID"+" TEXT,"
    		+"SYOUNIN_IRAI_NM"+" TEXT,"
    		+"APPLY_STATE"+" TEXT,"
    		+"SYOUNIN_STATE"+" TEXT,"
    		+"SYOUNIN_ID"+" TEXT,"
    		+"SYOUNIN_NM"+" TEXT,"
    		+"SYOUNIN_DATE"+" TEXT,"
    		+"KYAKKA_RIYUU"+" TEXT,"
    		+"REPAIR_DATE"+" TEXT, " 
    	    +"SENDFLG"+ " TEXT)"; 
	
	
	// 現場作業
	public static String RIBAOTABLE = "T_GEMBA_SAGYOU";
    /**
     * SQLite ignores the leading space in fragments such as " SAGYOU_NO", and the doubled space
     * after ID, so the column is simply SAGYOU_NO.
     */
    public static String CREATERIBAOTABLE = "CREATE TABLE IF NOT EXISTS T_GEMBA_SAGYOU ("
    		+ "ID " + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ " SAGYOU_NO"+" TEXT,"
    		+ "KINMU_DATE" + " TEXT,"
    		+"USER_ID"+" TEXT,"
    		+"SHINSEI_DATE"+" TEXT,"
    		+"QUYINHUISHE_ID"+" TEXT,"
    		+"GEMBA_ID"+" TEXT,"
    		+"USER_NM"+" TEXT,"
    		+"KAISHA_ID"+" TEXT,"
    		+"SAGYOU_ID"+" TEXT,"
    		+"TASK_ID"+" TEXT,"
    		+"START_TIME"+" TEXT, "
	        +"END_TIME"+" TEXT,"
    		+"KOUJO_TIME"+" TEXT, "
    		+"TASK_DETAIL"+" TEXT,"
    		+"TASK_OUTPUT"+" TEXT,"
    		+"SYOUNIN_STATE"+" TEXT,"
    		+"SYUNKOU_FLG"+" TEXT,"
    		+"SEND_FLG"+" TEXT)"; 
				
	// 一般経費申請
    public static String NORMALTABLE = "YIBANJINGFEI";
    /**
     * All data columns have TEXT affinity, so amounts and dates are stored and compared as text:
     * ordering by SHIHARAI_KINGAKU puts "900" after "1000", since the character 9 sorts above 1.
     */
    public static String CREATENORMALTABLE = "CREATE TABLE IF NOT EXISTS YIBANJINGFEI ("
    		+ "ID " + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "KEIHI_ID" + " TEXT, "
    		+"RENBAN"+" TEXT,"
    		+"USER_ID"+" TEXT,"
    		+"SHINSEI_DATE"+" TEXT,"
    		+"KEIHI_DATE"+" TEXT,"
    		+"PROJECT_ID"+" TEXT,"
    		+"SHIHARAI_KINGAKU"+" TEXT,"
    		+"RIYU_YOUTO"+" TEXT,"
    		+"TENPU_FILE_ID"+" TEXT, "
    		+"SEISAN_HOUHU"+" TEXT,"
    		+"BIKO"+" TEXT,"
    		+"GOKEI_KINGAKU"+" TEXT,"
    		+"CANCEL_FLG"+" TEXT,"
	        +"CANCEL_DATE"+" TEXT,"
    		+"SYOUNIN_STATE"+" TEXT,"
    		+"SYOUNIN_DATE"+" TEXT,"
    		+"SYOUNIN_ID"+" TEXT, "
    		+"KYAKKA_RIYUU"+" TEXT,"
    		+"CASH_SETTLE"+" TEXT,"
    		+"RENBAN_DEL"+" TEXT,"					//削除フラグ
    		+"SEND_FLG"+" TEXT)"; 					//送信フラグ
    
    //交通费申请
    public static String TRAFFICTABLE = "JIATONGFEI";
	/**
	 * Concatenation adds no separators, so each fragment carries its own comma; dropping one folds
	 * the next column name into the previous column's declared type instead of adding a column.
	 */
	public static String CREATETRAFFICTABLE = "CREATE TABLE IF NOT EXISTS JIATONGFEI ("
    		+ "ID " + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "KEIHI_ID"+" TEXT, "
    		+"RENBAN"+" TEXT,"
    		+"USER_ID"+" TEXT,"
    		+"SHINSEI_DATE"+" TEXT,"
    		+"KEIHI_DATE"+" TEXT,"
    		+"TORIHIKISAKI"+" TEXT,"
    		+"KEIHI_ZOUKUSEI"+" TEXT,"
    		+"SHUPPATUCHI"+" TEXT,"
    		+"MOKUHYOCHI"+" TEXT, "
    		+"KOUTUKIKAN"+" TEXT,"
    		+"KATAMICHI_OUFUKU"+" TEXT,"
    		+"SHIHARAI_KINGAKU"+" TEXT,"
    		+"TORIHIKI_MEMO"+" TEXT,"
    		+"TENPU_FILE_ID"+" TEXT, "
    		+"SEISAN_HOUHU"+" TEXT,"
    		+"DENPYOU_NO"+" TEXT,"
    		+"GOKEI_KINGAKU"+" TEXT,"
    		+"CANCEL_FLG"+" TEXT,"
	        +"CANCEL_DATE"+" TEXT,"
    		+"SYOUNIN_STATE"+" TEXT,"
    		+"SYOUNIN_ID"+" TEXT, "
    		+"SYOUNIN_DATE"+" TEXT,"
    		+"SEND_FLG"+ " TEXT)"; 


    // 通勤券申請
    public static String COMMUTATIONTABLE = "DINGQINQUAN";
    /**
     * TENPU_FILE_ID comes last here, unlike in the other expense tables, so code reading this
     * table by column index depends on this order.
     */
    public static String CREATECOMMUTATIONTABLE = "CREATE TABLE IF NOT EXISTS DINGQINQUAN ("
    		+ "ID " + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "KEIHI_ID" + " TEXT, "
    		+"RENBAN"+" TEXT,"
    		+"USER_ID"+" TEXT,"
    		+"KEIHI_DATE"+" TEXT,"
    		+"SHUPPATUCHI"+" TEXT,"
    		+"MOKUHYOCHI"+" TEXT,"
    		+"KEIYU"+" TEXT,"
    		+"TK_TUUKINKIKAN"+" TEXT, "
    		+"TK_STARTDATE"+" TEXT,"
    		+"TK_ENDDATE"+" TEXT,"
    		+"SEISAN_HOUHU"+" TEXT,"
    		+"GOKEI_KINGAKU"+" TEXT,"
    		+"DENPYOU_NO"+" TEXT,"
    		+"BIKO"+" TEXT,"
    		+"CANCEL_FLG"+" TEXT,"
	        +"CANCEL_DATE"+" TEXT,"
    		+"SYOUNIN_STATE"+" TEXT,"
    		+"SYOUNIN_DATE"+" TEXT,"
    		+"SYOUNIN_ID"+ " TEXT,"
    		+"SEND_FLG"+ " TEXT,"
    		+"TENPU_FILE_ID"+ " TEXT)"; 
    //レタル者用管理
    public static String RENTARUSHAYUMONOKANRI = "T_RENTARU_SHAYUMONO_KANRI";
    /**
     * This table has no SEND_FLG or CANCEL_FLG column, so code that filters other tables by those
     * flags cannot be pointed at it.
     */
    public static String CREATEJIECHUTABLE = "CREATE TABLE IF NOT EXISTS T_RENTARU_SHAYUMONO_KANRI ("
    		+ "ID "+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ " KANRI_ID" + " TEXT,"
    		+ " KANRI_KUBUN"+" TEXT,"
    		+ " MOCHIDASHI_BI"+ " TEXT,"
    		+ " GEMBA_ID"+" TEXT,"
    		+ " SHIYOUSHA_ID"+" TEXT,"
    		+ " RENTARU_NAME"+" TEXT,"
    		+ " RENTARU_KBN_ID"+" TEXT,"
    		+ " HIMBAN_ID"+" TEXT,"
    		+ " HENKYAKU_BI"+" TEXT,"
    		+ " HENKYAKU_FLG"+" TEXT,"
    		+ " KAISHA"+" TEXT,"
    		+ " SHIYOURYOU"+" TEXT,"
    		+ " GEMBA_NM"+" TEXT,"
    		+ " KANRI_KUBUN_NM"+" TEXT)"; 
    
    //          経費精算予備表
    public static String JINGSUANTABLE = "T_SEISAN_NAIYOU";
    /**
     * A column change here reaches existing installs only when MyDBHelper's VERSION is raised,
     * because IF NOT EXISTS leaves an existing table untouched.
     */
    public static String CREATEJINGSUANTABLE = "CREATE TABLE IF NOT EXISTS T_SEISAN_NAIYOU ("
    		+ "ID "+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ " KEIHI_ID" + " TEXT, "
    		+ "SEISAN_ID"+" TEXT,"
    		+ "GEMBA_ID"+ " TEXT, "
    		+ "SEKININ_ID"+" TEXT,"
    		+ "REIMBURSE_TOTAL"+" TEXT, "
    		+ "SUSPENSE_TOTAL"+" TEXT,"
    		+ "EXPENSE_TOTAL"+" TEXT,  "
    		+ "SYOUNIN_STATE"+" TEXT,"
    		+ "TEKIYOU"+" TEXT, "
    		+ "NYUUKIN"+" TEXT, "
    		+ "UCHIKIN"+" TEXT, "
    		+ "KOUTSUUHI"+" TEXT, "
    		+ "NENRYOUHI"+" TEXT, "
    		+ "SHOKUJIDAI"+" TEXT, "
    		+ "SHUKUHAKUHI"+" TEXT, "
    		+ "SHOUMOUHIN"+" TEXT, "
    		+ "ZAPPI"+" TEXT, "
    		+ "SHUKKIN"+" TEXT, "
    		+ "BIKOU"+" TEXT, "
    		+ "SEND_FLG"+" TEXT, "
    		+ "SEISAN_DATE"+" TEXT, "
    		+ "CANCEL_FLG"+" TEXT)"; 
}
