/*
 * Builds URL-encoded form bodies for many server calls, posts them over HttpURLConnection with the
 * stored session cookie, and returns the reply as text. Each public wrapper fills a HashMap and
 * turns it into "k=v&k=v" through getParamStr. It then hands the bytes to the private
 * getDataFromService, which reads the reply through convertJson. A reply of "timeout" or
 * "forcelogout" makes getDataFromService call reLogin, which posts stored credentials through
 * getLoginConnect; that call saves any new set-cookie value in the "userinfo" preferences before
 * the original request is sent again. Non-200 statuses come back as strings starting with
 * JsonTools.ERROR_CODE instead of exceptions.
 */
package com.zalvevan.android.furinsta.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.zalvevan.android.furinsta.constant.CacheConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * All members are static, so no instance state exists; extending Activity is what lets
 * getLoginConnect and getLogOutConnect name MODE_PRIVATE without a qualifier, because that
 * constant is inherited from Context.
 */
public class HttpUtil extends Activity {

	/**
	 * Per-thread marker set while a "timeout" retry is in progress; the nested getDataFromService
	 * call sees TRUE and returns a second "timeout" as is instead of logging in again. Being a
	 * ThreadLocal, requests on different threads each keep their own marker, and the finally
	 * blocks reset it to FALSE even when reLogin throws.
	 */
	private static final ThreadLocal<Boolean> RELOGIN_RETRY = new ThreadLocal<Boolean>();

	/**
	 * Posts the single field "reason" and returns the raw reply. The network call runs on the
	 * calling thread and blocks until a reply or failure; an UnsupportedEncodingException is
	 * logged and leaves the result null, while connection and TLS failures propagate as the
	 * declared exceptions.
	 */
	public static String addKaoqin(String url, String rizhi,
			Context mContext) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("reason", rizhi);
					
