/*
 * Turns server response strings into bean objects and lists for the app. Most methods build a
 * JSONObject and read it one of two ways: flat keys with a numeric suffix ("keihiID0", "keihiID1",
 * ...), where the record count comes from dividing the key count by the fields per record, or keys
 * "0".."n-1" whose values are JSON object texts. Most converters catch parse errors, print them
 * and return what was built before the failure. The Deploy, Position and Employ list methods throw
 * JSONException instead. convertJsonString reports failure by sending message 4 to a Handler, and
 * convertPickUpResult relies on that path.
 */
package com.zalvevan.android.furinsta.tools;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.zalvevan.android.furinsta.bean.CacheInfo;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.bean.Employ;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.bean.GroupInfoModel;
import com.zalvevan.android.furinsta.bean.MessageList;
import com.zalvevan.android.furinsta.bean.NormalGridBean;
import com.zalvevan.android.furinsta.bean.Position;
import com.zalvevan.android.furinsta.bean.Prompt;
import com.zalvevan.android.furinsta.bean.TrafficGridBean;
import com.zalvevan.android.furinsta.bean.XhatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every converter is static and builds a fresh result on each call, so
 * calls can come in any order.
 */
public class JsonTools {
	public static String ERROR_CODE = "e:";

	//取得最基本的信息
	public static String convertJsonString(String key, String jsonString,
			Handler handler) {
		// Returns the string stored under key in jsonString. Malformed text or a missing key
		// throws JSONException, which sends empty message 4 to handler and returns "". The handler
		// must therefore be non-null whenever parsing can fail, or the catch block itself throws
		// NullPointerException.
		JSONObject jsonObject = null;
		// This "" is the failure result, so callers cannot tell a failed parse from a key whose
		// value is really empty.
		String jString = "";
		try {
			jsonObject = new JSONObject(jsonString);
			jString = jsonObject.getString(key);
		} catch (JSONException e) {
			handler.sendEmptyMessage(4);
		}

		return jString;
	}

	

