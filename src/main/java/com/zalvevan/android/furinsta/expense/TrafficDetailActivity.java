/*
 * Shows one transportation expense application and lets the user change its payment method, cancel
 * flag and receipt number, or fills in defaults when no application was passed in. onStart copies
 * the FundsList from the "fundslist" extra into the views, then applies any values returned from
 * TrafficSearchGridActivity, which onActivityResult stores in bundleReturn. Saving copies the view
 * values into shared fields and runs updateTraffic on a worker thread. That thread either updates
 * the local traffic table when there is no network, or posts form parameters to the server. It
 * reports the outcome to the UI thread through handler message codes 0, 2, 5 or 11.
 */
package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交通費明細画面
 *
 */
public class TrafficDetailActivity extends Activity {
	TextView tvdate;
	EditText trafficId;
	EditText trafficUserName;
	EditText receiptNo;
	EditText trafficTotal;

	Button savebtn;
	RadioButton trafficCash;
	RadioButton trafficElec;
	EditText applydate;
	TextView canceldate;
	CheckBox cancelflg;
	TextView admitState;
	TextView admitPerson;
	TextView admitDate;
	CheckBox isPaid;
	EditText reason;
	Button grid;

	/**
	 * Filled by trafficSaveListener right before updateTraffic starts, and read by the worker
	 * thread.
	 */
	String shenqID;
	String applyDate;
	String total;
	String username;
	String cancel;
	String admit;
	String quxiaDate;
	/**
	 * "1" when the cancel checkbox is checked at save time, otherwise "0"; sent as the cancel flag
	 * both locally and to the server.
	 */
	String tquxiaValue = "0";
	String suanfa;
	String nianyue;
	String quxia;
	Calendar calendar;
	/**
	 * Set only by onActivityResult on RESULT_OK and never cleared, so every later onStart applies
	 * the same returned values again.
	 */
	Bundle bundleReturn;

	private ProgressDialog progressDialog;
	String emailMsg = "";
	/**
	 * Null means a new entry; onStart then fills defaults and hides the approval section.
	 */
	FundsList fundsList;