			String paramstr = getParamStr(params);
			// After URLEncoder the body holds only ASCII characters, so the no-argument getBytes
			// yields the same bytes under any ASCII-compatible default charset.
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;
	}

	/**
	 * Paging travels as startLine and oneTime, the same keys getConnectTrafficInfo and the
	 * seven-value connectbyFive use, while getConnectRibaoJianSuo uses startRow instead.
	 */
	public static String getConnectSearchNormal(String url, String author,
			String zhaiyao, String shenpi, String whereStr, String straightNum,
			String startNum, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("content1", author);
			params.put("content2", zhaiyao);
			params.put("content3", shenpi);
			params.put("content4", whereStr);
			params.put("startLine", straightNum);
			params.put("oneTime", startNum);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;
	}

	/**
	 * Sends msgid with catalogid, the same pair of keys sendcontenttoServer begins with, but
	 * without subject or contents.
	 */
	public static String getChatlist2(String url, String message,
			String msgType, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msgid", message);
			params.put("catalogid", msgType);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;

	}

	/**
	 * Group request whose actFlg is chosen by the caller, unlike saveGroup and saveGroup2, which
	 * fix actFlg at "1", and updategroup, which fixes it at "2".
	 */
	public static String deleteExite(String url, String msgID, String users,
			String grpID, String grpNM, String grpDescr, String actFlg,
			Context mContext) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();

			params.put("msgid", msgID);
			params.put("userids", users);
			params.put("grpId", grpID);
			params.put("grpNm", grpNM);
			params.put("grpDescr", "");
			params.put("actFlg", actFlg);
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;
	}

	/**
	 * Sends the grpID argument under the key "f" rather than grpId, which the other group calls
	 * use.
	 */
	public static String updateReaded(String url, String msgid, String grpID,
			Context mContext) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msgid", msgid);
			params.put("f", grpID);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;

	}

	/**
	 * Three-field request keyed by msgid, submsgID and grpId; getgroupInfo sends the same msgid
	 * and grpId without submsgID.
	 */
	public static String getChatlist(String urlString, String message,
			String chatID, String grpID, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msgid", message);
			params.put("submsgID", chatID);
			params.put("grpId", grpID);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(urlString, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;

	}

	/**
	 * Sends msgid and grpId only; the caller's thread stays blocked for the whole exchange,
	 * including any relogin and resend inside getDataFromService.
	 */
	public static String getgroupInfo(String urlString, String msgid,
			String grpID, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msgid", msgid);
			params.put("grpId", grpID);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(urlString, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;

	}

	/**
	 * The appID value is fixed, the same constant getCacheByOne sends as apptypeid; only functID
	 * and stepID vary per call.
	 */
	public static String saveTutorial(String urlString, String functID,
			String stepID, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appID", "WF00001");
			params.put("functID", functID);
			params.put("stepID", stepID);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(urlString, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;

	}

	/**
	 * Builds the actFlg "1" group body with msgid fixed to the text "0v0" and empty grpId and
	 * grpDescr; the message argument becomes userids and matterID becomes grpNm.
	 */
	public static String saveGroup(String url, String message,
			String matterID, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {

		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msgid", "0v0");
			params.put("userids", message);
			params.put("grpId", "");
			params.put("grpNm", matterID);
			params.put("grpDescr", "");
			params.put("actFlg", "1");
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;
	}

	/**
	 * Same body as saveGroup except that msgid comes from the caller, and the URL arrives through
	 * the parameter named addgroup.
	 */
	public static String saveGroup2(String addgroup, String message,
			String content, String title, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msgid", message);
			params.put("userids", content);
			params.put("grpId", "");
			params.put("grpNm", title);
			params.put("grpDescr", "");
			params.put("actFlg", "1");
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(addgroup, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;
	}

	/**
	 * Counterpart to saveGroup2 that names an existing grpId and sends actFlg "2"; grpDescr is
	 * still sent empty.
	 */
	public static String updategroup(String url, String msgid, String users,
			String grpID, String grpName, Context mContext)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {

		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("msgid", msgid);
			params.put("userids", users);
			params.put("grpId", grpID);
			params.put("grpNm", grpName);
			params.put("grpDescr", "");
			params.put("actFlg", "2");
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;

	}

	/**
	 * Seven-field post in which both actFlg and grpId come from the caller; the projectID argument
	 * travels under catalogid.
	 */
	public static String sendcontenttoServer(String url, String projectID,
			String messageID, String receviers, String topic, String content,
			String actFlg, String groupid, Context mContext)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("catalogid", projectID);
			params.put("msgid", messageID);
			params.put("receivers", receviers);
			params.put("subject", topic);
			params.put("contents", content);
			params.put("actFlg", actFlg);
			params.put("grpId", groupid);
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;

	}

	/**
	 * Notice body with projectID, msgID, users and content; notycaceltoServer sends the same four
	 * keys and differs only in the msgID value.
	 */
	public static String sendNoticetoServer(String addNotifictions,
			String projectId, String messageID, String receviers,
			String content, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("projectID", projectId);
			params.put("msgID", messageID);
			params.put("users", receviers);
			params.put("content", content);

			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(addNotifictions, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}

		return strjson;

	}

	public static String notycaceltoServer(String addNotifictions,
			String projectId, String messageID, String receviers,
			String content, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {

		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("projectID", projectId);
			// Tags the message ID, for example "42" becomes "42:isCancel"; getParamStr then
			// percent-encodes the colon, so the body carries "42%3AisCancel".
			params.put("msgID", messageID + ":isCancel");
			params.put("users", receviers);
			params.put("content", content);
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(addNotifictions, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}

		return strjson;

	}

	/**
	 * Single-field request carrying fileID.
	 */
	public static String updateAttachIDtoServer(String urlString,
			String fileID, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("fileID", fileID);
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(urlString, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;

	}

	/**
	 * Six-field query whose last two values fill the paging keys startLine and oneTime, as in
	 * getConnectSearchNormal.
	 */
	public static String getConnectTrafficInfo(String url, String shenqingZhe,
			String quxiaoID, String shenqingSuanFa, String status,
			String liucheng, String BizhongID, Context mContext)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("suanfa", shenqingZhe);
			params.put("quxia", quxiaoID);
			params.put("nianyue", shenqingSuanFa);
			params.put("admit", status);
			params.put("startLine", liucheng);
			params.put("oneTime", BizhongID);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;
	}

	/**
	 * One-field request using content1, the first of the numbered content keys the search calls
	 * share.
	 */
	public static String connectbyOne(String url, String company,
			Context mContext) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("content1", company);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;

	}

	/**
	 * This overload takes seven values, content1 to content5 plus startLine and oneTime; Java
	 * picks it over the five-value connectbyFive by argument count, and connectByFive with a
	 * capital B is a separate method with six content fields.
	 */
	public static String connectbyFive(String url, String nianyue,
			String msg1Str, String msg2Str, String keyword, String flag,
			String start, String oneTime, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("content1", nianyue);
			params.put("content2", msg1Str);
			params.put("content3", msg2Str);
			params.put("content4", keyword);
			params.put("content5", flag);
			params.put("startLine", start);
			params.put("oneTime", oneTime);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;
	}

	public static String connectByFive(String url, String nianyue,
			String xingming, String date, String jiaoTongFang, String result,
			String reason, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("content1", nianyue);
			params.put("content2", xingming);
			params.put("content3", date);
			params.put("content4", jiaoTongFang);
			params.put("content5", result);
			params.put("content6", reason);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;

	}

	/**
	 * Five-value overload of connectbyFive: content1 to content5 with no paging keys.
	 */
	public static String connectbyFive(String url, String nianyue, String date,
			String gongsi, String fangfa, String wangfu, Context mContext)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("content1", nianyue);
			params.put("content2", date);
			params.put("content3", gongsi);
			params.put("content4", fangfa);
			params.put("content5", wangfu);
			byte[] entity = getParamStr(params).getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;

	}

	/**
	 * Paging here uses startRow, not startLine, together with oneTime.
	 */
	public static String getConnectRibaoJianSuo(String url, String yonghuID,
			String startDay, String endDay, String chenren,
			String jungongdiaoxiuFlg, String startPos, String oneTime,
			Context mContext) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("huisheID", yonghuID);
			params.put("xianchangID", startDay);
			params.put("nianyue", endDay);
			params.put("chenrenFlag", chenren);
			params.put("jungongFlag", jungongdiaoxiuFlg);
			params.put("startRow", startPos);
			params.put("oneTime", oneTime);

			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;
	}

	/**
	 * Single-field request; the ribaoId argument goes out under qinwuDate.
	 */
	public static String getConnectRibaoDetail(String url, String ribaoId,
			Context mContext) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("qinwuDate", ribaoId);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}

		return strjson;
	}

	/**
	 * Sends one record whose keys all carry the suffix _0, content1_0 through content17_0, with
	 * cnt fixed at "1".
	 */
	public static String getConnectBySeventeen(String url, String bianHao,
			String danjuID, String yonghu, String kaishi, String jieshu,
			String jiaotongFang_1, String jiaotongFang_2, String chenren,
			String result, String reason, String flg, String atData,
			String clUser, String clMachine, String clPlace, String danjuBH,
			String jiating, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("content1_0", bianHao);
			params.put("content2_0", danjuID);
			params.put("content3_0", yonghu);
			params.put("content4_0", kaishi);
			params.put("content5_0", jieshu);
			params.put("content6_0", jiaotongFang_1);
			params.put("content7_0", jiaotongFang_2);
			params.put("content8_0", chenren);
			params.put("content9_0", result);
			params.put("content10_0", reason);
			params.put("content11_0", flg);
			params.put("content12_0", atData);
			params.put("content13_0", clUser);
			params.put("content14_0", clMachine);
			params.put("content15_0", clPlace);
			params.put("content16_0", danjuBH);
			params.put("content17_0", jiating);
			params.put("cnt", "1");

			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}

		return strjson;
	}

	/**
	 * Sends thirteen named columns; executeInsertByFouteen sends ten of the same keys, lacking
	 * KEIHI_ID, CANCEL_FLG and CANCEEL_DATE.
	 */
	public static String executeInsertBy12(String url, String projectId,
			String leader, String codenum, String xianchang,
			String chuchadian, String name, String start, String end,
			String price, String MatterId, String username, String now,
			String BXdanhao, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("KEIHI_ID", projectId);
			params.put("SEISAN_HOUHU", leader);
			params.put("SHUPPATUCHI", codenum);
			params.put("MOKUHYOCHI", xianchang);
			params.put("KEIYU", chuchadian);
			params.put("TK_TUUKINKIKAN", name);
			params.put("TK_STARTDATE", start);
			params.put("TK_ENDDATE", end);
			params.put("GOKEI_KINGAKU", price);
			params.put("BIKO", MatterId);
			params.put("CANCEL_FLG", username);
			params.put("CANCEEL_DATE", now);
			params.put("DENPYOU_NO", BXdanhao);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);

		}
		return strjson;

	}

	/**
	 * Three-field post; an encoding failure is logged and the method returns null rather than
	 * throwing.
	 */
	public static String executeInsertByThree(String url, String money,
			String chuchadian, String shenbaodian, Handler handler, Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("yearmonth", money);
			params.put("present", chuchadian);
			params.put("responsibility", shenbaodian);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);

		}
		return strjson;
	}

	/**
	 * Unlike most wrappers, an encoding failure is logged and then rethrown, so callers see the
	 * exception instead of a null result; the first parameter is the URL.
	 */
	public static String insertSuggestion(String string, String editString,
			String userid, String loginID, String appid, String appNM,
			String appversion, Context mContext) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("content", editString);
			params.put("userid", userid);
			params.put("usernm", loginID);
			params.put("appid", appid);
			params.put("appnm", appNM);
			params.put("appversion", appversion);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(string, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);
			throw e;
		}
		return strjson;
	}

	/**
	 * Uses ten of executeInsertBy12's keys but pairs arguments differently, for example the first
	 * value here goes to SHUPPATUCHI rather than KEIHI_ID.
	 */
	public static String executeInsertByFouteen(String url, String zhuchadian,
			String keyword, String zhubao, String wangfangFlag, String qiMoDay,
			String qizhiDay, String yonghuid, String shangshuBiao, String biaoshu,
			String warning, Context mContext) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("SHUPPATUCHI", zhuchadian);
			params.put("MOKUHYOCHI", keyword);
			params.put("KEIYU", zhubao);
			params.put("TK_TUUKINKIKAN", wangfangFlag);
			params.put("TK_STARTDATE", qiMoDay);
			params.put("TK_ENDDATE", qizhiDay);
			params.put("SEISAN_HOUHU", yonghuid);
			params.put("GOKEI_KINGAKU", shangshuBiao);
			params.put("BIKO", biaoshu);
			params.put("DENPYOU_NO", warning);
			String string = getParamStr(params);
			byte[] entity = string.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {
			doCharError(e);
		}
		return strjson;

	}

	/**
	 * Sends keihiID; selectJinsuanContent builds the identical body and differs only in the URL
	 * the caller passes.
	 */
	public static String getConnectByOne(String urlString, String project_id,
			Context mContext) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("keihiID", project_id);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(urlString, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);

		}
		return strjson;
	}

	/**
	 * Takes no caller values: the body is always the single fixed apptypeid pair.
	 */
	public static String getCacheByOne(String url, Context mContext) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("apptypeid", "WF00001");
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);

		}
		return strjson;
	}

	/**
	 * Registers a device token together with the fixed apnsFile and dt values and the caller's
	 * user ID; like insertSuggestion, it rethrows an encoding failure after logging it.
	 */
	public static String insertGcmStore(String url, String DEVICETOKEN,
			String projectName, Context mContext) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceToken", DEVICETOKEN);
			params.put("apnsFile", "iKintaiPrdPush");
			params.put("appUserID", projectName);
			params.put("dt", "1");
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);

		} catch (UnsupportedEncodingException e) {

			doCharError(e);
			throw e;
		}
		return strjson;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and decodes all collected bytes as UTF-8 in
	 * one step, so multi-byte characters split across chunk borders still decode correctly. On an
	 * IOException it logs and returns the empty string, never null; the caller closes the stream.
	 */
	private static String convertJson(InputStream is) {
		String data = "";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);

			}
			byte[] bArray = bos.toByteArray();

			data = new String(bArray, "utf-8");

		} catch (IOException e) {

			doCharError(e);
		}

		return data;
	}

	/**
	 * Builds the same one-field keihiID body as getConnectByOne.
	 */
	public static String selectJinsuanContent(String url,
			String money_project_id, Context mContext) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("keihiID", money_project_id);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);

		}
		return strjson;
	}

	/**
	 * Nineteen fields, content1 to content19, in one request; because the map is a HashMap they
	 * may reach the server in any order.
	 */
	public static String getConnectByNineteen(String url, String keihiid,
			String biaoshu, String keyword, String flag, String keihizhubao,
			String wangfang, String qiMoDay, String qizhiDay, String danjuBH,
			String jingyishou, String jiaotongfang, String attachid,
			String mail, String biaoshuFlag, String lusui, String content16,
			String nianyue, String xinagChuXinag, String content19,
			Context mContext) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("content1", keihiid);
			params.put("content2", biaoshu);
			params.put("content3", keyword);
			params.put("content4", flag);
			params.put("content5", keihizhubao);
			params.put("content6", wangfang);
			params.put("content7", qiMoDay);
			params.put("content8", qizhiDay);
			params.put("content9", danjuBH);
			params.put("content10", jingyishou);
			params.put("content11", jiaotongfang);
			params.put("content12", attachid);
			params.put("content13", mail);
			params.put("content14", biaoshuFlag);
			params.put("content15", lusui);
			params.put("content16", content16);
			params.put("content17", nianyue);
			params.put("content18", xinagChuXinag);
			params.put("content19", content19);
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);
			
		}
		return strjson;
	}

	/**
	 * Sends a caller-built map: keys are appended as given without encoding, only values are
	 * encoded, and a null or empty map produces an empty body.
	 */
	public static String sendGrdData(String url, Map<String, String> params,Context mContext)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String strjson = null;
		try {
			String paramstr = getParamStr(params);
			byte[] entity = paramstr.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);
			
		}
		return strjson;
	}

	/**
	 * Sends the string exactly as given with no URL encoding, so the caller must supply an
	 * already-encoded "k=v&k=v" body.
	 */
	public static String connectServiceByStr(String url, String params,Context mContext) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		String strjson = null;
		try {
			byte[] entity = params.getBytes();
			strjson = getDataFromService(url, entity,mContext);
		} catch (UnsupportedEncodingException e) {

			doCharError(e);
			
		}
		return strjson;
	}

	/**
	 * Posts the already-encoded body with the stored session cookie and returns the response text.
	 * A 200 response is decoded as UTF-8. A "timeout" or "forcelogout" body triggers a fresh login
	 * and the whole request is sent again; a "timeout" to that repeated request is returned as is.
	 * Any other status returns ERROR_CODE's string form followed by the status digits, for
	 * example "…500", rather than throwing.
	 */
	private static String getDataFromService(String url_path, byte[] entity,Context mContext)
			throws IOException, NoSuchAlgorithmException, KeyManagementException {
		String strjson = null;
		HttpURLConnection conn = null;
		try {
			// For https URLs a fresh TLS context is built, and installing it with
			// setDefaultSSLSocketFactory changes the factory for every HttpsURLConnection created
			// afterwards in the process, not only this one.
			if (new URL(url_path).getProtocol().equals("https")) {
				SSLContext sc = SSLContext.getInstance("TLS");
				// platform default trust managers
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
			}

			conn = (HttpURLConnection) new URL(url_path)
					.openConnection();
			// Bounds only the connect phase to 3000 ms; reading the reply relies on the
			// connection's default read timeout.
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);// 允许写出
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The cookie header carries whatever UserTools.getSeesionInfo returns at this moment,
			// which is why a request resent after reLogin calls it again instead of reusing an
			// earlier value.
			conn.setRequestProperty("cookie",
					UserTools.getSeesionInfo(mContext));
			// Content-Length comes from the byte count, not the string length; the two match here
			// because the body is ASCII.
			conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
			OutputStream outStream = conn.getOutputStream();
			// The finally closes the output stream even if write fails, before the response code
			// is requested.
			try {
				outStream.write(entity);// 数据输出流
			} finally {
				outStream.close();
			}
			// getResponseCode sends the request and waits for the status line; an IOException here
			// goes to the catch below, is logged and rethrown.
			if (conn.getResponseCode() == 200) {

				// 正常的时候返回的
				InputStream is = conn.getInputStream();

				strjson = convertJson(is);
				is.close();

				// This early disconnect leaves the finally to disconnect again, and the recursive
				// calls below open their own connections.
				conn.disconnect();

				// session expired: log in again and repeat the request
				if ("timeout".equals(strjson.trim()) && !Boolean.TRUE.equals(RELOGIN_RETRY.get())) {
					// Setting the flag before reLogin makes the nested call return a second
					// "timeout" unchanged instead of logging in again; for example timeout,
					// relogin, timeout returns "timeout" to the wrapper.
					RELOGIN_RETRY.set(Boolean.TRUE);
					try {
						// The login reply is discarded; its effect is that getLoginConnect stores
						// any set-cookie value under CacheConstant.SESSION, and an IOException
						// from it skips the resend and propagates after the flag is reset.
						reLogin("https://app.example/ajaxUser/XRLogin.jsp?",mContext);

						strjson = getDataFromService(url_path, entity,mContext);
					} finally {
						// Resetting in finally keeps a failed relogin from leaving the thread with
						// the flag set, which would disable the timeout retry for every later
						// request on that thread.
						RELOGIN_RETRY.set(Boolean.FALSE);
					}
				}

				// Checked on the result after any timeout retry, so a resend that answers
				// "forcelogout" is handled too; this path is not guarded by RELOGIN_RETRY.
				if ("forcelogout".equals(strjson.trim())) {
					reLogin("https://app.example/ajaxUser/XREnforceLogin.jsp?pf=ul",mContext);

					strjson = getDataFromService(url_path, entity,mContext);

				}
			} else {
				strjson = String.valueOf(JsonTools.ERROR_CODE) + conn.getResponseCode();
			}
		} catch (MalformedURLException e) {

			// Each failure is logged through doConError and rethrown unchanged, so it reaches the
			// wrapper's caller.
			doConError(e);


			throw e;
		} catch (IOException e) {

			doConError(e);

			throw e;
		} catch (NoSuchAlgorithmException e) {

			doConError(e);

			throw e;
		} catch (KeyManagementException e) {

			doConError(e);

			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return strjson;
	}

	/**
	 * Bodyless variant: the same POST headers go out with no content, and getResponseCode sends
	 * the request. Every exception is caught and logged, so it never throws; the result is null
	 * when the failure comes before a reply is read, or the earlier reply if a relogin or resend
	 * fails.
	 */
	public static String getDataFromService(String url_path, Context mContext) {
		String strjson = null;
		HttpURLConnection conn = null;
		try {
			// Same process-wide socket factory replacement as the posting overload.
			if (new URL(url_path).getProtocol().equals("https")) {
				SSLContext sc = SSLContext.getInstance("TLS");
				// platform default trust managers
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
			}
			conn = (HttpURLConnection) new URL(url_path)
					.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);// 允许写出
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("cookie",
					UserTools.getSeesionInfo(mContext));

			if (conn.getResponseCode() == 200) {

				// 正常的时候返回的
				InputStream is = conn.getInputStream();

				strjson = convertJson(is);
				is.close();

				conn.disconnect();

				
				// Shares RELOGIN_RETRY with the posting overload; the nested call goes to this
				// bodyless overload, so the guard works the same way.
				if ("timeout".equals(strjson.trim()) && !Boolean.TRUE.equals(RELOGIN_RETRY.get())) {
					RELOGIN_RETRY.set(Boolean.TRUE);
					try {
						reLogin("https://app.example/ajaxUser/XRLogin.jsp?",mContext);
						strjson = getDataFromService(url_path,mContext);
					} finally {
						RELOGIN_RETRY.set(Boolean.FALSE);
					}
				}

				if ("forcelogout".equals(strjson.trim())) {
					reLogin("https://app.example/ajaxUser/XREnforceLogin.jsp?pf=ul",mContext);
					strjson = getDataFromService(url_path,mContext);
				}
				
				
			} else {
				strjson = String.valueOf(JsonTools.ERROR_CODE) + conn.getResponseCode();
			}
		} catch (Exception e) {
			doConError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return strjson;

	}

	/**
	 * Login post: attaches the stored cookie only when one exists and, on a 200, saves any
	 * non-blank set-cookie header before reading the reply. Returns the trimmed body, or
	 * ERROR_CODE followed by status code, status message, ": " and the URL, for example the
	 * ERROR_CODE text then "404Not Found: " and the address.
	 */
	public static String getLoginConnect(String url_path, String entity,
			Context mContext) throws IOException {
		String strjson = "";
		HttpURLConnection conn = null;

		try {

			// The string is converted with the platform default charset; a URL-encoded body such
			// as reLogin's is pure ASCII and unaffected.
			byte[] bytes = entity.getBytes();
			if (new URL(url_path).getProtocol().equals("https")) {
				SSLContext sc = SSLContext.getInstance("TLS");
				// platform default trust managers
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
			}
			conn = (HttpURLConnection) new URL(url_path)
					.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);// 允许写出
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

			
			// On a first login with no stored session the cookie header is left off entirely.
			if (UserTools.getSeesionInfo(mContext) != null) {
				conn.setRequestProperty("cookie",
						UserTools.getSeesionInfo(mContext));
			}
			
			conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
			OutputStream outStream = conn.getOutputStream();
			outStream.write(bytes);// 数据输出流
			outStream.close();
			if (conn.getResponseCode() == 200) {

				// 正常的时候返回的
				if (!StringUtil.isNullOrBlank(conn.getHeaderField("set-cookie"))) {
					String sessionID = conn.getHeaderField("set-cookie");
					SharedPreferences sp = mContext.getSharedPreferences("userinfo",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// This is the write that gives a request resent by getDataFromService its new
					// session; commit writes synchronously before the body is read.
					editor.putString(CacheConstant.SESSION, sessionID);
					editor.commit();
				}
				InputStream is = conn.getInputStream();

				strjson = convertJson(is);
				is.close();

				// convertJson never returns null, so this check always passes; trimming strips
				// surrounding whitespace such as a trailing newline.
				if (strjson != null) {
					strjson = strjson.trim();
				}
				conn.disconnect();
			} else {
				strjson = String.valueOf(JsonTools.ERROR_CODE) + conn.getResponseCode()
						+ conn.getResponseMessage() + ": " + url_path;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// TLS setup failures such as NoSuchAlgorithmException and KeyManagementException
			// become a bare IOException with no message or cause, so callers only ever see
			// IOException.
			throw new IOException();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return strjson;
	}

	/**
	 * Logout post with no body and no TLS setup of its own, so an https URL uses whatever default
	 * socket factory is current. On a 200 it stores the reply's set-cookie value and returns the
	 * body; an IOException is logged and yields null.
	 */
	public static String getLogOutConnect(String url_parh,Context mContext) {

		String strjson = null;
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) new URL(url_parh)
					.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);// 允许写出
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			
			if (UserTools.getSeesionInfo(mContext) != null) {
				conn.setRequestProperty("cookie",
						UserTools.getSeesionInfo(mContext));
			}
			
			

			if (conn.getResponseCode() == 200) {
				String sessionoutID = conn.getHeaderField("set-cookie");

				SharedPreferences sp = mContext.getSharedPreferences("userinfo",
						MODE_PRIVATE);

				SharedPreferences.Editor editor = sp.edit();
				// Unlike getLoginConnect, no blank check guards this write, so an absent header
				// stores null.
				editor.putString(CacheConstant.SESSION, sessionoutID);
				editor.commit();
			
				// 正常的时候返回的
				InputStream is = conn.getInputStream();

				strjson = convertJson(is);
				is.close();

				conn.disconnect();
			} else {
				strjson = String.valueOf(JsonTools.ERROR_CODE) + conn.getResponseCode();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return strjson;

	}

	/**
	 * Sends "userid=<id>&pwd=<password>" built from stored credentials. As in getParamStr, the
	 * values are URL-encoded.
	 */
	private static String reLogin(String login_url,Context mContext) throws IOException {
		StringBuffer sb = new StringBuffer();

		String userId = UserTools.getLoginID(mContext);
		String password = UserTools.getPassWord(mContext);
		// The ternaries keep URLEncoder away from null; StringBuffer.append of a null String
		// writes the four characters "null", so a missing ID gives "userid=null&pwd=…". A password
		// "a&b" is sent as "pwd=a%26b".
		sb.append("userid=").append(userId == null ? null : URLEncoder.encode(userId, "UTF-8"))
				.append("&pwd=").append(password == null ? null : URLEncoder.encode(password, "UTF-8"));
		// Returns the login reply, which getDataFromService ignores; the lasting effect is the
		// cookie that getLoginConnect stores.
		return getLoginConnect(login_url, sb.toString(),mContext);
	}

	private static String getParamStr(Map<String, String> params)
			throws UnsupportedEncodingException {
		StringBuilder data = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			// HashMap iteration order is unspecified, so for {"msgid":"a b","f":"1"} the result is
			// "msgid=a+b&f=1" or "f=1&msgid=a+b". Keys are not encoded, values are encoded as
			// UTF-8, and a null value throws NullPointerException at toString.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				data.append(entry.getKey()).append("=");
				data.append(URLEncoder.encode(entry.getValue().toString(),
						"UTF-8"));
				data.append("&");
			}
			// Drops the trailing "&" left by the loop; this runs only inside the non-empty branch,
			// so a null or empty map yields "" without indexing at -1.
			data.deleteCharAt(data.length() - 1);
		}

		return data.toString();
	}

	/**
	 * Opens the URL in another app through an ACTION_VIEW intent; a null or blank URL does
	 * nothing, and when resolveActivity finds no handler it only prints a message instead of
	 * letting startActivity throw ActivityNotFoundException.
	 */
	public static void openUrl(Context context, String url) {

		if (!StringUtil.isNullOrBlank(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			PackageManager pm = context.getPackageManager();

			ComponentName cn = intent.resolveActivity(pm);
			if (cn == null) {

				System.out.println("have no third App");
			} else {
				context.startActivity(intent);

			}
		}

	}

	/**
	 * Logs an encoding or read failure to standard output; callers continue with whatever result
	 * they already hold.
	 */
	private static void doCharError(Exception e) {
		e.printStackTrace();
		System.out.println("paramter error");
	}

	/**
	 * Logs a connection failure; the posting getDataFromService rethrows after it, while the
	 * bodyless one returns its current result.
	 */
	private static void doConError(Exception e) {
		e.printStackTrace();
		System.out.println("not connect");
	}

}
