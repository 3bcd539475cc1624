/*
 * Shows one leave request for editing and sends the changes back. onCreate fills the authorizer
 * spinner from the local helper and starts a background load. The load reads the request from the
 * server when a network is active, or from the local holiday table when it is not, and posts a
 * code to handler. handler fills the form on the UI thread and locks or unlocks inputs by the
 * request's cancel and approval state. Pressing update runs updateApply on another thread, which
 * posts to the server or, when both load and update find no network, rewrites the local row, then
 * reports through updatehandler. The request fields are shared as activity fields between these
 * threads and both handlers, and isbeginNet carries the load's network state into the update step.
 */
package com.zalvevan.android.furinsta.detailed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.furinsta.bean.Holiday;
import com.zalvevan.android.furinsta.bean.Shenpizhe;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.OtherTools;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModyHolidayActivity extends Activity{
	Button updatebutton;
	TextView textView;
	EditText edit1,edit2,edit3,edit4, edit5, edit6,edit7,edit8,edit9,edit10,edit11;
	Spinner spinner1, spdaixiuri;
	RadioGroup radioButton1;
	RadioButton radio1;
	RadioButton radio2;
	RadioButton radio3;
	RadioButton radio4;
	RadioButton radio5;
	RadioButton radiodaixiu;
	CheckBox checkBox;
	TextView tvxjchengrenzht;
	TextView tvdate;
	ProgressDialog progressDialog;
	List<Holiday> list;
	List<String> authorizerID;
	List<String> authorizerNM;
	List<String> gMFlageList;
	List<Shenpizhe> spList;
	MySQLiteOpenHelper mySQLite;
	Calendar calendar;
	String shenqinID;// 申请流水
	String shenqinqufen;// 申请区分
	String shenqinneirong;// 申请内容
	String chenrenzhuangtai;// 承认状态
	String chengrenyilaiID;// 承认依赖ID
	String shenpizhe;// 审批者
	String chenrenzhe;// 承认者名前
	String ChengrenzheID;// 承认者
	String chenrenri;// 承认日
	String quxiaoshenqin;// 是否取消申请
	String quxiaori;// 取消日
	String quexialiyou;// 拒绝理由
	String canyoudays;// 可有日数
	String daixiuri;// 休代替日数日
	String canyoutianshu;// 休暇画面返回的时间数据
	String qjtianshu;// 休暇画面返回请假时间数
	String xiujiaStartTime,xiujiaEndTime;// 休暇起始时间
	/**
	 * Candidate substitute-holiday dates shown by spdaixiuri; stays null when the load returned
	 * none, which blocks sending with category "7".
	 */
	String []daixiuris;
	/**
	 * dString is the category code sent as "qufen": "1", "3", "5", "4", "6" or "7" from radio1,
	 * radio2, radio3, radio4, radio5 and radiodaixiu; handler first seeds it from the loaded
	 * shenqinqufen.
	 */
	String dString,jString2;
	/**
	 * Written by the load thread: true when a network was active at load time, false when the
	 * request came from the local table; updateApply uses it to decide whether an offline save is
	 * allowed.
	 */
	private boolean isbeginNet = true;
	/**
	 * The "msg" text of the last update response, read by updatehandler for code 0.
	 */
	String msgstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_mody_holiday);

		updatebutton = (Button) findViewById(R.id.holidaymody_btn);
		// Nothing can be sent until the request has loaded.
		updatebutton.setEnabled(false);

		textView = (TextView) findViewById(R.id.xjsqID_textView2);
		edit1 = (EditText) findViewById(R.id.kaishishijian_editText2);
		edit2 = (EditText) findViewById(R.id.jieshushijian_editText2);
		edit3 = (EditText) findViewById(R.id.shenqingzhe_textView2);
		edit5 = (EditText) findViewById(R.id.qinjialiyou_edit2);
		edit6 = (EditText) findViewById(R.id.shengyujiaqi_edit2);
		edit7 = (EditText) findViewById(R.id.et_xiujiaupdate_quxiari);
		edit8 = (EditText) findViewById(R.id.chenrenzhename_edit2);
		edit9 = (EditText) findViewById(R.id.chenrenriname_edit2);
		edit10 = (EditText) findViewById(R.id.jujueliyouname_edit2);
		spinner1 = (Spinner) findViewById(R.id.shenpi_spinner12);
		spdaixiuri = (Spinner) findViewById(R.id.sp_xiujiaupdate_daixiu);
		spdaixiuri.setVisibility(View.GONE);
		radioButton1 = (RadioGroup) findViewById(R.id.radioGroup12);
		radio1 = (RadioButton) findViewById(R.id.radio02);
		radio2 = (RadioButton) findViewById(R.id.radio12);
		radio3 = (RadioButton) findViewById(R.id.radio22);
		radio4 = (RadioButton) findViewById(R.id.radio32);
		radio5 = (RadioButton) findViewById(R.id.radio42);
		radiodaixiu = (RadioButton) findViewById(R.id.radio52);
		checkBox = (CheckBox) findViewById(R.id.cb_xiujiaupdate_quxia);
		tvxjchengrenzht = (TextView) findViewById(R.id.tv_xiujiaupdate_chengrenzh);// 承认状态
		tvdate = (TextView) findViewById(R.id.tv_xiujiaupdate_date);// 申请日期

		// Taken once at creation; both date pickers open on this day when their field is empty.
		calendar = Calendar.getInstance();// 获取当前系统时间
		progressDialog = new ProgressDialog(this);

		this.list = new ArrayList<Holiday>();
		this.authorizerID = new ArrayList<String>();
		this.authorizerNM = new ArrayList<String>();

		this.mySQLite = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		shenqinID = (String) getIntent().getStringExtra("shenqinID");
		// Everything in the block below, including the load, is skipped when the application's
		// test flag is on; the form then stays empty and the update button stays disabled.
		textView.setText(StringUtil.changeNullToBlank(shenqinID));
		//KintaiApplication类中是否有测试开关
		if (!(((KintaiApplication) getApplication()).getTestFlg())) {
			//获取承认者信息
			getauthorizer();
			//异步取得休假数据
			getHolidayList().start();
			// DES格式解密类的实例初始化
			new DESCoder(CacheConstant.KEYDEORE);
			// The user name and today's date are display only; neither is sent by updateApply.
			String usernameString = UserTools.getUserName(this);
			edit3.setText(usernameString);
			tvdate.setText(DatesChange.turndatestring(
					UserTools.getcurrentDate(this), this));
		}

		// 取消申请复选框监听
		this.checkBox.setOnCheckedChangeListener(getChangeListener());
		// 单选按钮监听
		this.radio1.setOnCheckedChangeListener(setBlubStates());
		// The listener reads the state of every radio button rather than the one that changed, so
		// each instance does the same work; a switch inside the group fires it for both the old
		// and the new button, and both runs reach the same result.
		this.radio2.setOnCheckedChangeListener(setBlubStates());
		this.radio3.setOnCheckedChangeListener(setBlubStates());
		this.radio4.setOnCheckedChangeListener(setBlubStates());
		this.radio5.setOnCheckedChangeListener(setBlubStates());
		this.radiodaixiu.setOnCheckedChangeListener(setBlubStates());
		// 开始、结束日期选择
		this.edit1.setOnClickListener(new OnclickDateSelecte());
		// The end-date field has its own listener class, which mirrors the start-date one with the
		// two fields swapped.
		this.edit2.setOnClickListener(new OnclickDateSelecte1());
		// 更新按钮监听
		this.updatebutton.setOnClickListener(getUpdateListener());

		// 运行广告接口的方法
		getAdFromService();

	}

	/*
	 * 获取广告信息
	 */
	private void getAdFromService() {
		// Hands a page identifier and this context to the ad helper; nothing here reads a result
		// back.
		AdCommon ad = new AdCommon();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pageid", "P00403");
		ad.setContext(this);
		ad.setParam(param);
		//广告接口地址
		ad.setUrl("https://www.attendance-service.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
	}

	/**
	 * 若网络连接正常，异步方式，发送给服务器，取得休假数据；否则从sqlite中取得
	 */
	public Thread getHolidayList() {
		//设定提示框
		progressDialog.setMessage(getResources().getString(R.string.msg0127));
		// The dialog is shown on the calling thread before the worker exists; each code the worker
		// posts is handled by cancelling it.
		progressDialog.show();
		// The thread is returned unstarted, so the caller must call start; onCreate does so right
		// away.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 判断网络是否存在以及可用
				 */
				ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				// Recorded in isbeginNet so that a later update can tell a request that was loaded
				// offline from one whose network dropped afterwards.
				if ((info != null) && (info.isAvailable())) {
					isbeginNet = true;
					try {
						String url = "https://www.attendance-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150415191750164";
						Map<String, String> param = new HashMap<String, String>();
						// ----------------------------------获取服务器休假数据--------------------------------------------------------------//
						// 设置参数
						param.put("holidayID", shenqinID);
						// 获取给服务返回的数据
						String jsonString = HttpUtil.sendGrdData(url, param,
								ModyHolidayActivity.this);
						JSONObject jsonObject = new JSONObject(jsonString);
						// The server wraps a second JSON text in the "r" field; any "logout"
						// inside it means the session expired and the load ends with code 3.
						jsonString = jsonObject.getString("r");
						if (jsonString.contains("logout")) {
							// 登录已失效
							handler.sendEmptyMessage(3);
							return;
						} else {
							// 获取服务器返回的JSON数据
							JSONObject jObject = new JSONObject(jsonString);
							// 休假可有日数
							canyoudays = String.valueOf((int) jObject
									.getInt("shydays"));
							// 判断服务器返回的休假数据是否是0
							int dataSize = jObject.getInt("infosize");
							// An "infosize" above zero means the request exists; its fields arrive
							// under positional keys holiday_0 to holiday_15.
							if (dataSize > 0) {
								xiujiaStartTime = jObject.getString("holiday_0");// 休假起始时间
								shenqinqufen = jObject.getString("holiday_1");// 申请内容区分
								shenqinneirong = jObject.getString("holiday_2");// 申请内容
								quxiaoshenqin = jObject.getString("holiday_3");// 取消申请状态
								quxiaori = jObject.getString("holiday_4");// 取消日
								chengrenyilaiID = jObject.getString("holiday_5");// 承认依赖ID
								shenpizhe = jObject.getString("holiday_6");// 审批者
								chenrenzhuangtai = jObject.getString("holiday_7");// 承认状态
								ChengrenzheID = jObject.getString("holiday_8");// 承认者ID
								chenrenzhe = jObject.getString("holiday_9");// 承认者名称
								chenrenri = jObject.getString("holiday_10");// 承认日
								quexialiyou = jObject.getString("holiday_11");// 拒绝理由
								qjtianshu = jObject.getString("holiday_12");// 请假天数
								xiujiaEndTime = jObject.getString("holiday_13");// 休假结束
																				// 时间
								canyoutianshu = jObject.getString("holiday_14");// 可有天数
								daixiuri = jObject.getString("holiday_15");// 休代替日数日
								// Builds the spinner candidates: the stored date, when the text is
								// not "null", comes first, followed by each "kinmu_i". With
								// daixiusize 2 and a stored date D the array is [D, kinmu_0,
								// kinmu_1]; with "null" it is [kinmu_0, kinmu_1]; with daixiusize
								// 0 it is [D], or stays null when the text is "null".
								int size = jObject.getInt("daixiusize");// 代替休日个数
								if (size > 0) {
									if (!daixiuri.equals("null")) {
										daixiuris = new String[size+1];
										daixiuris[0] = daixiuri;
										for (int i = 0; i < size; i++) {
											daixiuris[i+1] = jObject.getString("kinmu_" + i);
										}
									} else {
										daixiuris = new String[size];
										for (int i = 0; i < size; i++) {
											daixiuris[i] = jObject.getString("kinmu_" + i);
										}
									}
								}
								else {
									if (!daixiuri.equals("null")) {
										daixiuris = new String[1];
										daixiuris[0] = daixiuri;
									}
								}
								handler.sendEmptyMessage(0);
								return;
							}
							// 服务器没有数据时，发生异常信息
							else {
								// 发送消息提示服务器没有休假数据
								handler.sendEmptyMessage(1);
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);// 程序异常
						return;
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);// 程序异常
						return;
					}
				} else {
					// Offline path: only the local table is read, and the request must already
					// have been stored there on this phone.
					isbeginNet = false;
					/**
					 * 若网络不存在，从sqlite中取得数据
					 */
					MyDBHelper mydbHelper = null;
					try {
						// 利用sqlite存储数据
						mydbHelper = MyDBHelper
								.getMyDBHelper(ModyHolidayActivity.this);
						String tableName = PhoneTableCreate.HOLIDAYTABLE;
						// 查询条件
						String whereClause = " ID=?";
						// 查询条件设定
						String[] whereArg = { shenqinID };
						// Rows come back by ID, newest first, and only the first row is read.
						Cursor cor = mydbHelper.queryselect(tableName,
								null, whereClause, whereArg, null, null, "ID DESC",
								null); // 根据条件去
						// 判断
						boolean found = cor.moveToFirst();
						if (found) {
							xiujiaStartTime = cor.getString(cor .getColumnIndex("SHINSEI_DATE"));// 休假起始时间
							xiujiaEndTime = cor.getString(cor.getColumnIndex("SHINSE_DATE2"));
							shenqinqufen = cor.getString(cor .getColumnIndex("SHINSEI_RIYUU"));// 申请内容区分
							shenqinneirong = cor.getString(cor .getColumnIndex("SHINSEI_NAIYOU"));
							chenrenzhuangtai = cor.getString(cor .getColumnIndex("SYOUNIN_STATE"));
							chenrenri = cor.getString(cor.getColumnIndex("SYOUNIN_DATE"));
							quexialiyou = cor.getString(cor.getColumnIndex("KYAKKA_RIYUU"));
							quxiaoshenqin = cor.getString(cor .getColumnIndex("CANCEL_FLG"));
							quxiaori = cor.getString(cor .getColumnIndex("CANCEEL_DATE"));
							chenrenzhe = cor.getString(cor.getColumnIndex("SYOUNIN_NM"));
							ChengrenzheID = cor.getString(cor.getColumnIndex("SYOUNIN_ID"));// 承认者ID
							chengrenyilaiID = cor.getString(cor .getColumnIndex("SYOUNIN_IRAI_ID"));// 承认依赖ID
							shenpizhe = cor.getString(cor .getColumnIndex("SYOUNIN_IRAI_NM"));// 审批者
							daixiuri = cor.getString(cor.getColumnIndex("REPAIR_DATE"));
							// The local column is checked for both a Java null and the text
							// "null"; offline, the stored date is the only candidate offered.
							if (daixiuri != null && !daixiuri.equals("null")) {
								daixiuris = new String[1];
								daixiuris[0] = daixiuri;
							}
						}
						cor.close();
						// 消息直发送处理 (1: the phone keeps no such request)
						handler.sendEmptyMessage(found ? 0 : 1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					} finally {
						// The helper is closed in every outcome, after the code has been posted.
						mydbHelper.close();
					}
				}
			}
		});
		return t;
	}

	// 设定文本框不可用
	public void disableControl() {
		// Neither date field is touched here, so their click listeners still open the pickers
		// after locking; edit5 is blocked by removing focus rather than by disabling it.
		edit5.setFocusable(false);// 设置为不可以输入
		radio1.setEnabled(false);
		radio2.setEnabled(false);
		radio3.setEnabled(false);
		radio4.setEnabled(false);
		radio5.setEnabled(false);
		radiodaixiu.setEnabled(false);
		spinner1.setEnabled(false);
		checkBox.setEnabled(false);
		spdaixiuri.setEnabled(false); // 代替休日
	}

	/**
	 * 取得审批者ID
	 */
	public void getauthorizer() {
		// IDs and names go into two parallel lists in the same order, so spinner position i stands
		// for authorizerID index i; updateApply and handler both rely on that match.
		spList = mySQLite.getShenpizheList();
		this.authorizerID = new ArrayList<String>();
		this.authorizerNM = new ArrayList<String>();
		for (int i = 0; i < spList.size(); i++) {
			this.authorizerID.add(spList.get(i).getShenpizheID().trim());
			this.authorizerNM.add(spList.get(i).getShenpizheName().trim());
		}
		int index11 = this.authorizerID.indexOf(chengrenyilaiID);
		String selectdate[] = authorizerNM.toArray(new String[authorizerNM
				.size()]);
		if (selectdate != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, selectdate);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(adapter);
		}
	}

	private CompoundButton.OnCheckedChangeListener getChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is sent as "cancel" and written to CANCEL_FLG offline: "1" when ticked,
				// "0" when cleared.
				if (isChecked) {
					quxiaoshenqin = "1";
				} else {
					quxiaoshenqin = "0";
				}
			}
		};
	}

	/**
	 * Left-pads a one-digit number with zero: 5 gives "05", 12 gives "12".
	 */
	public String datef(int date) {
		String datestr = String.valueOf(date);
		if (datestr.length() == 1) {
			datestr = "0" + datestr;
		}
		return datestr;
	}

	/**
	 * 比较时间大小
	 */
	public void dateCompare(EditText field1, EditText field2) {
		// Both fields are first turned into dash form by dateString and then parsed with the
		// pattern held in msg0109; a ParseException is only logged and leaves both fields
		// unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(
				R.string.msg0109));
		try {
			Date d1 = sdf.parse(dateString(field1));
			Date d2 = sdf.parse(dateString(field2));
			// A start later than the end pulls the end back to the start and shows a toast; equal
			// dates pass untouched.
			if (d1.compareTo(d2) > 0) {
				field2.setText(field1.getText());
				Toast.makeText(
						ModyHolidayActivity.this,
						getResources().getString(R.string.msg0101),
						Toast.LENGTH_LONG).show();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单选按钮的监听事件
	 */
	public CompoundButton.OnCheckedChangeListener setBlubStates() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean chock) {
				// Categories "3" and "5" are single-day, so the end date is copied from the start
				// whenever either is picked.
				if (radio2.isChecked() || radio3.isChecked()) {
					if (edit1.getText() != null) {
						edit2.setText(edit1.getText());
					}
					if (radio2.isChecked()) {
						dString = "3";
					}
					if (radio3.isChecked()) {
						dString = "5";
					}
				} else if (radio1.isChecked()) {
					dString = "1";
				} else if (radio4.isChecked()) {
					dString = "4";
				} else if (radio5.isChecked()) {
					dString = "6";
				} else if (radiodaixiu.isChecked()) {
					// Choosing the substitute category reveals the date spinner; the toast warns
					// when the load returned no candidates.
					dString = "7";
					//休代替日
					spdaixiuri.setVisibility(View.VISIBLE);
					
					if (daixiuris == null && radiodaixiu.isChecked()) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0191), Toast.LENGTH_SHORT).show();
					}
				}
				// Any other choice hides the spinner again, so it is visible only for category
				// "7".
				if (!radiodaixiu.isChecked()) {
					spdaixiuri.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * 更新请假休假申请数据
	 */
	private View.OnClickListener getUpdateListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 当代替日为空时，为选择日子弹框提示
				if ((daixiuris == null && dString.equals("7"))) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0191), Toast.LENGTH_SHORT).show();
					return;
				}
				// With no authorizer on the phone there is none to send.
				if (authorizerID.isEmpty()) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.chrylxMust), Toast.LENGTH_LONG).show();
					return;
				}
				// Starts the background send; the activity stays open until updatehandler reports.
				updateApply();
			}
		};
	}

	/**
	 * 更新休假申请
	 */
	public void updateApply() {
		progressDialog.setMessage(getResources().getString(R.string.msg0127));
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The edited values are copied into the shared fields first, so the offline save
				// below writes what the user sees instead of what was loaded.
				xiujiaStartTime = dateString(edit1);// 开始时间
				xiujiaEndTime = dateString(edit2);// 结束时间
				// 获取审批者
				chengrenyilaiID = authorizerID.get((int) spinner1
						.getSelectedItemId()).trim();

				shenqinneirong = edit5.getText().toString().trim();

				// Only when the test flag is off is anything sent or saved.
				if (!(((KintaiApplication) getApplication()).getTestFlg())) {

					/**
					 * 判断网络是否存在以及可用
					 */
					ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cManager.getActiveNetworkInfo();

					if ((info != null) && (info.isAvailable())) {
						try {
							Map<String, String> upparam = new HashMap<String, String>();
							upparam.put("hilidayID", shenqinID);
							upparam.put("qufen", dString);
							upparam.put("etSdate", xiujiaStartTime);
							upparam.put("etEdate", xiujiaEndTime);
							upparam.put("authorizer", chengrenyilaiID);
							upparam.put("applyReason", shenqinneirong);
							upparam.put("cancel", quxiaoshenqin);
							// The approval state and approver ID go back exactly as they were
							// loaded; this screen never changes them.
							upparam.put("syouninState", chenrenzhuangtai);
							upparam.put("syonunID", ChengrenzheID);
							// A substitute date is sent only for category "7", and only when
							// candidates were loaded.
							if (daixiuris != null && dString.equals("7")) {
								upparam.put("daixiuri", spdaixiuri.getSelectedItem().toString());
							}
							String urlString2 = "https://www.attendance-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150415191622575";
							String jsonstr = HttpUtil.sendGrdData(urlString2, upparam, ModyHolidayActivity.this);
							JSONObject jsons = new JSONObject(jsonstr);
							jsonstr = jsons.getString("r");
							// An empty "r" field reports code 2; a text ending in "logout();"
							// reports code 3; anything else is parsed for its "msg".
							if (jsonstr == null || jsonstr.isEmpty()) {
								// 提示服务器连接异常
								updatehandler.sendEmptyMessage(2);
								return;
							} else {
								if (jsonstr.trim().toString().endsWith("logout();")) {
									// 提示登录已失效
									updatehandler.sendEmptyMessage(3);
									return;
								} else {
									JSONObject jObject = new JSONObject(jsonstr);
									msgstr = jObject.getString("msg");
									updatehandler.sendEmptyMessage(0);
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							updatehandler.sendEmptyMessage(4);// 其他异常
							return;
						} catch (Exception e) {
							updatehandler.sendEmptyMessage(4);// 其他异常
							return;
						}
					} else {
						// 提示网络异常
						progressDialog.cancel();
						// No network now: a request that was loaded offline is saved locally (code
						// 1), while one that was loaded online is not saved and the screen closes
						// with code 5.
						if (!isbeginNet) {
							try {
								// loadmodayhol rethrows every failure as a RuntimeException, so
								// this catch turns any save error into code 4.
								loadmodayhol();
								updatehandler.sendEmptyMessage(1);
							} catch (RuntimeException e) {
								updatehandler.sendEmptyMessage(4);
							}
						} else {
							updatehandler.sendEmptyMessage(5);
						}
					}
				}
			}
		}).start();
	};

	/*********************************
	 * 网络不存在时进行保存
	 ******************************/
	private void loadmodayhol() {
		// This local helper shadows the mySQLite field and is closed in the finally block below.
		MyDBHelper mySQLite = null;
		String dxrstr = null;
		try {
			mySQLite = MyDBHelper.getMyDBHelper(getApplicationContext());
			String tableName = PhoneTableCreate.HOLIDAYTABLE;
			String tablesql = PhoneTableCreate.CREATEHOLIDAYTABLE;
			String whereClause = "ID=?";// 修改条件
			String[] whereArgs = { shenqinID };
			// 获取用户信息
			String userid = UserTools.getUserID(this);
			// dxrstr stays null unless the substitute category is chosen with candidates, so
			// REPAIR_DATE is cleared for any other category.
			if (radiodaixiu.isChecked() && daixiuris != null) {
				// 代替休日
				dxrstr = spdaixiuri.getSelectedItem().toString();
			}
			ContentValues values = new ContentValues(); // 实例化一个ContentValues用来装载待更新的数据
			values.put("SHINSEI_DATE", xiujiaStartTime);
			values.put("SHINSE_DATE2", xiujiaEndTime);
			// The category column takes shenqinqufen as it was loaded; the radio choice held in
			// dString is not written here.
			values.put("SHINSEI_RIYUU", shenqinqufen);
			values.put("SHINSEI_USER_ID", userid);
			values.put("SHINSEI_NAIYOU", shenqinneirong);
			values.put("SYOUNIN_STATE", chenrenzhuangtai);
			values.put("SYOUNIN_DATE", chenrenri);
			values.put("KYAKKA_RIYUU", quexialiyou);
			values.put("CANCEL_FLG", quxiaoshenqin);
			values.put("CANCEEL_DATE", quxiaori);
			values.put("SYOUNIN_NM", chenrenzhe);
			values.put("SYOUNIN_ID", ChengrenzheID);// 承认者ID
			values.put("SYOUNIN_IRAI_ID", chengrenyilaiID);// 承认依赖ID
			values.put("SYOUNIN_IRAI_NM", shenpizhe);// 审批者
			values.put("REPAIR_DATE", dxrstr); // 代替休日
			// Every offline save sets SENDFLG to "0" along with the edited fields.
			values.put("SENDFLG", "0");
			// Only the row whose ID equals shenqinID is changed; if no such row exists, nothing is
			// written and no error is raised.
			mySQLite.update(tableName, values, whereClause, whereArgs);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (mySQLite != null) {
				mySQLite.close();
			}
		}
	}

	/**
	 * 时间格式转换
	 * @return 2015-05-01
	 */
	public String dateString(EditText field) {
		// Takes fixed positions from display text such as "YYYY年MM月DD日": characters 0-4, 5-7 and
		// 8-10 are joined as "YYYY-MM-DD". Any text shorter than ten characters makes substring
		// throw.
		String date = field.getText().toString();// 获取显示：2015年04月27日
		String gyear, gmonth, gday;
		gyear = date.substring(0, 4);
		if (date.substring(5, 7).length() < 2) {
			gmonth = "0" + date.substring(5, 7);
		} else {
			gmonth = date.substring(5, 7);
		}
		if (date.substring(8, 10).length() < 2) {
			gday = "0" + date.substring(8, 10);
		} else {
			gday = date.substring(8, 10);
		}
		return gyear + "-" + gmonth + "-" + gday;// 合并
	}

	/**
	 * 对日期操作
	 */
	private String dateFormat(String date) {
		// Inverse of dateString: "YYYY-MM-DD" becomes "YYYY年MM月DD日". The input needs at least
		// three dash-separated parts, or the indexing throws.
		String[] dates = date.split("-");
		return dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
	}

	/**
	 * Opens a picker for the start date, seeded from the field's text when it has any, and
	 * otherwise from calendar.
	 */
	private class OnclickDateSelecte implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int gyear = calendar.get(Calendar.YEAR);
			int gmonth = calendar.get(Calendar.MONTH);
			int gday = calendar.get(Calendar.DAY_OF_MONTH);
			if (!edit1.getText().toString().equals("")
					&& edit1.getText().toString() != null) {
				String date = edit1.getText().toString();
				gyear = Integer.parseInt(date.substring(0, 4));
				// The month parsed from the text is 1-based while the picker takes a 0-based
				// month, hence the gmonth - 1 passed below.
				gmonth = Integer.parseInt(date.substring(5, 7));
				gday = Integer.parseInt(date.substring(8, 10));
			}
			Dialog dialog = new DatePickerDialog(ModyHolidayActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							if (monthOfYear < 10) {
								monthOfYear = Integer
										.parseInt("0" + monthOfYear);
							}
							if (dayOfMonth < 10) {
								dayOfMonth = Integer.parseInt("0" + dayOfMonth);
							}
							// The picker's month is 0-based, so one is added before padding: month
							// index 4 and day 7 give year, msg0131, "05", msg0132, "07" and
							// msg0133.
							edit1.setText(year
									+ getResources().getString( R.string.msg0131)
									+ datef(monthOfYear + 1)
									+ getResources().getString( R.string.msg0132)
									+ datef(dayOfMonth)
									+ getResources().getString( R.string.msg0133));

							// 当申请内容是间休或者公休的时候相同
							int check = radioButton1
									.getCheckedRadioButtonId();
							Log.i("check-----", String.valueOf(check));
							// 如果是间休
							if (radio2.isChecked() || radio3.isChecked() || radiodaixiu.isChecked()) {
								edit2.setText(edit1.getText());
							}
							try {
								// Runs after the copy, so for single-day categories the two dates
								// are equal and nothing more changes.
								dateCompare(edit1, edit2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, gyear, gmonth - 1, gday);
			dialog.show();
		}
	}

	/**
	 * Opens a picker for the end date; for single-day categories it copies the new end into the
	 * start, then the same order check runs.
	 */
	private class OnclickDateSelecte1 implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int gyear = calendar.get(Calendar.YEAR);
			int gmonth = calendar.get(Calendar.MONTH);
			int gday = calendar.get(Calendar.DAY_OF_MONTH);

			if (!edit2.getText().toString().equals("")
					&& edit2.getText().toString() != null) {
				String date = edit2.getText().toString();
				gyear = Integer.parseInt(date.substring(0, 4));
				gmonth = Integer.parseInt(date.substring(5, 7));
				gday = Integer.parseInt(date.substring(8, 10));
			}

			Dialog dialog = new DatePickerDialog(ModyHolidayActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							if (monthOfYear < 10) {
								monthOfYear = Integer
										.parseInt("0" + monthOfYear);
							}
							if (dayOfMonth < 10) {
								dayOfMonth = Integer.parseInt("0" + dayOfMonth);
							}
							edit2.setText(year
									+ getResources().getString( R.string.msg0131)
									+ datef(monthOfYear + 1)
									+ getResources().getString( R.string.msg0132)
									+ datef(dayOfMonth)
									+ getResources().getString( R.string.msg0133));
							// 当申请内容是间休或者公休的时候求相同
							int check = radioButton1
									.getCheckedRadioButtonId();
							// 如果是间休
							if (radio2.isChecked() || radio3.isChecked() || radiodaixiu.isChecked()) {
								edit1.setText(edit2.getText());
							}
							try {
								dateCompare(edit1, edit2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, gyear, gmonth - 1, gday);
			dialog.show();
		}
	}

	// 异步方式，接收服务器返回数据的消息处理
	Handler handler = new Handler() {
		// Load results: 0 data ready, 1 no such request on the server or phone, 2 local read failed, 3
		// session expired, 4 parse or other error.
		@Override
		public void handleMessage(Message msg) {
			// Built while the activity is being constructed on the main thread, so it runs there
			// and may touch views; each code first cancels the load dialog.
			progressDialog.cancel();
			if (msg.what == 0) {
				// Candidates go into the substitute spinner, and the stored date is preselected
				// when the substitute radio is already checked.
				if (daixiuris != null) {
					ArrayAdapter<String> adapterdaixiu = new ArrayAdapter<String>(ModyHolidayActivity.this, android.R.layout.simple_spinner_item, daixiuris);
					adapterdaixiu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spdaixiuri.setAdapter(adapterdaixiu);
					if (radiodaixiu.isChecked() && daixiuri != null) {
						OtherTools.setSpinnerItemSelectedByValue(spdaixiuri, daixiuri);
					}
				}
				if (canyoudays != null) {
					edit6.setText(StringUtil.changeNullToBlank(canyoudays));
				}

				// 将日期转换为年月日格式显示
				edit1.setText(dateFormat(xiujiaStartTime));
				edit2.setText(dateFormat(xiujiaEndTime));
				edit5.setText(StringUtil.changeNullToBlank(shenqinneirong));// 申请理由
				edit6.setText(StringUtil.changeNullToBlank(canyoutianshu));// 可有日数
				edit8.setText(StringUtil.changeNullToBlank(chenrenzhe));
				edit9.setText(StringUtil.changeNullToBlank(chenrenri));// 承认日
				edit10.setText(StringUtil.changeNullToBlank(quexialiyou));// 拒绝理由
				// 设置单选按钮值
				if (shenqinqufen.equals("1")) {
					radio1.setChecked(true);
				} else if (shenqinqufen.equals("3")) {
					radio2.setChecked(true);
				} else if (shenqinqufen.equals("5")) {
					radio3.setChecked(true);
				}
				else if (shenqinqufen.equals("4")) {
					radio4.setChecked(true);
				} else if (shenqinqufen.equals("6")) {
					radio5.setChecked(true);
				} else if (shenqinqufen.equals("7"))
					radiodaixiu.setChecked(true);
				dString = shenqinqufen;

				// 取消申请是否显示
				if (!StringUtil.isNullOrBlank(quxiaoshenqin) && quxiaoshenqin.equals("1")) {
					checkBox.setChecked(true);
					edit7.setText(StringUtil.changeNullToBlank(quxiaori));
				} else {
					edit7.setVisibility(View.GONE);
				}

				// Approval codes "0", "1" and "2" each pick their own message, and any other
				// non-blank code picks msg0041.
				if (!StringUtil.isNullOrBlank(chenrenzhuangtai)) {
					// 承认状态
					if (chenrenzhuangtai.equals("0")) {
						tvxjchengrenzht.setText(getResources().getString(
								R.string.msg0038));
					} else if (chenrenzhuangtai.equals("1")) {
						tvxjchengrenzht.setText(getResources().getString(
								R.string.msg0039));
					} else if (chenrenzhuangtai.equals("2")) {
						tvxjchengrenzht.setText(getResources().getString(
								R.string.msg0040));
					} else {
						tvxjchengrenzht.setText(getResources().getString(
								R.string.msg0041));
					}
				}

				if (authorizerID.size() > 0) {
					// Preselects the stored authorizer; an ID that is not in the local list leaves
					// the spinner on its first entry.
					int index = authorizerID.indexOf(chengrenyilaiID);
					Log.i("index11111111", String.valueOf(index));
					if (index != -1) {
						spinner1.setSelection(index, true); // 默认选中第i项
					}
				}
				// Every input is locked first. The update is then enabled only for requests
				// that are not cancelled and whose approval state is not 2 or 3. Only the cancel
				// box is reopened, and only for uncancelled requests.
				disableControl();
				updatebutton.setEnabled(true);
				if (quxiaoshenqin.equals("1") || chenrenzhuangtai.equals("2") || chenrenzhuangtai.equals("3")) {
					updatebutton.setEnabled(false);
				}
				if (quxiaoshenqin.equals("0")) {
					checkBox.setEnabled(true);
				}
				Log.i("quxiaoshenqin......", quxiaoshenqin + "_" + chenrenzhuangtai);
			}
			// Codes 1 to 4 only show a toast; the button stays disabled from onCreate, so nothing
			// can be sent after a failed load.
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0138), Toast.LENGTH_SHORT).show();
			}
			// 从本地数据库读取失败
			if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 3) {
				Toast.makeText(getApplicationContext(), R.string.msg0135, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 4) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 异步方式，申请更新数据，服务器返回信息处理
	Handler updatehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Update results: 0 is the server's reply, 1 means saved locally, 2 an empty reply, 3
			// an expired session, 4 an error, and 5 no network after an online load; codes 0 on
			// success, 1 and 5 close the screen.
			progressDialog.cancel();
			if (msg.what == 0) {
				// Only the exact text "success" counts as done; any other message is shown as it
				// came, and the screen stays open so the user can try again.
				if (msgstr.equals("success")) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.msg0066), Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), msgstr, Toast.LENGTH_SHORT).show();
				}
			}
			if (msg.what == 1) {// 网络异常，存在SQLite中
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.msg0068), 0).show();
				finish();
			}
			if (msg.what == 2) {// 服务器返回数据为空
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.msg0134), 0).show();
			}
			if (msg.what == 3) {
				Toast.makeText(getApplicationContext(),
						R.string.msg0135, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 4) {// 程序异常
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.msg0137), 0).show();
			}

			if (msg.what == 5) {// 网络不可用
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.msg0134), 0).show();
				finish();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item closes the screen with the right-slide animation; every other item goes to
		// the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, a focused text field that is touched outside its bounds loses the soft
		// keyboard; the press is then dispatched as usual so the touched view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Moves and releases take the same route as the default Activity dispatch: the window
		// first, then this activity's onTouchEvent.
		return onTouchEvent(ev);
	}
	/**
	 * 判断输入点是否有效
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds come from the field's window position plus its size and are compared with the
		// event's coordinates. For a field at left 20 and width 100, x 50 keeps the keyboard and x
		// 130 hides it; a touch exactly on an edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// A focused view that is not a text field, or no focus at all, never hides the keyboard.
		return false;
	}
}
