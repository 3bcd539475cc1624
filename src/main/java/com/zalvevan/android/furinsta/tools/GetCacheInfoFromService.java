/*
 * Downloads a user's cached master data from a web service, then copies it into local encrypted
 * SQLite tables and, on a first login, into SharedPreferences. updateCacheInfo drops and recreates
 * every table, then starts a worker thread from getCache that checks connectivity, fetches and
 * parses the response, and reports to initCacheHandler through a message code. Code 0 takes one of
 * two paths on yakushou: doManagerCache for "0", doCache for any other value. doCache splits
 * comma-joined strings into index-paired arrays held in fields and hands them to setShenpiZhe to
 * insert. doManagerCache inserts a smaller set itself and then starts three more fetch threads,
 * each with its own handler, that refill the deploy, employ and position tables.
 */
package com.zalvevan.android.furinsta.tools;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalvevan.android.furinsta.bean.CacheInfo;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.bean.Employ;
import com.zalvevan.android.furinsta.bean.Position;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.mainactivity.IkintaiInstallActivity;
import com.zalvevan.ikintai.R;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Nearly all state lives in package-private fields shared by the handlers and worker threads, so
 * one instance carries the data of one fetch from parse to insert. Setters must supply context
 * before updateCacheInfo, and sp, pwd and loginID before a non-update load, because those paths
 * read them without null checks.
 */
public class GetCacheInfoFromService {
	/**
	 * Used for the connectivity lookup, resource strings, toasts and getting the database helper;
	 * it is read on both the worker and the handler threads.
	 */
	Context context;
	String cacheString = null;
	CacheInfo cacheInfo = null;
	String userName;
	String userID ;
	String date;//本地当前日期
	String weekday;

	/**
	 * Each ID array pairs by index with its name array (shenpiID with shenpizhename, huisheID with
	 * huisheName and so on), and the insert loops read both at the same index.
	 */
	String  shenpiID[];//管理者审批者ID	
	String zhixingreason;//执行职变更原因
	String zhiguireason;//规定时间变更原因
	String shenpizhename[];
	String authorizerIDs;
	String authorizerNMs;

	/**
	 * Obtained in updateCacheInfo and again in the deploy, employ and position handlers through
	 * MySQLiteOpenHelper.getMySQLiteOpenHelper, so every path works on the same helper that
	 * getMySQLiteOpenHelper returns.
	 */
	MySQLiteOpenHelper myOpenHelper =null;
	
	String chuqintime;
	String tuiqintime;
	
	/**
	 * The xianchang arrays form five parallel columns (ID, name, company, start date, end date),
	 * split from the matching String fields below, and are read together at one index in
	 * setShenpiZhe.
	 */
	String  huisheID[];
	String  huisheName[];
	String[] xianchangID;
	String[] xianchangName;
	String[] xianchangComs;
	String[] xianchangStdates;
	String[] xianchangEndates;
	String xianchangIDString;
	String xianchangNameString;
	String xianchangComps;
	String xianchangStDate;
	String xianchangEnDate;
	String huisheIDString ;
	String huisheNameString;
	String qindaiqufen ;
	
	String zhizhongIDString;
	String shuxingIDString ;
	String transportIDString;
	String chichupinIDString ;
	String sheyouwuIDString ;
	String subjectIDString;
	String gongshiIDString;
	String zhizhongNameString ;
	String shuxingNameString ;
	String transportNameString ;
	String chichupinNameString ;
	String sheyouwuNameString ;
	String subjectNMString ;
	String gongshiNMString;
	
	String mtsesuString;
	String yakushou;
	String sexflg ;
	String lastname ;
	String firstname;
	String photo;
	
	String[] zhizhongID ;
	String[] zhizhongName ;
	String[] shuxingID ;
	String[] shuxingName ;
	String[] transportID ;
	String[] transportName ;
	String[] chichupinID ;
	String[] chichupinName ;
	String[] sheyouwuID ;
	String[] sheyouwuName ;
	String[] subjectID ;
	String[] subjectNM ;
	String[] gongshiID;
	String[] gongshiNM;

	String[] mtsesus;

	/**
	 * Filled on the background fetch threads and read in the matching handler once message 0
	 * arrives; a list of null or size 0 inserts nothing.
	 */
	List<Deploy> deployList;
	List<Employ> employList;
	List<Position> positionList;

	/********以下用于覆盖系统当前用户信息************/
	private ProgressDialog prodg;
	/**
	 * Only written to when updateFlg is not "update", that is, on a first load rather than a
	 * refresh.
	 */
	private SharedPreferences sp;
	private String pwd;
	private String loginID;
	private SQLiteDatabase sqlitedb;
	String userIDstr,userNMstr,userholstr,qufenidstr,qufennmstr,worktimestr,keySagyouId,keySagyouNm,keySagyouXianchang;
	String contactpersonstr;
	String shozokuidstr;
	String sexualstr;
	String taishokustr;
	
	String managerqindaiNMs;
	String managerqindaiIDs;
	String mqindaiIDs[];
	String mqindaiNMs[];
	String bumennamestr,bumenIDstr;
	String quyinhuisheNameString,quyinhuisheIDString;
	String userLoginIDstr;
	String userhuisheIDstr;
	String[] userIDs;
	String[] userNMs;
	String serviceErrMsg;
	String[] userholidays;
	String[] userLoginIDs;
	String[] userhuisheIDs;
	String[] qufenIDs;
	String[] qufenNMs;
	/**
	 * Starts as "", so toasts and the logout check stay off unless the caller sets "update".
	 */
	private String updateFlg="";
	String[] worktimes;
	String[] keySagyouIds;
	String[] keySagyouNms;
	String[] keySagyouXianchangs;
	String[] quyinhuisheIDs;
	String[] quyinhuisheNMs;
	String[] contactpersons;
	String[] shozokuids;
	String[] sexuals;
	String[] taishokus;
	String maxJine;
	String[] bumenIDs;
	String[] bumenNames;
	String dandangzheIDStr;
	String dandangzImageStr;
	String[] dandazeIDArr;
	String[] dandaZeimagArr;