	public static CacheInfo convertCache(String jsonString) {
		// Created before the try so the caller always gets a CacheInfo back, even when the text
		// cannot be parsed at all.
		CacheInfo cInfo = new CacheInfo();
		JSONObject jsonObject = null;

		
		try {
			// The setters run in this order, and getString throws on the first absent key. The
			// fields before that key are filled and every later setter is skipped, so one missing
			// or renamed server key silently leaves the rest of the cache unset.
			jsonObject = new JSONObject(jsonString);
			cInfo.setUserID(jsonObject.getString("userID"));
			cInfo.setUserName(jsonObject
					.getString("userName"));
			cInfo.setDateString(jsonObject.getString("datestring"));
			cInfo.setWeekdayString(jsonObject
					.getString("weekday"));
			cInfo.setChuqinTimeString(jsonObject
					.getString("chuqintime"));
			cInfo.setTuiqinTimeString(jsonObject
					.getString("tuiqintime"));
			cInfo.setQindaiFlag(jsonObject
					.getString("qindaiqufen"));
			cInfo.setZhixingreason(jsonObject
					.getString("zhixingreason"));
			cInfo.setZhiguireason(jsonObject
					.getString("zhiguireason"));
			cInfo.setXiujiashenpizheID(jsonObject
					.getString("authorizerIDs"));
			cInfo.setXiujiashenpizheName(jsonObject
					.getString("authorizerNMs"));
			cInfo.setHuisheID(jsonObject
					.getString("huisheIDs"));
			cInfo.setHuisheName(jsonObject
					.getString("huisheNMs"));
			cInfo.setXianchangID(jsonObject
					.getString("xianchangIDs"));
			cInfo.setXianchangName(jsonObject
					.getString("xianchangNMs"));
			cInfo.setXianchangComs(jsonObject
					.getString("xianchangComps"));
			cInfo.setXianchangStDate(jsonObject
					.getString("xianchangStartdate"));
			cInfo.setXianchangEnDate(jsonObject
					.getString("xianchangEnddate"));
			cInfo.setZhizhongID(jsonObject.getString("zhizhongIDs"));
			cInfo.setZhizhongName(jsonObject
					.getString("zhizhongNMs"));
			cInfo.setShuxingID(jsonObject
					.getString("attributeIDs"));
			cInfo.setShuxingName(jsonObject
					.getString("attributeNMs"));
			cInfo.setTransportID(jsonObject
					.getString("transportIDs"));
			cInfo.setTransportName(jsonObject
					.getString("transportNMs"));
			cInfo.setChichupinID(jsonObject
					.getString("chichupinIDs"));
			cInfo.setChichupinName(jsonObject
					.getString("chichupinNMs"));
			cInfo.setSheyouwuID(jsonObject.getString("sheyouwuIDs"));
			cInfo.setSheyouwuName(jsonObject
					.getString("sheyouwuNMs"));
			cInfo.setSubjectID(jsonObject.getString("kamokuIDs"));
			cInfo.setSubjectNM(jsonObject.getString("kamokuNMs"));
			cInfo.setUserIDstr(jsonObject.getString("userIDs"));
			cInfo.setUserNmaestr(jsonObject.getString("userNMs"));
			cInfo.setUserholstr(jsonObject.getString("userHolidays"));
			cInfo.setUserLoginIDstr(jsonObject.getString("userLoginIDs"));
			cInfo.setQufenIDstr(jsonObject.getString("qindaiIDs"));
			cInfo.setQufenNMstr(jsonObject.getString("qindaiNMs"));
			cInfo.setWorktimestr(jsonObject.getString("workTime"));
			cInfo.setUserhuisheIDs(jsonObject.getString("userhuisheIDs"));
			
			 cInfo.setKeySagyouId(jsonObject.getString("keySagyouIds"));
			 cInfo.setKeySagyouNm(jsonObject.getString("keySagyouNms"));
			 cInfo.setKeySagyouXianchang(jsonObject.getString("keySagyouXianchang"));
			
			cInfo.setQuyinhuisheIDString(jsonObject.getString("quyinhuisheIDs"));
			cInfo.setQuyinhuisheNameString(jsonObject.getString("quyinhuisheNMs"));
			cInfo.setMtsesuString(jsonObject.getString("maxCommu"));
			cInfo.setYakushou(jsonObject.getString("yakushou"));
			cInfo.setSexflg(jsonObject.getString("sexflg"));
			cInfo.setLastname(jsonObject.getString("lastName"));
			cInfo.setFirstname(jsonObject.getString("firstName"));
			cInfo.setPhoto(jsonObject.getString("photo"));
			
			
			cInfo.setManagerqindaiIDs(jsonObject.getString("managerqindaiIDs"));
			cInfo.setManagerqindaiNMs(jsonObject.getString("managerqindaiNMs"));
			
			// The JSON key must match "emailAdress" exactly as written here. Any other spelling
			// throws, which stops the remaining setters below.
			cInfo.setContactpersons(jsonObject.getString("emailAdress"));
			cInfo.setShozokuids(jsonObject.getString("userBumenID"));
			cInfo.setSexuals(jsonObject.getString("sex"));
			cInfo.setTaishokus(jsonObject.getString("taishokuFlg"));
			
			cInfo.setBumenIDs(jsonObject.getString("bumenID"));
			cInfo.setBumenNames(jsonObject.getString("bumenName"));
			
			cInfo.setDandazeID(jsonObject.getString("dandangzheID"));
			cInfo.setDandazeImage(jsonObject.getString("imageFileID"));

			cInfo.setStudyRecodeAppID(jsonObject.getString("studyRecodeAppID"));
			cInfo.setStudyUserID(jsonObject.getString("studyUserID"));
			cInfo.setStudyFunctID(jsonObject.getString("studyFunctID"));
			cInfo.setStudystepID(jsonObject.getString("studystepID"));
			
			
			

		} catch (JSONException e) {
			// The error is only printed, so the caller receives the partly filled object and
			// cannot detect the failure.
			e.printStackTrace();
		}

		return cInfo;
	}

	
	
