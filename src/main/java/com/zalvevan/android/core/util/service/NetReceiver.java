/*
 * Pushes records saved in the local database to the server when connectivity returns, then reports
 * the outcome with toasts. onReceive reacts only to connectivity-change broadcasts. When the
 * network is up and the user is logged in, a worker thread runs sendholidaytoserver, sendnorload,
 * sendcomload and sendtraffictoserver in that order. Each of these reads its table, flattens the
 * rows into indexed form parameters, posts them through HttpUtil, and deletes the sent rows when
 * the reply reports success. The worker and the Handler fields share instance fields: sendresult
 * and sendfailedview collect the overall result, and the keihiIDs arrays and tianfuid lists carry
 * server ids and attachment names to savephotoHandler, which saves the photos.
 */
package com.zalvevan.android.core.util.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//此广播用于监听网络状态改变,接收到网络变化的广播的时候，便可以使用NetUtils这个工具类来判断网络的状态。。
public class NetReceiver extends BroadcastReceiver {
	/**
	 * Reassigned on every onReceive call. The worker thread and every handler read it for strings,
	 * toasts and database access, so it always holds the context of the most recent broadcast.
	 */
	Context context;
	/**
	 * Shared scratch value that several send methods set and then reset to null in their finally
	 * blocks. sendnorload and sendcomload declare a local variable of the same name instead of
	 * using this field.
	 */
	String table = null;
	String selectionArgs[] = null;
	String userid;
	/**
	 * Address of the current upload. sendholidaytoserver and sendtraffictoserver assign it, and
	 * several finally blocks clear it. sendcomload shadows it with a local variable.
	 */
	String urlStr = null;
	/**
	 * Holds the raw server reply and then its unwrapped "r" value. The plain handler toasts
	 * whatever value this field holds when it runs.
	 */
	String jStringdate = null;
	JSONObject jsonObject = null;
	/**
	 * The reply's "msg" or "returnvar" value. holhandler shows this value on message 1, so it must
	 * be assigned before that message is posted; sendholidaytoserver does this.
	 */
	String applyString = null;
	/**
	 * Overall outcome of one sync pass. It stays "noreturn" until a send method records "success"
	 * or "failed". run resets it at the start of each pass, and its finally block maps the value
	 * to a resulthandler message. Example: if sendnorload fails and sendcomload succeeds, the
	 * value stays "failed", because sendcomload writes "success" only when the result is not
	 * already failed.
	 */
	String sendresult = "noreturn";
	/**
	 * Each failing send appends its label followed by a comma. The worker trims the final comma
	 * before the text is shown. A new buffer is created at the start of every pass.
	 */
	StringBuffer sendfailedview = null;
	/**
	 * Assigned from the "keihiids" value in sendnorload's reply. savephotoHandler case 1 reads it
	 * position by position against tianfuid1.
	 */
	String[] keihiIDs1;// 定额经费的ids
	String[] keihiIDs2;// 定期券的ids
	String[] keihiIDs3;// 交通费的ids
	/**
	 * Attachment names that sendnorload collects in detail-row order. The entry at index j is
	 * saved under keihiIDs1[j].
	 */
	List<String> tianfuid1 = null;
	List<String> tianfuid2 = null;
	List<String> tianfuid3 = null;
	/**
	 * Directory where attachment files are looked up before SavePhoto.saveFile is called.
	 */
	String filePath = PhotoConstant.FILEPATH;
	/**
	 * Any action other than CONNECTIVITY_ACTION is ignored. The sync runs on a new thread because
	 * the send methods do network and database work, and onReceive returns without waiting for
	 * that thread.
	 */
	@Override
	// 接收网络状态变化的广播
	public void onReceive(Context contexts, Intent intent) {
		String action = intent.getAction();
		context = contexts;
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// NetUtils decides whether a connection is up. On a disconnect broadcast this is false
			// and nothing is sent.
			boolean isConnected = NetUtils.isNetworkConnected(context);
			//如果网络是连接上的，将数据同步到服务器
			if (isConnected) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						 // Both fields are shared with resulthandler. Resetting them here keeps
						 // failures from an earlier broadcast out of this pass.
						 sendfailedview = new StringBuffer();
						 sendresult = "noreturn";
						 try {
							 // The uploads start only when the login flag is "1". Otherwise
							 // sendresult stays "noreturn" and no toast appears.
							 if("1".equals(UserTools.getIsLogined(context))){
								 /*******************************传送休假************************************/
								 sendholidaytoserver();
								 // sendholidaytoserver reports through holhandler and never writes
								 // sendresult. That makes sendnorload the first writer: it assigns
								 // "success" or "failed" outright. The later sendcomload and
								 // sendtraffictoserver keep an earlier "failed" when they succeed.
								 sendnorload();
								 sendcomload();
								 sendtraffictoserver();
							 }
						} catch (Exception e) {
							// Reached only by exceptions that escape the send methods, each of
							// which catches its own exceptions. It posts the generic
							// R.string.msg0183 toast.
							resulthandler.sendEmptyMessage(2);
							e.printStackTrace();
						}finally{
							 // Runs after both the normal path and an exception. Example: if
							 // sendnorload and sendcomload both fail, the buffer holds two labels,
							 // each followed by a comma. The last comma is removed and the
							 // R.string.msg0183 text is appended, and message 1 then shows the
							 // whole string.
							 if(sendresult.equals("success")){
								 resulthandler.sendEmptyMessage(0);
							 }
							 else if(sendresult.equals("failed")){
								 if (sendfailedview.toString().endsWith(",")) {
									 sendfailedview=sendfailedview.deleteCharAt((sendfailedview.length() -1));
									}
								 sendfailedview.append(context.getString(R.string.msg0183));
								 resulthandler.sendEmptyMessage(1);
							 }
							 else if(sendresult.equals("noreturn")){//没有联网提交的数据
							 }
						}
					}
				}).start();
			}
		}
	}

	/*********************************************************************************
	 * 返回结果
	 **********************************************************************************/
	Handler resulthandler = new Handler() {
		// The worker posts to this handler at the end of each pass. It runs on the looper that the
		// Handler bound to when the receiver was constructed, so the toast is shown from that
		// thread rather than from the worker. Message 0 means success, 1 shows the failure list,
		// and 2 shows the generic message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, context.getString(R.string.msg0182),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Reads sendfailedview after the worker has trimmed it and appended to it.
				Toast.makeText(context, sendfailedview.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, context.getString(R.string.msg0183),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/*********************************************************************************
	 * 申请结果
	 **********************************************************************************/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Shows the current jStringdate field, which may already be null because the send
			// methods clear it in their finally blocks.
			Toast.makeText(context, jStringdate, Toast.LENGTH_SHORT).show();
		}
	};
	
	/*********************************************************************************
	 * 休假申请结果
	 **********************************************************************************/
	Handler holhandler = new Handler() {
		// Only sendholidaytoserver posts to this handler. It sends 0 when the reply's msg is "OK"
		// and 1 for any other non-empty msg, with applyString as the text.
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Toast.makeText(context, context.getResources().getString(R.string.xjsqtitlename) + context.getResources().getString(R.string.msg0182),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, applyString,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/*************************************
	 * 保存图片
	 ***********************************/
	Handler savephotoHandler =new Handler(){
		// The message code selects the category: 1 comes from sendnorload, 2 from sendcomload and
		// 3 from sendtraffictoserver. Each case walks the server id array and saves the attachment
		// at the same position, passing type code 3, 0 or 2 respectively to SavePhoto.saveFile.
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				// The loop is bounded by the number of server ids and reads tianfuid1 at the same
				// j. The ids in the reply are therefore expected to line up with the order in
				// which attachment names were collected.
				for (int j = 0; j < keihiIDs1.length; j++) {
					if (tianfuid1.get(j).toString() != "") {
						if (keihiIDs1[j] != "") {
							// An entry with an empty attachment name is skipped, and its id gets
							// no photo.
							if (!tianfuid1.get(j).isEmpty()) {
								// 判断照片是否存在
								File file = new File(filePath,
										tianfuid1.get(j).toString());
								// Only attachments still present under filePath are saved. A
								// FileNotFoundException from saveFile is printed, and the loop
								// continues with the next position.
								if (file.exists()) {
									try {
										SavePhoto.saveFile(context, keihiIDs1[j],
												tianfuid1.get(j), null, 3,0,"");
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				break;
			case 2:
				// Same pairing as case 1, using the commuter-pass ids and tianfuid2, which holds
				// one name per row of sendcomload's cursor.
				for (int j = 0; j < keihiIDs2.length; j++) {
					if (tianfuid2.get(j).toString() != "") {
						if (keihiIDs2[j] != "") {
							if (!tianfuid2.get(j).isEmpty()) {
								// 判断照片是否存在
								File file = new File(filePath,
										tianfuid2.get(j));
								if (file.exists()) {
									try {
										SavePhoto.saveFile(context, keihiIDs2[j],
												tianfuid2.get(j), null, 0,0,"");
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				break;
			case 3:
				// Same pairing, using keihiIDs3 and tianfuid3, which holds one name per detail row
				// of sendtraffictoserver in query order.
				for (int j = 0; j < keihiIDs3.length; j++) {
					if (tianfuid3.get(j).toString() != "") {
						if (keihiIDs3[j] != "") {
							if (!tianfuid3.get(j).isEmpty()) {
								// 判断照片是否存在
								File file = new File(filePath,
										tianfuid3.get(j));
								if (file.exists()) {
									try {
										SavePhoto.saveFile(context, keihiIDs3[j],
												tianfuid3.get(j), null, 2,0,"");
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				break;
			}
	    }
	
	};
	

	/*********************************************************************************
	 * 送信租赁品管理
	 **********************************************************************************/
	private void sendchichutoserver() {
		// Sends every row of RENTARUSHAYUMONOKANRI, highest ID first, with no user filter. It
		// deletes exactly the collected ids when the reply's msg is "success".
		MyDBHelper mydb = null;
		// 取表里面的数据
		try {
			mydb = MyDBHelper.getMyDBHelper(context);
			table = PhoneTableCreate.RENTARUSHAYUMONOKANRI;
			userid = UserTools.getUserID(context);
			Cursor cur = mydb.queryselect(table, null, null, null, null, null,
					"ID DESC", null);
			// When the table is empty, nothing is sent, and the cursor is still closed after this
			// block.
			if (cur.getCount() != 0) {
				int cont = 0;
				StringBuilder urlStr = new StringBuilder();
				int norcount = 0;
				Map<String, String> params = new HashMap<String, String>();
				List<String> delids = new ArrayList<String>();
				while (cur.moveToNext()) {

					/** 取出ID */
					String id = cur.getString(cur.getColumnIndex("ID"));
					delids.add(id);

					/** 取出区分 */
					// 取出区分
					String chichuid = cur.getString(cur
							.getColumnIndex("KANRI_KUBUN"));
					// Each key carries the row position as a suffix. Example: the third row, with
					// cont 2, produces chichuid_2, chichuri_2 and so on, and cnt tells the server
					// how many positions exist.
					params.put("chichuid_" + cont,
							StringUtil.changeNullToBlank(chichuid));
					/** 取出日期 */
					// 取出日期
					String chichuri = cur.getString(cur
							.getColumnIndex("MOCHIDASHI_BI"));
					params.put("chichuri_" + cont,
							StringUtil.changeNullToBlank(chichuri));

					/** 取出现场 */
					// 取出现场id:
					String xianchang = cur.getString(cur
							.getColumnIndex("GEMBA_ID"));
					params.put("xianchang_" + cont,
							StringUtil.changeNullToBlank(xianchang));

					/** 取出使用者 */
					// shiyongzhe
					String shiyongzhe = cur.getString(cur
							.getColumnIndex("SHIYOUSHA_ID"));
					params.put("shiyongzhe_" + cont,
							StringUtil.changeNullToBlank(shiyongzhe));

					/** 取出区分 */
					// qufen
					String qufen = cur.getString(cur
							.getColumnIndex("RENTARU_KBN_ID"));
					params.put("qufen_" + cont,
							StringUtil.changeNullToBlank(qufen));

					/** 取出名称 */
					// mingcheng
					String mingcheng = cur.getString(cur
							.getColumnIndex("RENTARU_NAME"));
					params.put("mingcheng_" + cont,
							StringUtil.changeNullToBlank(mingcheng));

					/** 取出返却日 */
					// fanqueri
					String fanqueri = cur.getString(cur
							.getColumnIndex("HENKYAKU_BI"));
					params.put("fanqueri_" + cont,
							StringUtil.changeNullToBlank(fanqueri));

					/** 取出返却标志 */
					// fanqueflg
					String fanqueflg = cur.getString(cur
							.getColumnIndex("HENKYAKU_FLG"));
					params.put("fanqueflg_" + cont,
							StringUtil.changeNullToBlank(fanqueflg));

					/** 取出品番 */
					// pinfan
					String pinfan = cur.getString(cur.getColumnIndex("HIMBAN_ID"));
					params.put("pinfan_" + cont,
							StringUtil.changeNullToBlank(pinfan));

					/** 取出会社 */
					// huishe
					String huishe = cur.getString(cur.getColumnIndex("KAISHA"));
					params.put("huishe_" + cont,
							StringUtil.changeNullToBlank(huishe));

					/** 取出使用量 */
					// shiyongl
					String shiyongl = cur
							.getString(cur.getColumnIndex("SHIYOURYOU"));
					params.put("shiyongl_" + cont,
							StringUtil.changeNullToBlank(shiyongl));

					cont++;
				}

				// Inside this branch getCount is already non-zero, so cnt always ends up equal to
				// the row count.
				if (cur.getCount() > 0) {
					norcount = cur.getCount();
				}
				params.put("cnt", String.valueOf(norcount));

				// 送信
				jStringdate = HttpUtil.sendGrdData(urlStr.toString(), params,
						context);
				// The reply is JSON nested in two levels. The outer object's "r" holds either a
				// string ending in a logout call or another JSON object whose "msg" carries the
				// status.
				jsonObject = new JSONObject(jStringdate);
				jStringdate = jsonObject.getString("r");
				// When the reply ends in "logout();", the rows are kept for a later pass.
				if (!jStringdate.trim().toString().endsWith("logout();")) {
					jsonObject = new JSONObject(jStringdate);
					applyString = jsonObject.getString("msg");
					if (applyString != null && applyString != ""
							&& applyString.equals("success")) {
						sendresult = "success";
						// 如果成功的删除此记录
						if (delids != null && delids.size() > 0) {
							for (String string : delids) {
								mydb.delete(PhoneTableCreate.RENTARUSHAYUMONOKANRI,
										"ID=?", new String[] { string });
							}
						}

					}
				}
			}

			// 关闭
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs even after an exception, so the helper is closed and the
			// shared scratch fields are cleared on every path.
			mydb.close();
			table = null;
			selectionArgs = null;
			jStringdate = null;
			jsonObject = null;
		}
	}

	/*****************************************************************************************************************************
	 * 送信精算
	 *****************************************************************************************************************************/
	private void sendjingsuantoserver() {
		// Flattens every JINGSUANTABLE row into content1_N through content17_N plus cnt. The
		// collected ids are deleted when the reply's "returnvar" equals "success".
		MyDBHelper mydb = null;
		// 取表里面的数据
		try {
			mydb = MyDBHelper.getMyDBHelper(context);
			table = PhoneTableCreate.JINGSUANTABLE;
			userid = UserTools.getUserID(context);
			Cursor cur = mydb.queryselect(table, null, null, null, null, null,
					"ID DESC", null);
			Map<String, String> params = new HashMap<String, String>();
			List<String> delids = new ArrayList<String>();
			int count = 0;
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					/** 取出ID */
					String id = cur.getString(cur.getColumnIndex("ID"));
					delids.add(id);
					/** 摘要 */
					String tekiyou = cur.getString(cur.getColumnIndex("TEKIYOU"));
					// Unlike the other methods, this one puts the values into the map without
					// StringUtil.changeNullToBlank, so a null column becomes a null map value.
					params.put("content1_" + count, tekiyou);
					/** 入金 */
					String nyuukin = cur.getString(cur.getColumnIndex("NYUUKIN"));
					params.put("content2_" + count, nyuukin);
					/** 内金 */
					String uchikin = cur.getString(cur.getColumnIndex("UCHIKIN"));
					params.put("content3_" + count, uchikin);
					/** 交通费 */
					String koutsuuhi = cur.getString(cur
							.getColumnIndex("KOUTSUUHI"));
					params.put("content4_" + count, koutsuuhi);
					/** 燃料费 */
					String newryouhi = cur
							.getString(cur.getColumnIndex("NENRYOUHI"));
					params.put("content5_" + count, newryouhi);
					/** 接待费 */
					String shokujidai = cur.getString(cur
							.getColumnIndex("SHOKUJIDAI"));
					params.put("content6_" + count, shokujidai);
					/** 宿泊费 */
					String shukuh = cur
							.getString(cur.getColumnIndex("SHUKUHAKUHI"));
					params.put("content7_" + count, shukuh);
					/** 赠品费 */
					String shoum = cur
							.getString(cur.getColumnIndex("SHOUMOUHIN"));
					params.put("content8_" + count, shoum);
					/** 杂费 */
					String zappi = cur.getString(cur.getColumnIndex("ZAPPI"));
					params.put("content9_" + count, zappi);
					/** 出金 */
					String shukkin = cur.getString(cur.getColumnIndex("SHUKKIN"));
					params.put("content10_" + count, shukkin);
					/** 备考 */
					String bikou = cur.getString(cur.getColumnIndex("BIKOU"));
					params.put("content11_" + count, bikou);
					/** 清算日 */
					String seisanDate = cur.getString(cur
							.getColumnIndex("SEISAN_DATE"));
					params.put("content12_" + count, seisanDate);
					/** 现场ID */
					String gembaid = cur.getString(cur.getColumnIndex("GEMBA_ID"));
					params.put("content13_" + count, gembaid);
					/** 责任者id */
					String sekininid = cur.getString(cur
							.getColumnIndex("SEKININ_ID"));
					params.put("content14_" + count, sekininid);
					/** 經費金額合 */
					String jinsuanTotal = cur.getString(cur
							.getColumnIndex("REIMBURSE_TOTAL"));
					params.put("content15_" + count, jinsuanTotal);
					/** 半仕金額合 */
					String bansiToatal = cur.getString(cur
							.getColumnIndex("SUSPENSE_TOTAL"));
					params.put("content16_" + count, bansiToatal);
					/** 仮描き金額 */
					String jinfeiTotal = cur.getString(cur
							.getColumnIndex("EXPENSE_TOTAL"));
					params.put("content17_" + count, jinfeiTotal);

					count++;
				}
				params.put("cnt", String.valueOf(cur.getCount()));
				jsonObject = new JSONObject(jStringdate);
				jStringdate = jsonObject.getString("r");
				if (!jStringdate.trim().toString().endsWith("logout();")) {
					jsonObject = new JSONObject(jStringdate);
					applyString = jsonObject.getString("returnvar");
					if (applyString != null && applyString != ""
							&& applyString.equals("success")) {
						sendresult = "success";
						// 如果成功的删除此记录
						for (String string : delids) {
							mydb.delete(table, "ID=?", new String[] { string });
						}
					}
				}
			}
			// 关闭
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mydb.close();
			table = null;
			selectionArgs = null;
			urlStr = null;
			jStringdate = null;
			jsonObject = null;
		}
	}

	// 传送休假的数据
	private void sendholidaytoserver() {
		// Deletes this user's rows that have CANCEL_FLG "1" before querying, so cancelled requests
		// are never uploaded. It then sends the user's remaining rows, newest ID first.
		MyDBHelper mydb = null;
		Cursor cur = null;
		// 取表里面的数据
		try {
			mydb = MyDBHelper.getMyDBHelper(context);
			table = PhoneTableCreate.HOLIDAYTABLE;
			userid = UserTools.getUserID(context);
			selectionArgs = new String[] { userid };
			//先将取消的记录删除
			mydb.delete(table, "SHINSEI_USER_ID=? AND CANCEL_FLG=?", new String[]{userid,"1"}); 
			cur = mydb.queryselect(table, null,
					"SHINSEI_USER_ID=?", selectionArgs, null, null, "ID DESC",
					null);
			if (cur.getCount() > 0) {
				Map<String, String> params = new HashMap<String, String>();
				int cont = 0;
				int norcount = 0;
				List<String> delids = new ArrayList<String>();
				while (cur.moveToNext()) {

					/** 取出ID */
					String id = cur.getString(cur.getColumnIndex("ID"));
					delids.add(id);
					/** 申请理由 */
					String dString = cur.getString(cur
							.getColumnIndex("SHINSEI_RIYUU"));
					// Each key has the row position as a suffix. Example: the first row yields
					// qufen_0, etSdate_0, etEdate_0, authorizer_0, applyReason_0 and daixiuri_0.
					params.put("qufen_" + cont,
							StringUtil.changeNullToBlank(dString));
					/** 开始日 */
					String datestr1 = cur.getString(cur
							.getColumnIndex("SHINSEI_DATE"));
					params.put("etSdate_" + cont,
							StringUtil.changeNullToBlank(datestr1));
					/** 结束日 */
					String datestr2 = cur.getString(cur
							.getColumnIndex("SHINSE_DATE2"));
					params.put("etEdate_" + cont,
							StringUtil.changeNullToBlank(datestr2));

					/** 承认者 */
					String authorizer = cur.getString(cur
							.getColumnIndex("SYOUNIN_IRAI_ID"));
					params.put("authorizer_" + cont,
							StringUtil.changeNullToBlank(authorizer));
					/** 申请内容 */
					String applyReason = cur.getString(cur
							.getColumnIndex("SHINSEI_NAIYOU"));
					params.put("applyReason_" + cont,
							StringUtil.changeNullToBlank(applyReason));
					/** 代休日 */
					String repairDate = cur.getString(cur.getColumnIndex("REPAIR_DATE"));
					params.put("daixiuri_" + cont,
							StringUtil.changeNullToBlank(repairDate));
					cont++;
				}

				if (cur.getCount() > 0) {
					norcount = cur.getCount();
				}
				params.put("cnt", String.valueOf(norcount));
			    urlStr = "https://www.app-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150415190903818";
				String jsonstr = HttpUtil.sendGrdData(urlStr.toString(), params,
						context);
				// A null reply skips parsing, and the rows stay in the table.
				if (jsonstr != null && jsonstr != "") {
					jsonObject = new JSONObject(jsonstr);
					jsonstr = jsonObject.getString("r");
					if (!jsonstr.trim().toString().endsWith("logout();")) {
						jsonObject = new JSONObject(jsonstr);
						applyString = jsonObject.getString("msg");
						if (applyString != null && applyString != "") {
							// Rows are deleted for "OK" and for any other non-empty msg; the
							// branches differ only in the message sent to holhandler. This method
							// never changes sendresult.
							if (applyString.equals("OK")) {
								// 如果成功的删除此记录
								if (delids != null && delids.size() > 0) {
									for (String string : delids) {
										mydb.delete(table,
												"ID=?", new String[] { string });
									}
								}
								holhandler.sendEmptyMessage(0);
							} else {
								if (delids != null && delids.size() > 0) {
									for (String string : delids) {
										mydb.delete(table,
												"ID=?", new String[] { string });
									}
								}
								holhandler.sendEmptyMessage(1);
							}
						}
					}
				}
			}
			// 关闭
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor may still be open here if an exception was thrown before the close in the
			// try block.
			if (cur != null) {
				cur.close();
			}
			mydb.close();
			table = null;
			selectionArgs = null;
			urlStr = null;
			jStringdate = null;
			jsonObject = null;
		}
	}

	/**
	 * Sends the user's RIBAOTABLE rows as kinmuDate_N, quyin_N and the other position-suffixed
	 * fields plus cnt. A "success" msg records success and deletes the ids. Any other msg records
	 * failure under the R.string.main label.
	 */
	private void sendribaoload() {
		MyDBHelper db = null;
		Cursor cur = null;
		try {
			db = MyDBHelper.getMyDBHelper(context);
			// 日报表
			String ribaotable = PhoneTableCreate.RIBAOTABLE;
			userid = UserTools.getUserID(context);
			String[] selectionArgs = { userid };
			table = PhoneTableCreate.RIBAOTABLE;
			// 根据用户名取出日报数据
			cur = db.queryselect(table, null, "USER_ID=?", selectionArgs, null,
					null, null, null);
			StringBuilder urlStr = new StringBuilder();
			int norcount = 0;
			int cont = 0;
			if (cur.getCount() > 0) {
				Map<String, String> params = new HashMap<String, String>();
				List<String> delids = new ArrayList<String>();
				while (cur.moveToNext()) {
					// The ID is collected here so every row that was sent can be deleted together
					// after success.
					delids.add(cur.getString(cur.getColumnIndex("ID")));
					// 取出工作日
					params.put("kinmuDate_" + cont,
							String.valueOf(cur.getString(cur.getColumnIndex("SAGYOU_NO"))));
					String id = cur.getString(cur.getColumnIndex("ID"));
					
					/**取出取引会社id*/
					String fromhuisheID = cur.getString(cur.getColumnIndex("QUYINHUISHE_ID"));
					params.put("quyin_"+cont, StringUtil.changeNullToBlank(fromhuisheID));
					
					/**取出现场id*/
					String xianchangID = cur.getString(cur.getColumnIndex("GEMBA_ID"));
					params.put("xianch_"+cont, StringUtil.changeNullToBlank(xianchangID));
					
					/**取出契约会社id*/
					String huisheIDs = cur.getString(cur.getColumnIndex("KAISHA_ID"));
					params.put("qiyue_"+cont, StringUtil.changeNullToBlank(huisheIDs));
					
					/**取出作业员*/
					String workerNames = cur.getString(cur.getColumnIndex("SAGYOU_ID"));
					params.put("zuoyey_"+cont, StringUtil.changeNullToBlank(workerNames));
					
					/**取出职种id*/
					String zhizhongIDs = cur.getString(cur.getColumnIndex("TASK_ID"));
					params.put("zhizh_"+cont, StringUtil.changeNullToBlank(zhizhongIDs));
					
					/**取出开始时间*/
					String startworkTimes = cur.getString(cur.getColumnIndex("START_TIME"));
					params.put("stattime_"+cont, StringUtil.changeNullToBlank(startworkTimes));
					
					/**取出结束时间*/
					String endworkTimes = cur.getString(cur.getColumnIndex("END_TIME"));
					params.put("endtime_"+cont, StringUtil.changeNullToBlank(endworkTimes));
					
					/**取出控除时间*/
					String kongchutime = cur.getString(cur.getColumnIndex("KOUJO_TIME"));
					params.put("kongchutime_"+cont, StringUtil.changeNullToBlank(kongchutime));
					
					/**取出作业详细*/
					String shoudangs = cur.getString(cur.getColumnIndex("TASK_DETAIL"));
					params.put("shoud_"+cont, StringUtil.changeNullToBlank(shoudangs));
					
					/**取出作业成果*/
					String worktexts = cur.getString(cur.getColumnIndex("TASK_OUTPUT"));
					params.put("zuoyen_"+cont, StringUtil.changeNullToBlank(worktexts));
					
					cont++;
				}
				
				if (cur.getCount() > 0) {
					norcount = cur.getCount();
				}
				params.put("cnt", String.valueOf(norcount));
				
				//发送数据到服务器
				String jStringdate = HttpUtil.sendGrdData(urlStr.toString(), params, context);
				//返回结果可能为空
				if (jStringdate != null && jStringdate != "") {
					JSONObject jsonObject = new JSONObject(jStringdate);
					jStringdate = jsonObject.getString("r");
					if (!jStringdate.trim().toString().endsWith("logout();")) {
						if(jStringdate!=null&&jStringdate!=""){
							JSONObject j= new JSONObject(jStringdate);
							if (j.getString("msg").trim().toString().equals("success")) {//表示提交数据成功
								sendresult = "success";
								// 如果成功的删除此记录
								if(delids!=null&&delids.size()>0){
									for (String string : delids) {
										db.delete(ribaotable, "ID=?", new String[]{string});
									}
								}
							}else {//表示提交数据失败
								// A failure appends the label and a comma to the shared buffer;
								// the worker's finally block trims the final comma.
								sendresult = "failed";
								sendfailedview.append(context.getString(R.string.main));
								sendfailedview.append(",");
							}
						}
					}
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			userid = null;
		}
	}

	/******************************************************************************
	 * 发送定额经费
	 *********************************************************************************/
	private void sendnorload() {
		// Sends this user's NORMALTABLE data as header groups with detail rows. The outer query
		// groups by KEIHI_ID, so it yields one header position i per id, and SQLite supplies the
		// total, method and note from one row of each group. The header values and loadcount (the
		// number of groups) are sent together with the detail rows.
		MyDBHelper mydb = null;
		Cursor cur = null;
		// 取表里面的数据
		try {
			mydb = MyDBHelper.getMyDBHelper(context);
			String table = PhoneTableCreate.NORMALTABLE;
			userid = UserTools.getUserID(context);
			String[] selectionArgs = { userid };
			// Cancelled rows are deleted first, so neither the header query nor the detail query
			// can return them.
			mydb.delete(table, "USER_ID=? AND CANCEL_FLG=?", new String[]{userid,"1"});
			// 根据用户名取出定额经费数据
			cur = mydb.queryselect(table, null, "USER_ID=?", selectionArgs,
					"KEIHI_ID", null, null, null);
			if (cur.getCount() > 0) {
				Map<String, String> params = new HashMap<String, String>();
				int i = 0;
				List<String> delids = new ArrayList<String>();
				tianfuid1 = new ArrayList<String>();
				int loadcount = cur.getCount();
				while (cur.moveToNext()) {
					/** 取出keihiid */
					String keihiid = cur.getString(cur.getColumnIndex("KEIHI_ID"));
					
					/**取出总金额*/
					String total = cur.getString(cur.getColumnIndex("GOKEI_KINGAKU"));

					/**取出支付方式*/
					String method = cur.getString(cur
							.getColumnIndex("SEISAN_HOUHU"));

					/**取出备考*/
					String etnote = cur.getString(cur.getColumnIndex("BIKO"));
					
					params.put("nnormaltotal_" + i, String.valueOf(total));
					params.put("nnormalMethod_" + i, method);
					params.put("nnormalnote_" + i,
							StringUtil.changeNullToBlank(etnote));
					// The detail query matches KEIHI_ID only and returns every row of that group.
					// Example: a group at i=0 with two rows produces cnt_0=2, datesStr_0_0 and
					// datesStr_0_1, and adds two ids to delids and two names to tianfuid1.
					Cursor norCur = mydb.queryselect(table, null, "KEIHI_ID=?",
							new String[] { keihiid }, null, null, null, null);
					if (norCur.getCount() > 0) {
						// 先取出cnt
						int norcount = norCur.getCount();
						int j = 0;
						while (norCur.moveToNext()) {
							String id = norCur.getString(norCur.getColumnIndex("ID"));
							delids.add(id);
							// 取出一条明细
							String dates = norCur.getString(norCur
									.getColumnIndex("KEIHI_DATE"));

							String subs = norCur.getString(norCur
									.getColumnIndex("PROJECT_ID"));

							String pays = norCur.getString(norCur
									.getColumnIndex("SHIHARAI_KINGAKU"));

							String reasons = norCur.getString(norCur
									.getColumnIndex("RIYU_YOUTO"));
							// This key is written once for each detail row, always with the same
							// count.
							params.put("cnt_" + i, String.valueOf(norcount));
							params.put("datesStr_" + i + "_" + j, dates);
							params.put("subjectsStr_" + i + "_" + j, subs);
							params.put("paysStr_" + i + "_" + j, pays);
							params.put("reasonsStr_" + i + "_" + j, reasons);
							
							String imageidString = norCur.getString(norCur.getColumnIndex("TENPU_FILE_ID"));
							tianfuid1.add(imageidString);
							j++;
						}
					}
					norCur.close();
					i++;
				}
				params.put("loadcount", String.valueOf(loadcount));
				StringBuilder newurl = new StringBuilder();
				newurl.append("https://www.app-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150416164220536");

				String jsonstr = HttpUtil.sendGrdData(newurl.toString(), params,
						context);
				JSONObject jsonObject = new JSONObject(jsonstr);
				jsonstr = jsonObject.getString("r");
				if (!jsonstr.trim().endsWith("logout();")) {
					// 获得返回结果
					JSONObject j = new JSONObject(jsonstr);
					jsonstr = j.getString("msg");
					// A "fail" msg records failure and the label. Any msg other than "fail" or
					// "success" changes neither sendresult nor the table.
					if (jsonstr.equals("fail")) {
						sendresult = "failed";
						sendfailedview
								.append(context.getString(R.string.yibanjinfeistring));
						sendfailedview.append(",");
					}
					if (jsonstr.equals("success")) {
						sendresult = "success";
						// 首选得到keihiids
						String keihiIDsString = j.getString("keihiids");
						// The first character of the keihiids value is dropped, and the rest is
						// split on commas. Example: ",101,102" becomes ["101","102"], which
						// savephotoHandler pairs with tianfuid1[0] and tianfuid1[1].
						keihiIDsString = keihiIDsString.substring(1,
								keihiIDsString.length());
						keihiIDs1 = keihiIDsString.split(",");
						// 保存图片
						Message msgsave = savephotoHandler.obtainMessage();
						msgsave.what = 1;
						savephotoHandler.sendMessage(msgsave);
						// 成功之后删除此表和显示
						if (delids != null && delids.size() > 0) {
							for (String d : delids) {
								mydb.delete(table, "ID=?", new String[] { d });
							}
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The helper is closed before the cursor, and userid is cleared whatever the outcome.
			mydb.close();
			if (cur != null) {
				cur.close();
			}
			userid = null;
		}

	}

	// 发送定期券
	private void sendcomload() {
		// 取定期券
		MyDBHelper mydb = null;
		// Sends this user's COMMUTATIONTABLE rows in a flat layout: each row gives column-named
		// keys with a position suffix, such as SHUPPATUCHI_0, and cnt gives the number of rows.
		// tianfuid2 and listid are filled in the same row order.
		Cursor cur = null;
		try {
			mydb = MyDBHelper.getMyDBHelper(context);
			String table = PhoneTableCreate.COMMUTATIONTABLE;
			userid = UserTools.getUserID(context);
			String[] selectionArgs = new String[] { userid };
			// Cancelled rows are removed before the query, so they are neither uploaded nor given
			// a photo entry.
			mydb.delete(table, "USER_ID=? AND CANCEL_FLG=?", new String[]{userid,"1"});
			// 根据用户名取出定期券数据
			cur = mydb.queryselect(table, null, "USER_ID=?", selectionArgs, null,
					null, null, null);
			if (cur.getCount() > 0) {
				Map<String, String> param = new HashMap<String, String>();
				String urlStr = null;
				int cnt = 0;
				List<String> listid = new ArrayList<String>();
				tianfuid2 = new ArrayList<String>();
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex("ID"));
					
					/**取出出发地id*/
					String depar = cur.getString(cur.getColumnIndex("SHUPPATUCHI"));
					
					/**取出目标地id*/
					String destin = cur.getString(cur.getColumnIndex("MOKUHYOCHI"));

					/**取出道顺*/
					String viastr = cur.getString(cur.getColumnIndex("KEIYU"));
					/**取出通勤期间 */
					String period = cur.getString(cur
							.getColumnIndex("TK_TUUKINKIKAN"));

					/**取出开始日*/
					String statrda = cur.getString(cur
							.getColumnIndex("TK_STARTDATE"));
					/**取出结束日*/
					String end = cur.getString(cur.getColumnIndex("TK_ENDDATE"));
					/**取出支付方式*/
					String method = cur.getString(cur.getColumnIndex("SEISAN_HOUHU"));
					
					/**取出总金额*/
					String total = cur.getString(cur
							.getColumnIndex("GOKEI_KINGAKU"));

					/**取出备注*/
					String cnot = cur.getString(cur.getColumnIndex("BIKO"));
					/**取出票号*/
					String piaohao = cur.getString(cur.getColumnIndex("DENPYOU_NO"));
					/**取出图片id*/
					String imageidString = cur.getString(cur.getColumnIndex("TENPU_FILE_ID"));
					listid.add(id);
					tianfuid2.add(imageidString);

					param.put("SHUPPATUCHI_" + cnt, depar);
					param.put("MOKUHYOCHI_" + cnt, destin);
					param.put("KEIYU_" + cnt, viastr);
					param.put("TK_TUUKINKIKAN_" + cnt, period);
					param.put("TK_STARTDATE_" + cnt, statrda);
					param.put("TK_ENDDATE_" + cnt, end);
					param.put("SEISAN_HOUHU_" + cnt, method);
					param.put("GOKEI_KINGAKU_" + cnt, total);
					param.put("BIKO_" + cnt, cnot);
					param.put("DENPYOU_NO_" + cnt, piaohao);

					cnt++;
				}
				cur.close();

				param.put("cnt", String.valueOf(cnt));
	            urlStr = "https://www.app-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150619224659939";
				String jsonstr = HttpUtil.sendGrdData(urlStr,param,context);
				JSONObject jsonObject = new JSONObject(jsonstr);
				jsonstr = jsonObject.getString("r");
				// The raw "r" string is tested with contains, so "success" anywhere in it counts,
				// and there is no logout check. Every other reply, including a logout reply, is
				// recorded as a failure under the R.string.dingqijuanstring label.
				if (jsonstr.contains("success")) {
					// An earlier failure in the same pass is kept, so a pass in which any category
					// failed reports failure.
					if (!"failed".equals(sendresult)) {
						sendresult = "success";
					}
					JSONObject j = new JSONObject(jsonstr);
					// 首选得到keihiids
					String keihiIDsString = j.getString("keihiids");
					// keihiids is handled as in sendnorload: the first character is dropped and
					// the rest is split on commas. Case 2 of savephotoHandler then pairs the ids
					// with tianfuid2 by position.
					keihiIDsString = keihiIDsString.substring(1,
							keihiIDsString.length());
					keihiIDs2 = keihiIDsString.split(",");
					// 保存图片
					Message msgsave = savephotoHandler.obtainMessage();
					msgsave.what = 2;
					savephotoHandler.sendMessage(msgsave);
					// 成功后删除记录
					for (String string : listid) {
						mydb.delete(table, "ID=?", new String[] { string });
					}
				}else{
					sendresult = "failed";
					sendfailedview.append(context.getString(R.string.dingqijuanstring));
					sendfailedview.append(",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mydb.close();
			if (cur != null) {
				cur.close();
			}
			userid = null;
		}
	}

	/************************************************************************************
	 * 交通费
	 ***********************************************************************************/
	private void sendtraffictoserver() {
		// Sends this user's TRAFFICTABLE data in the same header-and-detail layout as sendnorload.
		// The headers come from a query grouped by KEIHI_ID, and each detail row adds nine fields
		// keyed as name_k_j. On success the photos are saved through case 3 and the sent ids are
		// deleted; any other non-empty msg records failure under the R.string.jiaotongfeistring
		// label.
		MyDBHelper mydb = null;
		Cursor tafcur = null;
		Cursor cur = null;
		// 取表里面的数据
		try {
			mydb = MyDBHelper.getMyDBHelper(context);
			table = PhoneTableCreate.TRAFFICTABLE;
			userid = UserTools.getUserID(context);
			
			//先删除取消的信息
			mydb.delete(table, "USER_ID=? AND CANCEL_FLG=?", new String[]{userid,"1"});
			// 根据用户名取出交通费数据
			tafcur = mydb.queryselect(table, null, "USER_ID=?",
					new String[] { userid }, "KEIHI_ID", null, null, null);
			if (tafcur.getCount() > 0) {
				int k = 0;
				Map<String, String> params = new HashMap<String, String>();
				List<String> delids = new ArrayList<String>();
				// loadcount is the number of KEIHI_ID groups, not the number of detail rows.
				int tracount = tafcur.getCount();
				tianfuid3 = new ArrayList<String>();
				while (tafcur.moveToNext()) {
					/**取出keihiid*/
					String trafid = tafcur.getString(tafcur
							.getColumnIndex("KEIHI_ID"));
					
					/**取出支付方式*/
					String method = tafcur.getString(tafcur
							.getColumnIndex("SEISAN_HOUHU"));
					
					/**取出凭条号*/
					String pyounno = tafcur.getString(tafcur
							.getColumnIndex("DENPYOU_NO"));

					/**取出总金额*/
					String ttotalString = tafcur.getString(tafcur
							.getColumnIndex("GOKEI_KINGAKU"));

					params.put("nnormaltotal_" + k, ttotalString);
					params.put("nnormalMethod_" + k, method);
					params.put("pyounno_" + k,
							StringUtil.changeNullToBlank(pyounno));
					/**根据keihiid取出交通费详细*/
					cur = mydb.queryselect(table, null, "KEIHI_ID=?",
							new String[] { trafid }, null, null, null, null);
					if (cur.getCount() > 0) {
						int failhol = cur.getCount();
						int j = 0;
						// Written once per group. Example: a group at k=1 with three rows gives
						// cnt_1=3 and keys from rifu_1_0 through rifu_1_2.
						params.put("cnt_" + k, String.valueOf(failhol));
						while (cur.moveToNext()) {
							String id = cur.getString(cur.getColumnIndex("ID"));
							delids.add(id);
	
							/**取出日付*/
							String rifuString = cur.getString(cur
									.getColumnIndex("KEIHI_DATE"));
	
							/**取出访问先*/
							String fangwenxianString = cur.getString(cur
									.getColumnIndex("TORIHIKISAKI"));
	
							/**取出属性*/
							String shuxingString = cur.getString(cur
									.getColumnIndex("KEIHI_ZOUKUSEI"));
	
							/**取出出发地*/
							String chufadiString = cur.getString(cur
									.getColumnIndex("SHUPPATUCHI"));
	
							/**取出目的地*/
							String mudiString = cur.getString(cur
									.getColumnIndex("MOKUHYOCHI"));
	
							/**取出交通机关*/
							String jiaotongString = cur.getString(cur
									.getColumnIndex("KOUTUKIKAN"));

							/**取出片道or往复*/
							String pianfuString = cur.getString(cur
									.getColumnIndex("KATAMICHI_OUFUKU"));
	
							/**取出金额*/
							String jineString = cur.getString(cur
									.getColumnIndex("SHIHARAI_KINGAKU"));
	
							/**取出备注*/
							String piankaoString = cur.getString(cur
									.getColumnIndex("TORIHIKI_MEMO"));
	
							/**取出图片id*/
							String imageidString = cur.getString(cur
									.getColumnIndex("TENPU_FILE_ID"));
	
							tianfuid3.add(imageidString);
	
							params.put("rifu_" + k + "_" + j, rifuString);
							params.put("fangwen_" + k + "_" + j, fangwenxianString);
							params.put("shuxingID_" + k + "_" + j, shuxingString);
							params.put("chufa_" + k + "_" + j, chufadiString);
							params.put("mudi_" + k + "_" + j, mudiString);
							params.put("transportID_" + k + "_" + j, jiaotongString);
							params.put("pianfu_" + k + "_" + j, pianfuString);
							params.put("jine_" + k + "_" + j, jineString);
							params.put("beizhu_" + k + "_" + j, piankaoString);
							j++;
						}
					}
					cur.close();
					k++;
				}
	
				params.put("loadcount", String.valueOf(tracount));
				urlStr = "https://www.app-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150416195641455";

				jStringdate = HttpUtil.sendGrdData(urlStr, params,
						context);
				jsonObject = new JSONObject(jStringdate);
				jStringdate = jsonObject.getString("r");
				if (!jStringdate.trim().toString().endsWith("logout();")) {
					// 得到返回结果
					jsonObject = new JSONObject(jStringdate);
					applyString = jsonObject.getString("msg");
					if (applyString != null && applyString != "") {
						if (applyString.equals("success")) {
							// 首选得到keihiids
							String keihiIDsString = jsonObject.getString("keihiids");
							keihiIDsString = keihiIDsString.substring(1,
									keihiIDsString.length());
							keihiIDs3 = keihiIDsString.split(",");
							// 保存图片
							Message msgsave = savephotoHandler.obtainMessage();
							msgsave.what = 3;
							savephotoHandler.sendMessage(msgsave);
							// sendresult and the deletions are touched only when at least one
							// detail id was collected. An earlier "failed" in the same pass is
							// kept.
							if(delids!=null&&delids.size()>0){
								if (!"failed".equals(sendresult)) {
									sendresult = "success";
								}
								for (String string : delids) {
									mydb.delete(table,"ID=?",new String[]{string});
								}
							}
						}else{
							sendresult = "failed";
							sendfailedview.append(context.getString(R.string.jiaotongfeistring));
							sendfailedview.append(",");
						}
					}
				}
			}
			// 关闭
			tafcur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both cursors are closed here because an exception can leave the detail cursor or the
			// grouped cursor open.
			if (cur != null) {
				cur.close();
			}
			if (tafcur != null) {
				tafcur.close();
			}
			mydb.close();
			table = null;
			selectionArgs = null;
			urlStr = null;
			jStringdate = null;
			jsonObject = null;
		}
	}

}