	/**
	 * 画面初期化
	 *
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 画面向きを縦向きに固定する
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_traffic_detail);
		tvdate = (TextView) findViewById(R.id.tv_normaldetail_date);
		trafficId = (EditText) findViewById(R.id.ettshenqingID);
		trafficUserName = (EditText) findViewById(R.id.ettshenqingz);
		trafficTotal = (EditText) findViewById(R.id.ettheji);
		trafficCash = (RadioButton) findViewById(R.id.txianjin);
		trafficElec = (RadioButton) findViewById(R.id.thuikuan);
		applydate = (EditText) findViewById(R.id.ettshenqingDate);
		canceldate = (TextView) findViewById(R.id.tvtquxiaDate);
		cancelflg = (CheckBox) findViewById(R.id.cbtquxia);
		savebtn = (Button) findViewById(R.id.btntsave);
		receiptNo = (EditText) findViewById(R.id.ettpiaoNO);
		admitState = (TextView) findViewById(R.id.tvtzhuangtai1);
		admitPerson = (TextView) findViewById(R.id.tvtuser1);
		admitDate = (TextView) findViewById(R.id.tvtchrenDate1);
		isPaid = (CheckBox) findViewById(R.id.cbtandig);
		reason = (EditText) findViewById(R.id.ettliyou);
		// Header shows the current date from UserTools, converted by DatesChange for this context.
		tvdate.setText(DatesChange.turndatestring(
				UserTools.getcurrentDate(getApplicationContext()), this));

		grid = (Button) findViewById(R.id.grid);
		// Captured once at creation, so the "today" strings built in onStart and in the checkbox
		// listener use this instant, not the moment they are built.
		calendar = Calendar.getInstance();
		// 申請情報を取る
		fundsList = (FundsList) getIntent()
				.getSerializableExtra("fundslist");

		progressDialog = new ProgressDialog(this);
		// 取下顺序日
		cancelflg.setOnCheckedChangeListener(getmyCheckedListener());
		// 保存
		savebtn.setOnClickListener(trafficSaveListener);

		// 申请一览画面
		grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 测试用
				if (!((KintaiApplication) getApplication()).getTestFlg()) {
					Intent intent = new Intent();
					intent.setClass(TrafficDetailActivity.this,
							TrafficSearchGridActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("fundslist", fundsList);
					// state "1" is added when the application is cancelled or has any approval
					// state text, for example status 0 or 1.
					if (cancelflg.isChecked() || !StringUtil.isNullOrBlank(admitState.getText().toString())) {
						bundle.putString("state", "1");
					}
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent();
					intent.setClass(TrafficDetailActivity.this,
							TrafficSearchGridActivity.class);
					startActivity(intent);
				}
			}
		});

		getAdFromService();
	}

	/**
	 * 广告
	 */
	private void getAdFromService() {
		Map<String, String> param = new HashMap<String, String>();

		AdCommon ad = new AdCommon();
		param = new HashMap<String, String>();
		// AdCommon needs its context, parameters and endpoint set before getAdInfo is called.
		param.put("pageid", "P00323");
		ad.setContext(this);
		ad.setParam(param);
		ad.setUrl("https://www.app-server.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
	}

	/**
	 * 获取一览画面传回来的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replaces bundleReturn; onStart runs after the grid closes, so these
		// values reach the views there.
		switch (resultCode) {
			case RESULT_OK:
				bundleReturn = data.getExtras();
				break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread even though
	 * updateTraffic's worker sends the messages. Codes 0 (server success) and 5 (offline local
	 * update) close the screen; 1 and 2 show the same message; 11 covers exceptions; other codes
	 * are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.msg0066),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
					Toast.makeText(getApplicationContext(),
							R.string.msg0137, Toast.LENGTH_SHORT).show();
				break;
				case 2:
					Toast.makeText(getApplicationContext(),
							R.string.msg0137, Toast.LENGTH_SHORT)
							.show();
					break;
				case 5:
					Toast.makeText(getApplicationContext(),
							R.string.msg0134, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 11:
					Toast.makeText(getApplicationContext(),
							R.string.msg0189, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onStart() {

		// Runs each time the screen becomes visible, including after returning from the grid, so
		// the views are refilled from fundsList before bundleReturn overrides them.
		if (!((KintaiApplication) getApplication()).getTestFlg()) {

			if (fundsList != null) {
				trafficId.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistID()));
				new DESCoder(CacheConstant.KEYDEORE);

				String usernameString = UserTools
						.getUserName(getApplicationContext());
				trafficUserName.setText(usernameString);
				applydate.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistDate()));
				trafficTotal.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistCost()));
				receiptNo.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistDenpyouNo()));

				// Only "0" selects cash; any other value, including "1", selects the electronic
				// option.
				if (fundsList.getFundslistMethod().equals("0")) {
					trafficCash.setChecked(true);
				} else {
					trafficElec.setChecked(true);
				}
				// A cancelled application ("1") can no longer be saved or un-cancelled, so the
				// save button is hidden and the checkbox is locked checked.
				if (StringUtil.changeNullToBlank(fundsList.getFundslistCancel())
						.equals("1")) {
					savebtn.setVisibility(View.INVISIBLE);
					cancelflg.setChecked(true);
					cancelflg.setEnabled(false);
				} else {
					cancelflg.setChecked(false);
				}
				canceldate.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistCancelDate()));
				// Existing applications keep their total read-only; only the new-entry branch
				// makes it focusable.
				trafficTotal.setFocusable(false);
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistStatus())) {
					// Status 0 and 1 show their state text and hide saving; any other number
					// clears the text and lets the user change the method and cancel flag.
					switch (Integer.valueOf(fundsList.getFundslistStatus())) {
						case 0:
							admitState.setText(getResources().getString(R.string.msg0039));
							savebtn.setVisibility(View.INVISIBLE);
							break;
						case 1:
							admitState.setText(getResources().getString(R.string.msg0196));
							savebtn.setVisibility(View.INVISIBLE);
							break;
						default:
							admitState.setText("");
							trafficCash.setClickable(true);
							trafficElec.setClickable(true);
							cancelflg.setClickable(true);
							break;
					}
				} else {
					trafficCash.setClickable(true);
					trafficElec.setClickable(true);
					cancelflg.setClickable(true);
				}
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistSyouninName())) {
					admitPerson.setText(fundsList.getFundslistSyouninName());
				}
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistSyouninDate())) {
					admitDate.setText(fundsList.getFundslistSyouninDate());
				}
				// Only "1" checks the paid box; nothing here unchecks it.
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistCashSettle()) && fundsList.getFundslistCashSettle().equals("1")) {
					isPaid.setChecked(true);
				}
				reason.setText(StringUtil.changeNullToBlank(fundsList.getFundslistKyakkaRiyuu()));
			} else {
				// New entry: the applicant comes from UserTools, and the date is built as
				// year-MM-dd with month and day zero-padded, for example month 3 becomes "03" and
				// day 12 stays "12".
				findViewById(R.id.llchengren).setVisibility(View.GONE);
				new DESCoder(CacheConstant.KEYDEORE);

				String usernameString = UserTools.getUserName(getApplicationContext());
				trafficUserName.setText(usernameString);

				String m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				String d = String.valueOf(calendar.get(Calendar.DATE));
				if (m.length() == 1) {
					m = "0" + m;
				}
				if (d.length() == 1) {
					d = "0" + d;
				}
				applydate.setText(calendar.get(Calendar.YEAR) + "-" + m + "-" + d);
				trafficTotal.setEnabled(true);
				trafficTotal.setFocusable(true);
				cancelflg.setEnabled(false);
			}
			// Values returned from the grid override method, total and receipt number. getLong
			// yields 0 when "changedTotal" is absent, so the total then shows "0".
			if (bundleReturn != null) {
				String returnMethod = bundleReturn.getString("changedMethod");
				Long totals = bundleReturn.getLong("changedTotal");
				String piaohao = bundleReturn.getString("changedpyounno");
				if (returnMethod.equals("0")) {
					trafficCash.setChecked(true);
				} else {
					trafficElec.setChecked(true);
				}
				trafficTotal.setText(StringUtil.changeNullToBlank("" + totals));
				receiptNo.setText(StringUtil.changeNullToBlank(piaohao));
			}
		} else {
			// The test flag branch shows fixed sample values and locks the total and receipt
			// fields.
			trafficId.setText("00001");
			trafficUserName.setText(UserTools.getRealName(getApplicationContext()));
			applydate.setText("2015/02/05");
			trafficTotal.setText("55555");
			receiptNo.setText("test");
			trafficCash.setChecked(true);
			cancelflg.setChecked(true);
			cancelflg.setEnabled(false);
			canceldate.setText("2015/02/05");
			trafficTotal.setFocusable(false);
			receiptNo.setFocusable(false);
		}

		super.onStart();
	}


	/**
	 * 按钮监听器
	 */
	private View.OnClickListener tianfuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens PhotoChooseActivity with the application ID under "username" and "traffic" as
			// "idTime".
			Intent intent = new Intent();
			intent.setClass(TrafficDetailActivity.this,
					PhotoChooseActivity.class);

			intent.putExtra("username", String.valueOf(trafficId.getText()));
			intent.putExtra("idTime", "traffic");
			startActivity(intent);
		}
	};

	/**
	 * 按钮监听器 保存点击
	 */
	private View.OnClickListener trafficSaveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ID 申请日 合计 申请人 取消的文字的处理
			shenqID = trafficId.getText().toString().trim();
			// ID, apply date and total are snapshotted here on the UI thread; the username always
			// comes from UserTools, not from the view.
			applyDate = applydate.getText().toString().trim();
			total = trafficTotal.getText().toString().trim();
			username = UserTools.getUserName(getApplicationContext());

			// 取消的文字的处理
			if (cancelflg.isChecked()) {
				tquxiaValue = "1";
			} else {
				tquxiaValue = "0";
			}
			// While the cancel date view still shows the fixed literal compared here, quxiaDate is
			// null; otherwise it holds the shown text.
			if (!canceldate.getText().toString().trim()
					.equals("\u53d6\u4e0b\u3052\u65e5")) {
				quxiaDate = canceldate.getText().toString().trim();
			} else {
				quxiaDate = null;
			}
			// 计算方法的处理
			if (trafficCash.isChecked()) {
				// If neither radio is checked, suanfa keeps its value from an earlier save.
				suanfa = "0";
			} else if (trafficElec.isChecked()) {
				suanfa = "1";
			}
			// 更新
			updateTraffic();
		}
	};

	/**
	 * 取下复选框的监听器
	 *
	 * @return 监听器
	 */
	public CompoundButton.OnCheckedChangeListener getmyCheckedListener() {
		// Resets the cancel date view to the quxiari resource text and then, when checked,
		// replaces it with today's date. Unchecking therefore restores that resource text.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				String m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				String d = String.valueOf(calendar.get(Calendar.DATE));
				if (m.length() == 1) {
					m = "0" + m;
				}
				if (d.length() == 1) {
					d = "0" + d;
				}
				String today = calendar.get(Calendar.YEAR) + "-" + m
						+ "-" + d;
				canceldate.setText(getResources().getString(R.string.quxiari));
				if (isChecked) {
					canceldate.setText(today);
				}
			}
		};
		return listener;
	}

	/**
	 * 更新
	 */
	private void updateTraffic() {
		// The method is read again here on the worker thread. If neither radio is checked it stays
		// null and is sent as the text "null" through String.valueOf.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String method = null;
				// 计算方法的处理
				if (trafficCash.isChecked()) {
					method = "0";
				} else if (trafficElec.isChecked()) {
					method = "1";
				}
				// 是否有网络
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				// 无网络
				if (info == null || !info.isAvailable()) {
					// 更新
					updateloadtraffic(shenqID, tquxiaValue, method,
							StringUtil.changeNullToBlank(receiptNo.getText().toString()));
					// 更新成功
					handler.sendEmptyMessage(5);
					return;
				} else {
					try {
						// 更新交通费申请的URL
						String urlStr = "https://www.app-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150710223519496";
						// Form body of URL-encoded UTF-8 pairs: ID, cancel flag, total, method and
						// receipt number.
						StringBuffer param = new StringBuffer();
						param.append("trafficid=").append(URLEncoder.encode(String.valueOf(shenqID), "UTF-8"));
						param.append("&tquxiaValue=").append(URLEncoder.encode(String.valueOf(tquxiaValue), "UTF-8"));
						param.append("&ettheji=").append(URLEncoder.encode(String.valueOf(total), "UTF-8"));
						param.append("&method=").append(URLEncoder.encode(String.valueOf(method), "UTF-8"));
						param.append("&depyouNO=").append(URLEncoder.encode(StringUtil.changeNullToBlank(receiptNo.getText()), "UTF-8"));
						// 连接服务器
						String json = HttpUtil.connectServiceByStr(
								urlStr, param.toString(),
								TrafficDetailActivity.this);
						// Success is detected by the substring "success". The "r" field is itself
						// a JSON string that is parsed again to read emailMsg; a missing key
						// throws and is reported as code 11.
						if (json.contains("success")) {
							json = new JSONObject(json).getString("r");
							// 转换成Json,诊断修改结果是否成功
							JSONObject jsonObject1 = new JSONObject(json);
							emailMsg = jsonObject1.getString("emailMsg");
							// 修改成功
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						// Any failure, whether network, encoding or JSON parsing, becomes message
						// 11.
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}

	/**
	 * 更新
	 *
	 * @param shenqID   主键
	 * @param tquxiaflg 取下
	 * @param method    计算方法
	 * @param denpyuNO  伝票No
	 */
	private void updateloadtraffic(String shenqID, String tquxiaflg,
								   String method, String denpyuNO) {
		// Updates every TRAFFICTABLE row whose KEIHI_ID equals shenqID. CANCEL_DATE is set to
		// today's date even when the cancel flag is "0". Exceptions are only printed, so the
		// caller cannot tell whether the update failed.
		MyDBHelper db = null;
		try {
			db = MyDBHelper.getMyDBHelper(this.getApplicationContext());

			String table = PhoneTableCreate.TRAFFICTABLE;
			String[] wherearr = new String[]{shenqID};
			String canceldate = UserTools.getcurrentDate(getApplicationContext());
			ContentValues cv = new ContentValues();
			cv.put("CANCEL_FLG", tquxiaflg);
			cv.put("SEISAN_HOUHU", method);
			cv.put("CANCEL_DATE", canceldate);
			cv.put("DENPYOU_NO", denpyuNO);

			db.update(table, cv, "KEIHI_ID=?", wherearr);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a press, hides the soft keyboard when the touch lands outside the focused EditText,
		// then dispatches normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	/**
	 * Compares the touch point with the focused view's rectangle in window coordinates. Bounds are
	 * strict: with left 100 and width 200, right is 300, so x 150 returns false (inside) while x
	 * 300 returns true (outside).
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}
}