	/**
	 * 判断结果（"r" 中包装的JSON，或整体）中指定键是否有非空值。
	 * 含有 "logout" 时返回 false。
	 */
	public static Boolean isExecuteInsertSuccessfully(String key,
			String jsonString) {
		// Example: {"r":"{\"id\":\"5\"}"} with key "id" reaches the inner object, reads "5" and
		// returns true. A response with no "r" key makes getString throw, so the result is false
		// rather than a fall back to the whole text.
		JSONObject json = null;
		String jsString = "";
		try {
			json = new JSONObject(jsonString);
			// A non-empty "r" value is parsed as the inner JSON text. Only when "r" is present but
			// empty is the whole response parsed instead.
			if(!json.getString("r").equals("") && !json.getString("r").equals(null)){
				jsString = json.getString("r");
			}else{
				jsString = jsonString;
			}
			// This is a plain substring test on the chosen text. "logout" appearing anywhere, even
			// inside some value, skips the lookup and yields false.
			if(jsString.contains("logout")){
				
			}else{
				JSONObject str = new JSONObject(jsString);
				// A missing key throws here and lands in the catch, so it returns false just like
				// an empty value does.
				jsString = str.getString(key);
				
				if (jsString.equals(null) || jsString.equals("")) {
				} else {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 取得资金列表
	 * */
	public static List<FundsList> conventSearchNormal(String jsonString) {
		// Always returns a non-null list. Malformed input, or any missing indexed key, stops the
		// loop and keeps the records already added.
		List<FundsList> normalLists = new ArrayList<FundsList>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// Each record has 14 suffixed keys, so the record count is the key count divided by
			// 14. Example: 28 keys give records 0 and 1, reading "keihiID0".."cashSettle0" and
			// then "keihiID1".."cashSettle1". Extra keys that do not fill a whole record are
			// dropped by the integer division.
			for (int i = 0; i < jsonObject.length()/14; i++) {
				FundsList normal = new FundsList();
				normal.setFundslistID(jsonObject.getString("keihiID"+i));
				normal.setFundslistType(jsonObject.getString("keKubun"+String.valueOf(i)));
				normal.setFundslistDate(jsonObject.getString("shinDate"+String.valueOf(i)));
				normal.setFundslistMethod(jsonObject.getString("seiHouhu"+String.valueOf(i)));
				normal.setFundslistDenpyouNo(jsonObject.getString("biko"+String.valueOf(i)));
				normal.setFundslistCost(jsonObject.getString("gokeiKingaku"+String.valueOf(i)));
				normal.setFundslistCancel(jsonObject.getString("cancelFlg"+String.valueOf(i)));
				normal.setFundslistCancelDate(jsonObject.getString("cancelDate"+String.valueOf(i)));
				normal.setFundslistSyouninID(jsonObject.getString("syouninID"+String.valueOf(i)));
				normal.setFundslistSyouninName(jsonObject.getString("syouninNM"+String.valueOf(i)));
				normal.setFundslistStatus(jsonObject.getString("syouninState"+String.valueOf(i)));
				normal.setFundslistSyouninDate(jsonObject.getString("syouninDate"+String.valueOf(i)));
				normal.setFundslistKyakkaRiyuu(jsonObject.getString("kyaRiyuu"+String.valueOf(i)));
				normal.setFundslistCashSettle(jsonObject.getString("cashSettle"+String.valueOf(i)));
				normalLists.add(normal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normalLists;
	}

	// 取得聊天详细列表
	@SuppressLint("NewApi")
	public static List<MessageList> conventChatlist(String jsonString) {
		List<MessageList> normalLists = new ArrayList<MessageList>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// The loop expects the keys to be exactly "0" to length()-1. A gap, or a value that is
			// not object text, throws and ends the loop, keeping the messages parsed so far.
			for (int i = 0; i < jsonObject.length(); i++) {
				// Entries are keyed "0", "1", ... up to length()-1, and each holds a JSON object
				// as a string, parsed as is so that values such as SUBJECT and CONTENT keep their
				// spaces.
				JSONObject nowjson = new JSONObject(jsonObject.getString(String.valueOf(i)));

				MessageList normal = new MessageList();
				normal.setMsgID(nowjson.getString("MSG_ID"));								
				normal.setSubmsgID(nowjson.getString("SUBMSG_ID"));			
				normal.setReceiverID(nowjson.getString("RECEIVERS"));
				normal.setSenddate(nowjson.getString("SEND_DT"));
				normal.setSendTime(nowjson.getString("SEND_TM"));
				normal.setSenduserID(nowjson.getString("SENDER_ID"));
				normal.setSenderNM(nowjson.getString("SENDER_NM"));
				normal.setSubject(nowjson.getString("SUBJECT"));
				normal.setMessagecontext(nowjson.getString("CONTENT"));
				normal.setIsRead(nowjson.getString("IS_READ"));
				// The send flag is not part of the server row, so every message parsed here gets
				// "0".
				normal.setSendFlg("0");

				normalLists.add(normal);		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normalLists;
	}

	// 取得聊天大列表
	@SuppressLint("NewApi")
	public static List<XhatInfo> conventChatInfolist(String jsonString) {
		List<XhatInfo> normalLists = new ArrayList<XhatInfo>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// The loop ends at the first missing numbered key or bad row, and the list keeps the
			// rows before it.
			for (int i = 0; i < jsonObject.length(); i++) {
				// Same layout as the detail list: keys "0".."n-1" hold object strings, parsed
				// as is.
				JSONObject nowjson = new JSONObject(jsonObject.getString(String.valueOf(i)));
				
				XhatInfo normal =new XhatInfo();
				normal.setMSG_ID(nowjson.getString("MSG_ID"));
				normal.setADDR_GRP_ID(nowjson.getString("ADDR_GRP_ID"));
				normal.setADDR_GRP_NM(nowjson.getString("ADDR_GRP_NM"));
				normal.setUSERID(nowjson.getString("USERID"));
				normal.setCONTENT(nowjson.getString("CONTENT"));
				normal.setSEND_DT(nowjson.getString("SEND_DT"));
				normal.setSEND_TM(nowjson.getString("SEND_TM"));
				normal.setSUBJECT(nowjson.getString("SUBJECT"));
				normal.setCATALOG_ID(nowjson.getString("CATALOG_ID"));
				// The unread count stays a string here; turning it into a number is left to the
				// code that reads XhatInfo.
				normal.setUNREAD_COUNT(nowjson.getString("UNREAD_COUNT"));
				

				normalLists.add(normal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normalLists;
	}
	
//	取得群组信息
	@SuppressLint("NewApi")
	public static List<GroupInfoModel> conventgroupinfolist(String jsonString) {
		List<GroupInfoModel> normalLists = new ArrayList<GroupInfoModel>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// A missing index or malformed row ends the loop, and the groups already added are
			// kept.
			for (int i = 0; i < jsonObject.length(); i++) {
				// Same numbered-key layout, parsed as is so that the group name keeps its spaces.
				JSONObject nowjson = new JSONObject(jsonObject.getString(String.valueOf(i)));

				GroupInfoModel groupInfoModel = new GroupInfoModel();
				groupInfoModel.setADDR_GRP_ID(nowjson.getString("ADDR_GRP_ID"));
				groupInfoModel.setADDR_GRP_NM(nowjson.getString("ADDR_GRP_NM"));
				groupInfoModel.setUSERIDS(nowjson.getString("USERIDS"));
				groupInfoModel.setMANAGERID(nowjson.getString("MANAGERID"));
				// In this response the message id key is "MSGID" without an underscore, unlike the
				// "MSG_ID" rows in the chat lists.
				groupInfoModel.setMSG_ID(nowjson.getString("MSGID"));

				normalLists.add(groupInfoModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normalLists;
	}


	
	// -------------------------------------------------------------
	// 数据转换,取得定期详细数据列表
	public static List<FundsList> convent2SeasonTicketInfo(String jsonString) {
		List<FundsList> fundsLists = new ArrayList<FundsList>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// Each season-ticket record has 21 suffixed keys, so the count is the key total
			// divided by 21; for example, 42 keys give records 0 and 1. Only JSONException is
			// caught, and it returns the records completed before the failure.
			for (int i = 0; i < jsonObject.length()/21; i++) {
				FundsList seasonTicketInfo = new FundsList();
				seasonTicketInfo.setFundslistID(jsonObject.getString("KEIHI_ID"+String.valueOf(i)));
				seasonTicketInfo.setFundslistDate(jsonObject.getString("SHINSEI_DATE"+String.valueOf(i)));
				seasonTicketInfo.setFundslistCost(jsonObject.getString("GOKEI_KINGAKU"+String.valueOf(i)));
				seasonTicketInfo.setFundslistMethod(jsonObject.getString("SEISAN_HOUHU"+String.valueOf(i)));
				seasonTicketInfo.setFundslistStatus(jsonObject.getString("SYOUNIN_STATE"+String.valueOf(i)));
				seasonTicketInfo.setFundslistSyouninDate(jsonObject.getString("SYOUNIN_DATE"+String.valueOf(i)));
				seasonTicketInfo.setFundslistCancel(jsonObject.getString("CANCEL_FLG"+String.valueOf(i)));
				// The key is read as "CANCEEL_DATE", matching the server's name as written.
				// conventTrafficInfo reads the same key.
				seasonTicketInfo.setFundslistCancelDate(jsonObject.getString("CANCEEL_DATE"+String.valueOf(i)));
				seasonTicketInfo.setFundslistSyouninID(jsonObject.getString("SYOUNIN_ID"+String.valueOf(i)));
				seasonTicketInfo.setFundslistShuppatuchi(jsonObject.getString("SHUPPATUCHI"+String.valueOf(i)));
				seasonTicketInfo.setFundslistMokuhYochi(jsonObject.getString("MOKUHYOCHI"+String.valueOf(i)));
				seasonTicketInfo.setFundslistKeiyu(jsonObject.getString("KEIYU"+String.valueOf(i)));
				seasonTicketInfo.setFundslistBiko(jsonObject.getString("BIKO"+String.valueOf(i)));
				seasonTicketInfo.setFundslistTuukinkikan(jsonObject.getString("TK_TUUKINKIKAN"+String.valueOf(i)));
				seasonTicketInfo.setFundslistStartDate(jsonObject.getString("TK_STARTDATE"+String.valueOf(i)));
				seasonTicketInfo.setFundslistEndDate(jsonObject.getString("TK_ENDDATE"+String.valueOf(i)));
				seasonTicketInfo.setFundslistCashSettle(jsonObject.getString("CASH_SETTLE"+String.valueOf(i)));
				seasonTicketInfo.setFundslistKyakkaRiyuu(jsonObject.getString("KYAKKA_RIYUU"+String.valueOf(i)));
				seasonTicketInfo.setFundslistSyouninName(jsonObject.getString("SYOUNIN_NM"+String.valueOf(i)));
				seasonTicketInfo.setFundslistDenpyouNo(jsonObject.getString("DENPYOU_NO"+String.valueOf(i)));
				seasonTicketInfo.setFundslistTenpuFileID(jsonObject.getString("TENPU_FILE_ID"+String.valueOf(i)));
				fundsLists.add(seasonTicketInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fundsLists;
	}

	// -------------------------------------------------------------
	// 取得路费详细数据列表
	public static List<FundsList> conventTrafficInfo(String jsonString) {
		List<FundsList> fundsLists = new ArrayList<FundsList>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// The record count is the key total divided by 13. A record index whose suffixed keys
			// are absent throws on its first getString, and the records built before it are
			// returned.
			for (int i = 0; i < jsonObject.length()/13; i++) {
				FundsList trafficDetail = new FundsList();
				trafficDetail.setFundslistID(jsonObject.getString("KEIHI_ID"+String.valueOf(i)));
				trafficDetail.setFundslistDate(jsonObject.getString("SHINSEI_DATE"+String.valueOf(i)));
				trafficDetail.setFundslistDenpyouNo(jsonObject.getString("DENPYOU_NO"+String.valueOf(i)));
				trafficDetail.setFundslistShinseiUserID(jsonObject.getString("SHINSEI_USER_ID"+String.valueOf(i)));
				trafficDetail.setFundslistMethod(jsonObject.getString("SEISAN_HOUHU"+String.valueOf(i)));
				trafficDetail.setFundslistCost(jsonObject.getString("GOKEI_KINGAKU"+String.valueOf(i)));
				trafficDetail.setFundslistCancel(jsonObject.getString("CANCEL_FLG"+String.valueOf(i)));
				trafficDetail.setFundslistCancelDate(jsonObject.getString("CANCEEL_DATE"+String.valueOf(i)));
				trafficDetail.setFundslistSyouninID(jsonObject.getString("SYOUNIN_ID"+String.valueOf(i)));
				trafficDetail.setFundslistSyouninName(jsonObject.getString("SYOUNIN_NM"+String.valueOf(i)));
				trafficDetail.setFundslistStatus(jsonObject.getString("SYOUNIN_STATE"+String.valueOf(i)));
				trafficDetail.setFundslistSyouninDate(jsonObject.getString("SYOUNIN_DATE"+String.valueOf(i)));
				trafficDetail.setFundslistCashSettle(jsonObject.getString("CASH_SETTLE"+String.valueOf(i)));
				trafficDetail.setFundslistKyakkaRiyuu(jsonObject.getString("KYAKKA_RIYUU"+String.valueOf(i)));
				fundsLists.add(trafficDetail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fundsLists;
	}
	
	
	
	
	// -------------------------------------------------------------
	// 取得路费详细列表
	public static List<TrafficGridBean> conventTrafficGridBean(String jsonString) {
		List<TrafficGridBean> trafficGBeans = new ArrayList<TrafficGridBean>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// Each grid row has 12 suffixed keys. Example: 36 keys give rows 0, 1 and 2, with
			// "RENBAN0" stored as the traffic id of the first row.
			for (int i = 0; i < jsonObject.length()/12; i++) {
				TrafficGridBean trafficDetail = new TrafficGridBean();
				trafficDetail.setKeihiID(jsonObject.getString("KEIHI_ID"+String.valueOf(i)));
				trafficDetail.setTrafficID(jsonObject.getString("RENBAN"+String.valueOf(i)));
				trafficDetail.setTrafficgriddate(jsonObject.getString("KEIHI_DATE"+String.valueOf(i)));
				trafficDetail.setTrafficgridvisitor(jsonObject.getString("TORIHIKISAKI"+String.valueOf(i)));
				trafficDetail.setTrafficgridnote(jsonObject.getString("TORIHIKI_MEMO"+String.valueOf(i)));
				trafficDetail.setTrafficgridattribute(jsonObject.getString("KEIHI_ZOUKUSEI"+String.valueOf(i)));
				trafficDetail.setTrafficgriddeparture(jsonObject.getString("SHUPPATUCHI"+String.valueOf(i)));
				trafficDetail.setTrafficgriddestination(jsonObject.getString("MOKUHYOCHI"+String.valueOf(i)));
				trafficDetail.setTrafficgridtranspotation(jsonObject.getString("KOUTUKIKAN"+String.valueOf(i)));
				trafficDetail.setTrafficgridreturn(jsonObject.getString("KATAMICHI_OUFUKU"+String.valueOf(i)));
				trafficDetail.setTrafficgridtotal(jsonObject.getString("SHIHARAI_KINGAKU"+String.valueOf(i)));
				trafficDetail.setTrafficgridpicname(jsonObject.getString("TENPU_FILE_ID"+String.valueOf(i)));
				trafficGBeans.add(trafficDetail);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trafficGBeans;
	}

	// 取得普通资金列表（记录以 "~," 分隔，字段以 "_," 分隔）
	public static List<NormalGridBean> convent2NorFundGrd(String jsonString) {
		// This input is not JSON. Records are separated by "~," and fields by "_,", and neither
		// separator has a regex metacharacter, so split matches them literally.
		List<NormalGridBean> normalGridBean = new ArrayList<NormalGridBean>();
		try {
			// An empty input still splits into one empty record. That record fails at arr[1], so
			// the result is an empty list.
			String [] array1 = jsonString.split("~,");
			for(int i = 0 ;i < array1.length ; i ++){
				// Example: "7_,a_,b_,100~,8_,c_,d_,200_,r" gives two rows, and only the second has
				// reason "r". split drops trailing empty fields, so "7_,a_,b_,100_," yields just
				// four fields and no reason.
				String[] arr = array1[i].split("_,");
				NormalGridBean norGrd = new NormalGridBean();
				// The first four fields are required. A record with fewer throws
				// ArrayIndexOutOfBoundsException, which the broad catch turns into returning the
				// rows before it.
				norGrd.setNorGrdId(arr[0].trim());
				norGrd.setNorGrdDate(arr[1].trim());
				norGrd.setNorGrdSubject(arr[2].trim());
				norGrd.setNorGrdPayment(arr[3].trim());
				if(arr.length > 4){
					norGrd.setNorGrdReason(arr[4].trim());
					if(arr.length > 5){
						norGrd.setNorGrdImage(arr[5].trim());
					}
				}
				normalGridBean.add(norGrd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normalGridBean;
	}
	
	// 取得分担者信息
	public static List<HashMap<String ,String>> convent2Responsibility(String jsonString) {
		List<HashMap<String ,String>> list = new ArrayList<HashMap<String,String>>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			@SuppressWarnings("unchecked")
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				HashMap<String ,String> map = new HashMap<String, String>();
				String key = it.next();
				// The brackets and every space are removed before splitting on commas. Example:
				// "[12, A B]" becomes "12,AB" and gives the map {12=AB}, so spaces inside names
				// are lost.
				String[] str = jsonObject.getString(key).replace("]", "").replace("[", "").replace(" ", "").split(",");
				// Only values that split into exactly two parts are kept; others are skipped
				// without error. Each added map holds that single id-to-name pair.
				if(str.length == 2){
					map.put(str[0], str[1]);
					list.add(map);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	

	// 取得提示信息列表
	@SuppressWarnings("unchecked")
	public static List<Prompt> convertPromptinfo(String jsonstring) {
		List<Prompt> prompts = new ArrayList<Prompt>();
		Prompt prompt =null;
		try {
			JSONObject jsonObject = new JSONObject(jsonstring);
			
			// Both a response carrying "errmsg" and an empty object produce an empty list, so
			// callers get no error signal from this method.
			if(jsonObject.has("errmsg") || jsonObject.length()==0){
				
			}else{
			
				
				for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
					String key = it.next();
					// Each value must be object text holding PROMPT_ID and PROMPT_CONTENT. A bad
					// entry ends the loop, keeping the prompts before it in keys() order.
					String value = jsonObject.getString(key);

					JSONObject jo = new JSONObject(value);
					prompt = new Prompt();
					prompt.setPromptID(jo.getString("PROMPT_ID"));
					prompt.setPromptContent(jo.getString("PROMPT_CONTENT"));
					// Every prompt starts with close flag "0" because the server row has no such
					// field.
					prompt.setCloseFlg("0");

					prompts.add(prompt);
				}

			}
			
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return prompts;
	}
	
	// 取得服务器返回的 "r" 字符串；错误时返回 ""，调用方随后的解析失败再通知 handler
	public static String convertPickUpResult(String jsonString, Handler handler) {
		// On a parse failure, convertJsonString has already sent message 4 to handler before the
		// "" is returned here.
		return convertJsonString("r", jsonString, handler);
	}

	// 取得部门列表
	public static List<Deploy> getDeployList(String jsonString) throws JSONException {
		List<Deploy> list = new ArrayList<Deploy>();
		// Unlike the converters above, a bad row throws JSONException to the caller instead of
		// returning a partial list.
		for (JSONObject jo : rowsByKey(jsonString)) {
			// Each row gives Deploy its SHOZOKU_ID and SHOZOKU_NM, passed to the constructor in
			// that order.
			list.add(new Deploy(jo.getString("SHOZOKU_ID"), jo.getString("SHOZOKU_NM")));
		}
		return list;
	}

	// 取得职位列表
	public static List<Position> getPositionList(String jsonString) throws JSONException {
		List<Position> list = new ArrayList<Position>();
		// A malformed row or missing YAKUWARI field throws JSONException to the caller.
		for (JSONObject jo : rowsByKey(jsonString)) {
			list.add(new Position(jo.getString("YAKUWARI_ID"), jo.getString("YAKUWARI_NM")));
		}
		return list;
	}

	// 取得雇用区分列表
	public static List<Employ> getEmployList(String jsonString) throws JSONException {
		List<Employ> list = new ArrayList<Employ>();
		// Rows arrive in numeric key order from rowsByKey, and a missing KOYOU_KBN field throws to
		// the caller.
		for (JSONObject jo : rowsByKey(jsonString)) {
			list.add(new Employ(jo.getString("KOYOU_KBN_ID"), jo.getString("KOYOU_KBN_NM")));
		}
		return list;
	}

	// 行号键（"0","1",…）顺序的各行
	public static List<JSONObject> rowsByKey(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		// Keyed by the converted integer so that rows sort numerically. Example: keys "2" and "10"
		// come out 2 then 10, whereas string order would put "10" first.
		TreeMap<Integer, JSONObject> rows = new TreeMap<Integer, JSONObject>();
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = it.next();
			// Every value must be JSON object text, or this throws. If two keys convert to the
			// same number, put keeps only the one iterated last.
			rows.put(StringUtil.stringtoInt(key), new JSONObject(jsonObject.getString(key)));
		}
		return new ArrayList<JSONObject>(rows.values());
	}

}