	String[] studyappIDArr;
	String[] studyuseridArr;
	String[] studyFunctIDArr;
	String[] studyStepIDArr;
	String studyappIDStr;
	String studyuseridStr;
	String studyFunctIDStr;
	String studyStepIDStr;
	/***********end******************/
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Some checks compare this field to "update" with == and others with equals, so both kinds
	 * agree only when the caller passes the "update" literal itself or an interned copy of it.
	 */
	public void setUpdateFlg(String updateFlg) {
		this.updateFlg = updateFlg;
	}
	public void setProdg(ProgressDialog prodg) {
		this.prodg = prodg;
	}

	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	/**
	 * 当前时间对应的的缓冲页面信息获取处理
	 * 
	 */
	Handler initCacheHandler = new Handler() {
		
		// Handler() with no Looper binds to the Looper of the thread that creates this object, so
		// the object must be built on a thread with a Looper; every branch here then runs on that
		// thread. Codes 5, 4 and 1 only show a toast, and only during an update; 0 writes the
		// parsed data into the database.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 5 comes from getCache when no network is active or available; 4 when the fetch
				// thread throws; 1 when the response is empty or is the server's logout script.
				case 5:
					if (updateFlg=="update") {
						Toast.makeText(
							context,
							context.getResources().getString(R.string.msg0134),
							Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					if (updateFlg=="update") {
						Toast
							.makeText(
								context,
								context
									.getResources()
									.getString(R.string.msg0137),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (updateFlg=="update") {
						Toast
							.makeText(
								context,
								context
									.getResources()
									.getString(R.string.msg0234),
								Toast.LENGTH_SHORT).show();
					}
					break;
				// cacheInfo was set on the worker thread before it sent message 0, so it is ready
				// by the time this branch runs.
				case 0:
					try {

						yakushou= cacheInfo.getYakushou();
						// yakushou "0" picks the manager path, which does not call setShenpiZhe
						// and so skips the attendance, approver and lookup tables; every other
						// value, null included, goes to doCache.
						if("0".equals(yakushou)){
							doManagerCache();
						}else{
							doCache();
						}
						if (updateFlg=="update") {							
							Toast.makeText(
								context,
								context
									.getResources()
									.getString(R.string.msg0233),
								Toast.LENGTH_LONG).show();
							// Tells the install screen's handler that the refresh finished; this
							// happens only on the update path and only when neither cache method
							// threw.
							IkintaiInstallActivity.upAcHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						// A failure in either cache method lands here and shows msg0234 whatever
						// updateFlg holds. The tables were already dropped and recreated before
						// the fetch, so whatever was inserted before the failure stays in them.
						e.printStackTrace();
						Toast.makeText(context,
							context.getResources().getString(R.string.msg0234),
							Toast.LENGTH_SHORT).show();
					}
					break;
				default:
				break;
			}
			// Runs after every message code, so the dialog set through setProdg closes whether the
			// load worked or not.
			if (prodg != null) {
				prodg.cancel();
			}
		}
	};

	
	/**
	 * 异步获取当前时间对应的的缓冲页面信息获取处理
	 * 
	 */
	private Thread getCache(final ProgressDialog p) {
		// Creates the worker but does not start it; updateCacheInfo starts it. All results go back
		// to initCacheHandler as message codes rather than return values, so the UI and database
		// work run on the handler's thread.
		return new Thread(new Runnable() {
			public void run() {
				try {
					// getActiveNetworkInfo returns null when no network is active, which the null
					// check below turns into message 5 without any request being made.
					ConnectivityManager conMan = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo objNetworkInfo = conMan.getActiveNetworkInfo();
					if (objNetworkInfo != null
							&& objNetworkInfo.isAvailable()) {
						// This local cacheString hides the field of the same name, so the field is
						// not touched by the fetch.
						String cacheString = HttpUtil
								.getCacheByOne(
										"https://www.kintai-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150415192104356",context);

						if (!cacheString.equals(null)
								&& !cacheString.equals("")) {
							// JsonTools.convertJsonString gets initCacheHandler as well as the key
							// "r" and the raw string, so it can post its own messages to this
							// handler before its result is checked here.
							cacheString = JsonTools
									.convertJsonString("r", cacheString, initCacheHandler);

							// A trimmed reply of exactly "logout();" is treated as a session-ended
							// signal and reported as code 1, the same as an empty reply.
							if (cacheString.trim().equals("logout();")) {
								initCacheHandler
									.sendEmptyMessage(1);
							} else {
								// The field is assigned before sendEmptyMessage(0), and the
								// message queue hands the handler the value written here.
								cacheInfo = JsonTools
										.convertCache(cacheString);
								
								initCacheHandler
									.sendEmptyMessage(0);
							}
						} else {
							initCacheHandler
								.sendEmptyMessage(1);
						}
					} else {
						initCacheHandler
							.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					
					// Any exception in the fetch, the parse or the connectivity lookup becomes
					// code 4; the exception itself is not logged.
					initCacheHandler
						.sendEmptyMessage(4);
				}
			}
		});
	}
	/**
	 * Writes everything doCache prepared into the database in a fixed order: attendance row,
	 * approvers, companies, sites, the ID/name lookups, departments, user images, users,
	 * categories, work times, tasks, other companies, mtsesus and tutorials, then the user's own
	 * profile row. An exception at any step is printed and rethrown to the handler. The finally
	 * block closes sqlitedb even then.
	 */
	private void setShenpiZhe() throws Exception {
		try{
			// Opens the encrypted database with the CacheConstant.KEYDEORE key; the approver rows
			// below are inserted through this handle directly, while every other row goes through
			// helper methods.
			sqlitedb=  myOpenHelper.getWritableDatabase(CacheConstant.KEYDEORE);
			//打卡时间，出勤区域的处理
			myOpenHelper.addQindaiInfo(userID, userName, date, weekday, qindaiqufen,  chuqintime, tuiqintime, zhixingreason, zhiguireason);

			// Each approver becomes one shenpi_table row with its ID and name trimmed, so " 12" is
			// stored as "12".
			if(shenpiID!=null&&shenpiID.length>0){
				for(int i=0;i<shenpiID.length;i++){
					ContentValues cv=new ContentValues();
					String id= shenpiID[i].trim();
					// shenpizhename must have at least as many entries as shenpiID; a shorter or
					// null name array throws here, which ends the whole insert sequence and
					// reaches the handler.
					String zhename=shenpizhename[i].trim();
					cv.put("shenpizheID",id);
					cv.put("shenpizheName",zhename);
					sqlitedb.insert("shenpi_table", null, cv);
				}
			}

			if(huisheID!=null&&huisheID.length>0){
				for(int i=0;i<huisheID.length;i++){
					myOpenHelper.addHuiSheInfo(huisheID[i],huisheName[i]);
				}
			}

			// Every element passes through changeNullToBlank, and the start and end date arrays
			// were sized to xianchangID in doCache when the server sent no dates, so each site row
			// gets five values.
			if(xianchangID!=null&&xianchangID.length>0){
				for(int i=0;i<xianchangID.length;i++){
					myOpenHelper.addXianChangInfo(StringUtil.changeNullToBlank(xianchangID[i]),StringUtil.changeNullToBlank(xianchangName[i]),
							StringUtil.changeNullToBlank(xianchangComs[i]),StringUtil.changeNullToBlank(xianchangStdates[i]),StringUtil.changeNullToBlank(xianchangEndates[i]));
				}
			}
			if(zhizhongID!=null&&zhizhongID.length>0){
				for(int i=0;i<zhizhongID.length;i++){
					myOpenHelper.addZhiZhongInfo(zhizhongID[i],zhizhongName[i]);
				}
			}
			if(shuxingID!=null&&shuxingID.length>0){
				for(int i=0;i<shuxingID.length;i++){
					myOpenHelper.addShuXingInfo(shuxingID[i],shuxingName[i]);
				}
			}
			if(transportID!=null&&transportID.length>0){
				for(int i=0;i<transportID.length;i++){
					myOpenHelper.addTransPortInfo(transportID[i],transportName[i]);
				}
			}
			if(chichupinID!=null&&chichupinID.length>0){
				for(int i=0;i<chichupinID.length;i++){
					myOpenHelper.insertChicp(chichupinID[i],chichupinName[i]);
				}
			}

			if(sheyouwuID!=null&&sheyouwuID.length>0){
				for(int i=0;i<sheyouwuID.length;i++){
					myOpenHelper.insertSheyow(sheyouwuID[i],sheyouwuName[i]);
				}
			}

			if(subjectID!=null&&subjectID.length>0){
				for(int i=0;i<subjectID.length;i++){
					myOpenHelper.insertSubjects(subjectID[i],subjectNM[i]);
				}
			}

			if(bumenIDs!=null&&bumenIDs.length>0){
				for(int i=0;i<bumenIDs.length;i++){
					myOpenHelper.insertbumens(bumenIDs[i],bumenNames[i]);
				}
			}
			// Runs only when dandazeIDArr is non-null and dandaZeimagArr is non-empty, then walks
			// the ID array and reads the image at the same index.
			if(dandazeIDArr!=null&&dandaZeimagArr.length>0){
				for(int i=0;i<dandazeIDArr.length;i++){
					myOpenHelper.insertuserImage(dandazeIDArr[i],dandaZeimagArr[i]);
				}
			}

			String userhuisheID;
			String userLoginID;
			String holiday;
			String cp;
			String sk;
			String ses;
			String tsk;
			// Only userIDs and userNMs must line up; for each other column a missing array or a
			// short one gives "" for that user. For example, with 3 user IDs and userholidays of
			// length 2, the third user gets holiday "".
			if(userIDs!=null&&userIDs.length>0){
				for(int i=0;i<userIDs.length;i++){
					if(userhuisheIDs!=null&&userhuisheIDs.length>i){
						userhuisheID=   userhuisheIDs[i];
					}else{
						userhuisheID= "";
					}
					if(userholidays!=null&&userholidays.length>i){
						holiday=   userholidays[i];
					}else{
						holiday= "";
					}
					if(userLoginIDs!=null&&userLoginIDs.length>i){
						userLoginID=   userLoginIDs[i];
					}else{
						userLoginID= "";
					}

					if(contactpersons!=null&&contactpersons.length>i){
						cp=   contactpersons[i];
					}else{
						cp= "";
					}
					if(shozokuids!=null&&shozokuids.length>i){
						sk=   shozokuids[i];
					}else{
						sk= "";
					}
					if(sexuals!=null&&sexuals.length>i){
						ses=   sexuals[i];
					}else{
						ses= "";
					}
					if(taishokus!=null&&taishokus.length>i){
						tsk=   taishokus[i];
					}else{
						tsk= "";
					}
					myOpenHelper.insertUser(userIDs[i],userNMs[i],holiday,userhuisheID,userLoginID,cp,sk
							,ses,tsk);
				}
			}

			// A category whose index is past the end of qufenNMs is skipped, not inserted with an
			// empty name; the manager categories below follow the same rule.
			if(qufenIDs!=null&&qufenIDs.length>0){
				for(int i=0;i<qufenIDs.length;i++){
					if(qufenNMs!=null&&qufenNMs.length>i){
						myOpenHelper.insertQufen(qufenIDs[i],qufenNMs[i]);
					}
				}
			}

			if(mqindaiIDs!=null&&mqindaiIDs.length>0){
				for(int i=0;i<mqindaiIDs.length;i++){
                    if(mqindaiNMs!=null&&mqindaiNMs.length>i){
						myOpenHelper.insertAllQufen(mqindaiIDs[i],mqindaiNMs[i]);
					}
				}
			}

			if(worktimes!=null&&worktimes.length>0){
				for(int i=0;i<worktimes.length;i++){
					myOpenHelper.insertWorkTime(worktimes[i]);
				}
			}

			// Tasks are kept even when their name or site entry is missing, in which case "" is
			// stored for that column.
			if(keySagyouIds!=null&&keySagyouIds.length>0){
				for(int i=0;i<keySagyouIds.length;i++){
					myOpenHelper.insertZuoyeneirong(keySagyouIds[i],
							(keySagyouNms!=null&&keySagyouNms.length>i)?keySagyouNms[i]:"",
							(keySagyouXianchangs!=null&&keySagyouXianchangs.length>i)?keySagyouXianchangs[i]:"");
				}
			}

			if(quyinhuisheIDs!=null&&quyinhuisheIDs.length>0){
				for(int i=0;i<quyinhuisheIDs.length;i++){
					myOpenHelper.addQuyinHuiSheInfo(quyinhuisheIDs[i],quyinhuisheNMs[i]);
				}
			}

			if(mtsesus!=null&&mtsesus.length>0){
				for(int i=0;i<mtsesus.length;i++){
					myOpenHelper.insertMtsesu(mtsesus[i]);
				}
			}

			// The four tutorial arrays are read at the same index, with studyFunctIDArr setting
			// the count, so the other three must be at least that long.
			if(studyFunctIDArr!=null&&studyFunctIDArr.length>0){
				for(int i=0;i<studyFunctIDArr.length;i++){
					myOpenHelper.insertTutorial(studyappIDArr[i],studyuseridArr[i],
							studyFunctIDArr[i],studyStepIDArr[i]);
				}
			}
			// Stores the user's own role, sex flag, names and photo last, after every lookup table
			// has been filled.
			myOpenHelper.updateUserYakushou(userID, yakushou, sexflg, lastname, firstname, photo);
			// On a refresh, LogOutDlog.logOutbytuizhi is called with the context once the data is
			// stored.
			if (updateFlg=="update") {
				LogOutDlog.logOutbytuizhi(context);		
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			// Closes the handle opened above on success and on failure alike.
			sqlitedb.close();
		}
	}

	/**
	 * Manager path: it stores login data, users, mtsesus, tutorials and the profile row through
	 * the helper, then starts three background reloads. It fills none of the attendance or lookup
	 * tables that doCache fills.
	 */
	private void doManagerCache() throws Exception {
		try{
			userID = cacheInfo.getUserID();
			userName= cacheInfo.getUserName();
			date = cacheInfo.getDateString();

			userIDstr=cacheInfo.getUserIDstr();
			userNMstr=cacheInfo.getUserNmaestr();
			userholstr=cacheInfo.getUserholstr();
			userhuisheIDstr= cacheInfo.getUserhuisheIDs();
			userLoginIDstr=cacheInfo.getUserLoginIDstr();
			contactpersonstr= cacheInfo.getContactpersons();
			shozokuidstr=cacheInfo.getShozokuids();
			sexualstr=cacheInfo.getSexuals();
			taishokustr=cacheInfo.getTaishokus();
			mtsesuString =cacheInfo.getMtsesuString();

			yakushou= cacheInfo.getYakushou();
			sexflg=  cacheInfo.getSexflg();
			lastname=  cacheInfo.getLastname();
			firstname=  cacheInfo.getFirstname();
			photo=  cacheInfo.getPhoto();

			studyappIDStr = cacheInfo.getStudyRecodeAppID();
			studyuseridStr = cacheInfo.getStudyUserID();
			studyFunctIDStr = cacheInfo.getStudyFunctID();
			studyStepIDStr = cacheInfo.getStudystepID();		

			// Every "/" in the date becomes "-", so "a/b/c" is stored as "a-b-c"; a null or blank
			// date is left as it is.
			if(!StringUtil.isNullOrBlank(date)){
				date =date.replace("/", "-");
			}

			// ログイン情報を暗号化して保存
			DESCoder des = new DESCoder(CacheConstant.KEYDEORE);
			String usernameString=des.ebotongEncrypto(userName);
			// Saving login data happens only when this is not a refresh, since a refresh has no
			// new password or login ID to store.
			if (!"update".equals(updateFlg)) {
				SharedPreferences.Editor editor = sp.edit();
				String userid=des.ebotongEncrypto(userID);
				String loginidString=des.ebotongEncrypto(loginID);
				String password=des.ebotongEncrypto(pwd);
				editor.putString(CacheConstant.USERID,userid);
				editor.putString(CacheConstant.LOGINID,loginidString);
				editor.putString(CacheConstant.ISLOGINED,"1");
				editor.putString(CacheConstant.PASSWORD,password);
				editor.putString(CacheConstant.CURENTDATE,date);
				editor.putString(CacheConstant.USERNAME,usernameString);
				editor.putString(CacheConstant.MAXJINE,mtsesuString);
				// Besides the fixed keys, a second entry uses the encrypted login ID as its key
				// and the encrypted password as its value.
				editor.putString(loginidString, password);
				// commit() writes synchronously on the handler thread and returns only after the
				// write is done.
				editor.commit();
			}

			// A blank source string leaves its array field untouched, so it keeps whatever a
			// previous load of the same instance put there, or null.
			if(!StringUtil.isNullOrBlank(userIDstr)){
				userIDs=userIDstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userNMstr)){
				userNMs=userNMstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userholstr)){
				userholidays=userholstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userhuisheIDstr)){
				userhuisheIDs=userhuisheIDstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userLoginIDstr)){
				userLoginIDs=userLoginIDstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(studyappIDStr)){
				studyappIDArr=studyappIDStr.split(",");
			}

			if(!StringUtil.isNullOrBlank(studyuseridStr)){
				studyuseridArr=studyuseridStr.split(",");
			}

			if(!StringUtil.isNullOrBlank(studyFunctIDStr)){
				studyFunctIDArr=studyFunctIDStr.split(",");
			}

			if(!StringUtil.isNullOrBlank(studyStepIDStr)){
				studyStepIDArr=studyStepIDStr.split(",");
			}

			// These four are always split, even when blank: changeNullToBlank makes null into "",
			// and "".split(",") gives a one-element array [""], so the user loop reads "" for the
			// first user.
			contactpersons=StringUtil.changeNullToBlank(contactpersonstr).split(",");
			shozokuids=StringUtil.changeNullToBlank(shozokuidstr).split(",");
			sexuals=StringUtil.changeNullToBlank(sexualstr).split(",");
			taishokus=StringUtil.changeNullToBlank(taishokustr).split(",");
			if(!StringUtil.isNullOrBlank(mtsesuString)){
				mtsesus=mtsesuString.split(",");
			}

			String userhuisheID;
			String userLoginID;
			String holiday;
			String cp;
			String sk;
			String ses;
			String tsk;
			// The same per-user default rules as in setShenpiZhe apply here, where any column
			// array that is missing or too short gives "".
			if(userIDs!=null&&userIDs.length>0){
				for(int i=0;i<userIDs.length;i++){
					if(userhuisheIDs!=null&&userhuisheIDs.length>i){
						userhuisheID=   userhuisheIDs[i];
					}else{
						userhuisheID= "";
					}
					if(userholidays!=null&&userholidays.length>i){
						holiday=   userholidays[i];
					}else{
						holiday= "";
					}
					if(userLoginIDs!=null&&userLoginIDs.length>i){
						userLoginID=   userLoginIDs[i];
					}else{
						userLoginID= "";
					}

					if(contactpersons!=null&&contactpersons.length>i){
						cp=   contactpersons[i];
					}else{
						cp= "";
					}
					if(shozokuids!=null&&shozokuids.length>i){
						sk=   shozokuids[i];
					}else{
						sk= "";
					}
					if(sexuals!=null&&sexuals.length>i){
						ses=   sexuals[i];
					}else{
						ses= "";
					}
					if(taishokus!=null&&taishokus.length>i){
						tsk=   taishokus[i];
					}else{
						tsk= "";
					}

					myOpenHelper.insertUser(userIDs[i],userNMs[i],holiday,userhuisheID,userLoginID,cp,sk
							,ses,tsk);

				}
			}

			if(mtsesus!=null&&mtsesus.length>0){
				for(int i=0;i<mtsesus.length;i++){
					myOpenHelper.insertMtsesu(mtsesus[i]);
				}
			}

			if(studyFunctIDArr!=null&&studyFunctIDArr.length>0){
				for(int i=0;i<studyFunctIDArr.length;i++){
					myOpenHelper.insertTutorial(studyappIDArr[i],studyuseridArr[i],
							studyFunctIDArr[i],studyStepIDArr[i]);
				}
			}

			myOpenHelper.updateUserYakushou(userID, yakushou, sexflg, lastname, firstname, photo);
			if (updateFlg=="update") {
				LogOutDlog.logOutbytuizhi(context);		
			}
			// The three reloads start their own threads and return at once, so this method
			// finishes, and the handler closes the dialog, before their data reaches the database.
			updateDeployCahche();
			updateEmployCahche();
			updatePostionCahche();
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}

	/**
	 * Normal-user path: copies every comma-joined string from cacheInfo into a field, stores login
	 * data on a first load, splits each string into its array, and calls setShenpiZhe to write
	 * them all.
	 */
	private void doCache() throws Exception {
		try{
			userID = cacheInfo.getUserID();
			userName= cacheInfo.getUserName();
			date = cacheInfo.getDateString();
			weekday = cacheInfo.getWeekdayString();
			chuqintime=  cacheInfo.getChuqinTimeString();
			tuiqintime = cacheInfo.getTuiqinTimeString();
			qindaiqufen= cacheInfo.getQindaiFlag();

			zhixingreason = cacheInfo.getZhixingreason();
			zhiguireason = cacheInfo.getZhiguireason();

			authorizerIDs =cacheInfo.getXiujiashenpizheID();
			authorizerNMs =cacheInfo.getXiujiashenpizheName(); 

			huisheIDString = cacheInfo.getHuisheID(); 
			huisheNameString = cacheInfo.getHuisheName(); 

			xianchangIDString =cacheInfo.getXianchangID(); 
			xianchangNameString =cacheInfo.getXianchangName();
			xianchangComps=cacheInfo.getXianchangComs(); 
			xianchangStDate=  cacheInfo.getXianchangStDate(); 
			xianchangEnDate=cacheInfo.getXianchangEnDate(); 

			zhizhongIDString = cacheInfo.getZhizhongID(); 
			zhizhongNameString = cacheInfo.getZhizhongName();

			shuxingIDString =cacheInfo.getShuxingID(); 
			shuxingNameString =cacheInfo.getShuxingName();

			transportIDString = cacheInfo.getTransportID(); 
			transportNameString =  cacheInfo.getTransportName(); 
			chichupinIDString =cacheInfo.getChichupinID(); 
			chichupinNameString =cacheInfo.getChichupinName(); 
			sheyouwuIDString  = cacheInfo.getSheyouwuID(); 
			sheyouwuNameString  =cacheInfo.getSheyouwuName(); 
			subjectIDString =cacheInfo.getSubjectID(); 
			subjectNMString =cacheInfo.getSubjectNM(); 
			userIDstr=cacheInfo.getUserIDstr();
			userNMstr=cacheInfo.getUserNmaestr();
			userholstr=cacheInfo.getUserholstr();
			userhuisheIDstr= cacheInfo.getUserhuisheIDs();
			userLoginIDstr=cacheInfo.getUserLoginIDstr();
			qufenidstr= cacheInfo.getQufenIDstr();
			qufennmstr= cacheInfo.getQufenNMstr();
			worktimestr=cacheInfo.getWorktimestr();
			keySagyouId=cacheInfo.getKeySagyouId();
			keySagyouNm= cacheInfo.getKeySagyouNm();
			keySagyouXianchang=cacheInfo.getKeySagyouXianchang();
			quyinhuisheIDString= cacheInfo.getQuyinhuisheIDString();
			quyinhuisheNameString= cacheInfo.getQuyinhuisheNameString();
			mtsesuString =cacheInfo.getMtsesuString();

			yakushou= cacheInfo.getYakushou();
			sexflg=  cacheInfo.getSexflg();
			lastname=  cacheInfo.getLastname();
			firstname=  cacheInfo.getFirstname();
			photo=  cacheInfo.getPhoto();

			contactpersonstr= cacheInfo.getContactpersons();
			shozokuidstr=cacheInfo.getShozokuids();
			sexualstr=cacheInfo.getSexuals();
			taishokustr=cacheInfo.getTaishokus();


			managerqindaiIDs=cacheInfo.getManagerqindaiIDs();
			managerqindaiNMs= cacheInfo.getManagerqindaiNMs();
			
			bumenIDstr = cacheInfo.getBumenIDs();
			bumennamestr = cacheInfo.getBumenNames();
			
			dandangzheIDStr =cacheInfo.getDandazeID();
			dandangzImageStr= cacheInfo.getDandazeImage();

			studyappIDStr = cacheInfo.getStudyRecodeAppID();
			studyuseridStr = cacheInfo.getStudyUserID();
			studyFunctIDStr = cacheInfo.getStudyFunctID();
			studyStepIDStr = cacheInfo.getStudystepID();		

			if(!StringUtil.isNullOrBlank(date)){
				date =date.replace("/", "-");
			}
			// ログイン情報を暗号化して保存
			DESCoder des = new DESCoder(CacheConstant.KEYDEORE);
			String usernameString=des.ebotongEncrypto(userName);
			// Same as the manager path: encrypted credentials, the date with slashes turned into
			// dashes, and mtsesuString stored as MAXJINE, all only when not refreshing.
			if (!"update".equals(updateFlg)) {
				SharedPreferences.Editor editor = sp.edit();
				String userid=des.ebotongEncrypto(userID);
				String loginidString=des.ebotongEncrypto(loginID);
				String password=des.ebotongEncrypto(pwd);
				editor.putString(CacheConstant.USERID,userid);
				editor.putString(CacheConstant.LOGINID,loginidString);
				editor.putString(CacheConstant.ISLOGINED,"1");
				editor.putString(CacheConstant.PASSWORD,password);
				editor.putString(CacheConstant.CURENTDATE,date);
				editor.putString(CacheConstant.USERNAME,usernameString);
				editor.putString(CacheConstant.MAXJINE,mtsesuString);
				editor.putString(loginidString, password);
				editor.commit();
			}

			// A null or blank string leaves its array unset, and setShenpiZhe's null checks then
			// skip that table.
			if(!StringUtil.isNullOrBlank(authorizerIDs)){
				shenpiID=   authorizerIDs.split(",");
			}
			if(!StringUtil.isNullOrBlank(authorizerNMs)){
				shenpizhename=   authorizerNMs.split(",");
			}
			if(!StringUtil.isNullOrBlank(huisheIDString)){
				huisheID=   huisheIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(huisheNameString)){
				huisheName=   huisheNameString.split(",");
			}
			if(!StringUtil.isNullOrBlank(xianchangIDString)){
				xianchangID=   xianchangIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(xianchangNameString)){
				xianchangName=   xianchangNameString.split(",");
			}
			if(!StringUtil.isNullOrBlank(xianchangComps)){
				// The -1 limit keeps trailing empty fields: "a,," splits to ["a","",""], where a
				// plain split gives ["a"], so a site with a blank company still has an entry at
				// its index. The start and end dates use the same limit.
				xianchangComs=   xianchangComps.split(",", -1);
			}
			if(!StringUtil.isNullOrBlank(xianchangStDate)){
				xianchangStdates=   xianchangStDate.split(",", -1);
			}else{
				if(xianchangID!=null){
					xianchangStdates= new String[xianchangID.length];
					for(int i=0;i<xianchangID.length;i++){
						xianchangStdates[i]=   "";	
					}
				}
			}
			if(!StringUtil.isNullOrBlank(xianchangEnDate)){
				xianchangEndates=   xianchangEnDate.split(",", -1);
			}else{
				if(xianchangID!=null){
					xianchangEndates= new String[xianchangID.length];
					for(int i=0;i<xianchangID.length;i++){
						xianchangEndates[i]=   "";	
					}
				}
			}
			if(!StringUtil.isNullOrBlank(zhizhongIDString)){
				zhizhongID=   zhizhongIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(zhizhongNameString)){
				zhizhongName=   zhizhongNameString.split(",");
			}
			if(!StringUtil.isNullOrBlank(shuxingIDString)){
				shuxingID=   shuxingIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(shuxingNameString)){
				shuxingName=   shuxingNameString.split(",");
			}
			if(!StringUtil.isNullOrBlank(transportIDString)){
				transportID=   transportIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(transportNameString)){
				transportName=   transportNameString.split(",");
			}
			if(!StringUtil.isNullOrBlank(chichupinIDString)){
				chichupinID=   chichupinIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(chichupinNameString)){
				chichupinName=   chichupinNameString.split(",");
			}
			if(!StringUtil.isNullOrBlank(sheyouwuIDString)){
				sheyouwuID=   sheyouwuIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(sheyouwuNameString)){
				sheyouwuName=   sheyouwuNameString.split(",");
			}
			if(!StringUtil.isNullOrBlank(subjectIDString)){
				subjectID=   subjectIDString.split(",");
			}
			if(!StringUtil.isNullOrBlank(subjectNMString)){
				subjectNM=   subjectNMString.split(",");
			}
			if(!StringUtil.isNullOrBlank(userIDstr)){
				userIDs=userIDstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userNMstr)){
				userNMs=userNMstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userholstr)){
				userholidays=userholstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userhuisheIDstr)){
				userhuisheIDs=userhuisheIDstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(userLoginIDstr)){
				userLoginIDs=userLoginIDstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(qufenidstr)){
				qufenIDs=qufenidstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(qufennmstr)){
				qufenNMs=qufennmstr.split(",");
			}

			if(!StringUtil.isNullOrBlank(worktimestr)){
				worktimes=worktimestr.split(",");
			}

			if(!StringUtil.isNullOrBlank(keySagyouId)){
				keySagyouIds=keySagyouId.split(",");
			}

			if(!StringUtil.isNullOrBlank(keySagyouNm)){
				keySagyouNms=keySagyouNm.split(",");
			}

			if(!StringUtil.isNullOrBlank(keySagyouXianchang)){
				keySagyouXianchangs=keySagyouXianchang.split(",");
			}

			if(!StringUtil.isNullOrBlank(quyinhuisheIDString)){
				quyinhuisheIDs=quyinhuisheIDString.split(",");
			}

			if(!StringUtil.isNullOrBlank(quyinhuisheNameString)){
				quyinhuisheNMs=quyinhuisheNameString.split(",");
			}

			if(!StringUtil.isNullOrBlank(mtsesuString)){
				mtsesus=mtsesuString.split(",");
			}

			if(!StringUtil.isNullOrBlank(managerqindaiIDs)){
				mqindaiIDs=managerqindaiIDs.split(",");
			}

			if(!StringUtil.isNullOrBlank(managerqindaiNMs)){
				mqindaiNMs=managerqindaiNMs.split(",");
			}
			
			if(!StringUtil.isNullOrBlank(bumenIDstr )){
				bumenIDs=bumenIDstr .split(",");
			}
			if(!StringUtil.isNullOrBlank(bumennamestr )){
				bumenNames=bumennamestr.split(",");
			}
			
			if(!StringUtil.isNullOrBlank(dandangzheIDStr)){
				dandazeIDArr=dandangzheIDStr.split(",");
			}
			
			if(!StringUtil.isNullOrBlank(dandangzImageStr)){
				// String.split drops trailing empty fields, so an image list ending in "," would
				// lose its last slot; adding "ldp" keeps it. For example, "x," gives ["x"] but
				// "x,ldp" gives ["x","ldp"], two entries for two IDs.
				if(dandangzImageStr.endsWith(",")){
					dandangzImageStr=dandangzImageStr+"ldp";
				}
				dandaZeimagArr=dandangzImageStr.split(",");
			}else{
				if(dandazeIDArr!=null){
					dandaZeimagArr= new String[dandazeIDArr.length];
					for(int i=0;i<dandazeIDArr.length;i++){
						dandaZeimagArr[i]=   "";	
					}
				}
			}
			

			if(!StringUtil.isNullOrBlank(studyappIDStr)){
				studyappIDArr=studyappIDStr.split(",");
			}

			if(!StringUtil.isNullOrBlank(studyuseridStr)){
				studyuseridArr=studyuseridStr.split(",");
			}

			if(!StringUtil.isNullOrBlank(studyFunctIDStr)){
				studyFunctIDArr=studyFunctIDStr.split(",");
			}

			if(!StringUtil.isNullOrBlank(studyStepIDStr)){
				studyStepIDArr=studyStepIDStr.split(",");
			}

			contactpersons=StringUtil.changeNullToBlank(contactpersonstr).split(",");
			shozokuids=StringUtil.changeNullToBlank(shozokuidstr).split(",");
			sexuals=StringUtil.changeNullToBlank(sexualstr).split(",");
			taishokus=StringUtil.changeNullToBlank(taishokustr).split(",");

			// Called last, after every array it reads has been prepared above; calling it earlier
			// would insert stale or null arrays.
			setShenpiZhe();
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Wipes and rebuilds the local tables before fetching, then starts the worker. Unless upornem
	 * is the "update" literal itself (the test is by reference), it calls join and waits for the
	 * network part, though the inserts still run later on the handler thread.
	 */
	public void updateCacheInfo(ProgressDialog p,String upornem)throws Exception {
		try{
			myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
			sqlitedb=myOpenHelper.sqlitedb;
			// Dropping and recreating happen on the helper's own sqlitedb before any data arrives,
			// so if the fetch fails the tables stay empty.
			myOpenHelper.dropAllTable(sqlitedb);
			myOpenHelper.createAllTable(sqlitedb);
			Thread cacheThread = this.getCache(p);
			cacheThread.start();
			if(upornem!="update"){
				cacheThread.join();
			}
		}catch (Exception e) {	
			e.printStackTrace();	
			throw e;
		}
	}
	 /** 
		部門もcacheし直す
	 */
	 private void updateDeployCahche() {
			// Fetches departments on a new thread and hands the parsed list to deployHandler with
			// code 0; a blank reply or any exception sends code 12 instead.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String deploycacheString=null;
					String NEED_LOCATION_INFO="0";//需要位置情報0:
			        try {
			        	GetCacheInfoService getCacheInfoService=new GetCacheInfoService();
			        	deploycacheString= getCacheInfoService.DeployInfoCache(NEED_LOCATION_INFO);

			        	if (!StringUtil.isNullOrBlank(deploycacheString)) {
			                // convertPickUpResult also gets deployHandler, so it can post its own
			                // codes to that handler while the reply is being parsed.
			                deploycacheString= JsonTools.convertPickUpResult(deploycacheString, deployHandler);	
				        	deployList= JsonTools.getDeployList(deploycacheString);
			                deployHandler.sendEmptyMessage(0);
			            } else {
			            	deployHandler.sendEmptyMessage(12);
			            }
					} catch (Exception e) {
						e.printStackTrace();
						deployHandler.sendEmptyMessage(12);
					}
			        
				}
			}).start();
		}
	 
	 /** 
		 ハンドラー
      */
     Handler deployHandler = new Handler() {
         // Bound to the Looper of the thread that built this object. Codes 13, 12 and 10 show a
         // toast; code 0 inserts each department from deployList.
         public void handleMessage(Message msg) {
             switch (msg.what) {
            case 13:
                Toast.makeText(context,
                		context.getResources().getString(R.string.msg0134),Toast.LENGTH_SHORT).show();  
                break;
            case 12:
                Toast.makeText(context,
                		context.getResources().getString(R.string.msg0137),Toast.LENGTH_SHORT).show();       
                break;
            case 10:
            	// Shows the serviceErrMsg field as it stands.
            	Toast.makeText(context,
            			serviceErrMsg,Toast.LENGTH_SHORT).show();
             break;
            case 0:
            	// Gets the helper again rather than trusting the field, since this runs on its own
            	// message some time after doManagerCache returned.
            	myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
            	if(deployList!=null && deployList.size()>0){
		        	for (int i = 0; i < deployList.size(); i++) {
		        		myOpenHelper.insertDeploy(deployList.get(i).getDeployID(), deployList.get(i).getDeployName());
					}
            		
            	}
         		break;
			default:
				break;

             }

         }
     };
	

	 /** 
		職種もcacheし直す
	 */
	 private void updatePostionCahche() {
			// Same fetch-and-handoff pattern as the department reload, but for positions, with
			// positionHandler receiving code 0 or 12.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String positioncacheString=null;
					String NEED_LOCATION_INFO="0";//需要位置情報0:
			        try {
			        	GetCacheInfoService getCacheInfoService=new GetCacheInfoService();
			        	positioncacheString= getCacheInfoService.PositionInfoCache(NEED_LOCATION_INFO);

			        	if (!StringUtil.isNullOrBlank(positioncacheString)) {
			        		positioncacheString= JsonTools.convertPickUpResult(positioncacheString, positionHandler);	
			        		positionList= JsonTools.getPositionList(positioncacheString);
			        		positionHandler.sendEmptyMessage(0);
			            } else {
			            	positionHandler.sendEmptyMessage(12);
			            }
			        }catch(Exception e){
			        	e.printStackTrace();
			        	positionHandler.sendEmptyMessage(12);
					}  
				}
			}).start();
		}
	 
	 /** 
		 ハンドラー
      */
    Handler positionHandler = new Handler() {
        // Code 0 inserts each position from positionList by ID and name; the other codes only show
        // toasts.
        public void handleMessage(Message msg) {
            switch (msg.what) {
           case 13:
               Toast.makeText(context,
            		   context.getResources().getString(R.string.msg0134),Toast.LENGTH_SHORT).show();  
               break;
           case 12:
               Toast.makeText(context,
            		   context.getResources().getString(R.string.msg0137),Toast.LENGTH_SHORT).show();       
               break;
           case 10:
           	Toast.makeText(context,
           			serviceErrMsg,Toast.LENGTH_SHORT).show();
            break;
           case 0:
        	 //職種情報の格納
	       	 myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
	       	 if(positionList!=null && positionList.size()>0){
	       		 for (int i = 0; i < positionList.size(); i++) {
	       			 myOpenHelper.insertPosition(positionList.get(i).getPositionID(), positionList.get(i).getPositionNM());
	       		 }
	       	 }
        	break;
			default:
				break;

            }

        }
    };
	 /** 
		 社員もcacheし直す
    */
	 private void updateEmployCahche() {
			// Same pattern again for employees: a blank reply or any exception becomes code 12,
			// and a parsed list becomes code 0.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String employcacheString=null;
					String NEED_LOCATION_INFO="0";//需要位置情報0:
			        try {
			        	GetCacheInfoService getCacheInfoService=new GetCacheInfoService();
			        	employcacheString=   getCacheInfoService.EmployInfoCache(NEED_LOCATION_INFO);

			        	if (!StringUtil.isNullOrBlank(employcacheString)) {
			        		employcacheString= JsonTools.convertPickUpResult(employcacheString, employHandler);	
					    	employList= JsonTools.getEmployList(employcacheString);
			        		employHandler.sendEmptyMessage(0);
			            } else {
			            	employHandler.sendEmptyMessage(12);
			            }
			        }catch(Exception e){
			        	e.printStackTrace();
			        	employHandler.sendEmptyMessage(12);
					} 
				}

			}).start();}
	 
	 /** 
		 ハンドラー
    */
   Handler employHandler = new Handler() {
        // Code 0 inserts each employee from employList by ID and name; 13, 12 and 10 show the same
        // toasts as the other two handlers.
        public void handleMessage(Message msg) {
            switch (msg.what) {
           case 13:
               Toast.makeText(context,
            		   context.getResources().getString(R.string.msg0134),Toast.LENGTH_SHORT).show();  
               break;
           case 12:
               Toast.makeText(context,
            		   context.getResources().getString(R.string.msg0137),Toast.LENGTH_SHORT).show();       
               break;
           case 10:
        		       Toast.makeText(context,
           			serviceErrMsg,Toast.LENGTH_SHORT).show();
            break;
           case 0:
        	 //社員情報の格納
	       	 myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
	       	 if(employList!=null && employList.size()>0){
	       		 for (int i = 0; i < employList.size(); i++) {
	       			 myOpenHelper.insertEmploy(employList.get(i).getEmployID(), employList.get(i).getEmployNM());
	       		 }
	       	 }
         		break;
			default:
				break;
            }
        }
    };
}
