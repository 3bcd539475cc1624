/*
 * Shows one funds entry passed in the intent as fundslist, fills the form from it in onStart and
 * locks editing when the entry is cancelled or has status 0 or 1. The cancel box sets
 * cbgquxiaValue and today's cancel date, and the payment radio buttons set method; these, with the
 * number field, are what a save sends. Saving runs updateNormal on a worker thread: with a network
 * it posts to the server, otherwise it updates the local table, and either way the outcome reaches
 * the main thread as a code for updateHandler. The details button opens NormalGridAddActivity,
 * whose returned extras are kept in bundleReturn and copied into the form by onStart.
 */
package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MenuItem;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalDetailActivity extends Activity {

	FundsList fundsList = null;
	Bundle bundleReturn;
	EditText normalID;
	EditText normalUser;
	EditText normaldate;
	EditText normaltotal;
	EditText normaldeNo;
	TextView canceldate;
	TextView tvdate;
	RadioButton normalcash;
	RadioButton normalelec;
	Calendar calendar ;
	float x1 = 0;
	float x2 = 0;
	Bitmap bitmap=null;
	CheckBox cancelflg;
	Button btngsave;
	Button btngdetailed;
	String responseMsg;
	String photoUrl;
	TextView admitstate;
	TextView admitperson;
	TextView admitdate;
	CheckBox isPaid;
	EditText reason;
	/**
	 * Cancel flag sent on save: set to 1 by the cancel box listener when checked, 0 when
	 * unchecked.
	 */
	String cbgquxiaValue = "0";
	/**
	 * Payment method sent on save: 0 when the cash button is checked, 1 for the other button.
	 */
	String method="1";                           //规定默认显示
	String emailMsg ="";
	private ProgressDialog progressDialog;    //大圆圈对话框

	//更新中的抛出异常
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes sent by the worker thread in updateNormal: 0 means the server reported
			// success, 1 a server reply other than success, 2 a reply ending in logout();, 3 a
			// reply that could not be parsed or a request that threw, and 4 a save to the local
			// table without a network. Codes 0 and 4 finish the activity, and codes 1 to 3 make
			// the save button clickable again. The Handler is created with the activity on the
			// main thread, so these toasts and widget changes run there.
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0066),
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				progressDialog.cancel();
				btngsave.setClickable(true);
				Toast.makeText(getApplicationContext(), R.string.msg0120,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progressDialog.cancel();
				btngsave.setClickable(true);
				Toast.makeText(getApplicationContext(), R.string.msg0135,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				progressDialog.cancel();
				btngsave.setClickable(true);
				Toast.makeText(getApplicationContext(), R.string.msg0137,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), R.string.msg0134,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题不显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置横竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.activity_normal_detail);
		// 实例化并处理主键盘输入框
		tvdate = (TextView) findViewById(R.id.tv_normaldetail_date);
		canceldate=(TextView) findViewById(R.id.tvgquxiaDate);
		cancelflg=(CheckBox) findViewById(R.id.cbgquxia);//取消标志
		normalID = (EditText) findViewById(R.id.etgshenqingID);// 申请单号
		normalUser = (EditText) findViewById(R.id.etgshenqingz);// 申请人
		normaldate = (EditText) findViewById(R.id.etgshenqingDate);// 发生日期
		normaltotal = (EditText) findViewById(R.id.etgheji);// 合计金额
		normaldeNo = (EditText) findViewById(R.id.et_noraml_piaohao);// 票号
		
		btngsave = (Button) findViewById(R.id.btngsave);// 更新
		btngdetailed = (Button) findViewById(R.id.btngdetailed);// 查看明细
		normalcash=(RadioButton) findViewById(R.id.gxianjin);//现金                             
		normalelec=(RadioButton) findViewById(R.id.ghuikuan);//回款
		admitstate = (TextView) findViewById(R.id.tvgzhuangtai1);//状态
		admitperson = (TextView) findViewById(R.id.tvguser1);//审核人
		admitdate = (TextView) findViewById(R.id.tvgchrenDate1);//审核日
		isPaid = (CheckBox) findViewById(R.id.cbgandig);
		reason = (EditText) findViewById(R.id.etgliyou);
		
		tvdate.setText(DatesChange.turndatestring(
				UserTools.getcurrentDate(getApplicationContext()), this));
		//为按钮加入选择监听
		normalelec.setOnCheckedChangeListener(getmethodListener());
		normaltotal.setInputType(InputType.TYPE_CLASS_PHONE);
		calendar = Calendar.getInstance();
		
		// 获得传过来的ID
		fundsList = (FundsList) getIntent().getSerializableExtra("fundslist");
		// 监听事件单击保存按钮
		btngsave.setOnClickListener(getmyOnclickListener());
		// 等待对话框
		progressDialog = new ProgressDialog(this);
		// Registered before onStart, so the setChecked calls there also run this listener.
		cancelflg.setOnCheckedChangeListener(getonchecklistener());
		//查看明细
		btngdetailed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NormalDetailActivity.this, NormalGridAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("fundslist", fundsList);
				bundle.putString("pageflg", "");
				// Passes state 1 when the cancel box is checked or a status label is shown, the
				// same cases in which onStart locks the form.
				if(cancelflg.isChecked() || !StringUtil.isNullOrBlank(admitstate.getText().toString())){
					bundle.putString("state", "1");
				}
				intent.putExtras(bundle);
				// onActivityResult checks only the result code, not this request code 1.
				startActivityForResult(intent, 1);
			}
		});
		//加载广告
		getAdFromService();
	}
	
	// 加载广告
	private void getAdFromService() {
		// 拼装传送给服务器的参数
		AdCommon ad = new AdCommon();
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageid", "P00313");
		ad.setContext(this);
		ad.setParam(param);
		//URL
		ad.setUrl("https://www.service.example/ajaxUser/XRRunScriptFixUser.jsp");
		// 调用service 服务器端程序 获得广告内容
		ad.getAdInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK keeps the returned extras; onStart reads method, norTotal and normaldeno
		// from bundleReturn.
		switch (resultCode) {
		case RESULT_OK:
			// 取出消息
			bundleReturn = data.getExtras();
			break;
		}
	}
	@Override
	protected void onStart() {
		// 测试模式
		if (!(((KintaiApplication) getApplication()).getTestFlg())) {
			if (fundsList != null) {
				// The total cannot be typed in; it changes only from the norTotal value the
				// details screen returns.
				normaltotal.setFocusable(false);
				normalID.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistID()));
				DESCoder dc = null;
				dc = new DESCoder(CacheConstant.KEYDEORE);
				String usernameString = UserTools
						.getUserName(getApplicationContext());
				// 加载申请人
				normalUser
						.setText(usernameString);
				normaldate
						.setText(StringUtil.changeNullToBlank(fundsList
								.getFundslistDate()));
				normaltotal.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistCost()));
				normaldeNo.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistDenpyouNo()));
				canceldate.setText(StringUtil.changeNullToBlank(fundsList
						.getFundslistCancelDate()));
				// A cancelled entry, flag 1, hides save and locks the cancel box, the payment
				// buttons and the number field.
				if(StringUtil.changeNullToBlank(fundsList
						.getFundslistCancel()).equals("1")){
					btngsave.setVisibility(View.INVISIBLE);
					cancelflg.setChecked(true);
					cancelflg.setEnabled(false);
					normalcash.setClickable(false);
					normalelec.setClickable(false);
					normaldeNo.setFocusable(false);
				}else{
					cancelflg.setChecked(false);
				}
				if (fundsList.getFundslistMethod().equals("0")) {
					normalcash.setChecked(true);
					method = "0";
				} else {
					normalelec.setChecked(true);
					method = "1";
				}
				
				//取消日 
				canceldate.setText(StringUtil.changeNullToBlank(fundsList.getFundslistCancelDate()));
				//状态
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistStatus())) {
					// Status 0 removes the save button from the layout with GONE, while status 1
					// only hides it and also disables the cancel box. Both lock the payment
					// buttons and the number field, and other numbers leave the label blank.
					switch (Integer.valueOf(fundsList.getFundslistStatus())) {
					case 0:
						admitstate.setText(getResources().getString(R.string.msg0039));
						btngsave.setVisibility(View.GONE); 
						normalcash.setClickable(false);
						normalelec.setClickable(false);
						normaldeNo.setFocusable(false);
						break;
					case 1:
						admitstate.setText( getResources().getString(R.string.msg0196));
						btngsave.setVisibility(View.INVISIBLE);
						normalcash.setClickable(false);
						normalelec.setClickable(false);
						cancelflg.setEnabled(false);
						normaldeNo.setFocusable(false);
						break;
					default:
						admitstate.setText("");
					}
				}else{
					// Without a status, the payment buttons and the cancel box stay clickable.
					normalcash.setClickable(true);
					normalelec.setClickable(true);
					cancelflg.setClickable(true);
				}
				// 审批人
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistSyouninName()))
					admitperson.setText(fundsList.getFundslistSyouninName());
				// 审批 日期
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistSyouninDate())) 
					admitdate.setText(fundsList.getFundslistSyouninDate());
				// Only a cash settle value of 1 checks the paid box; it is never unchecked here.
				if(!StringUtil.isNullOrBlank(fundsList.getFundslistCashSettle())
						&& fundsList.getFundslistCashSettle().equals("1")){
					isPaid.setChecked(true);
				}
				if (!StringUtil.isNullOrBlank(fundsList.getFundslistKyakkaRiyuu())) 
					reason.setText(fundsList.getFundslistKyakkaRiyuu());
			}
			if (bundleReturn != null) {
				method = bundleReturn.getString("method");
				// Values from the details screen override those from fundsList, since this runs
				// after them on every onStart; for example, norTotal 1200 shows as 1200.
				long total = bundleReturn.getLong("norTotal");
				if (method.equals("0")) {
					normalcash.setChecked(true);
				} else {
					normalelec.setChecked(true);
				}
				normaltotal.setText(StringUtil.changeNullToBlank(total + ""));
				normaldeNo.setText(StringUtil.changeNullToBlank(bundleReturn.getString("normaldeno")));
			}
		}else{
			//测试模式时
			normaltotal.setFocusable(false);
			normalID.setText("00001");
			normalUser.setText(UserTools.getRealName(getApplicationContext()));
			normaldate.setText("2015/02/05");
			normaltotal.setText("55555");
			normaldeNo.setText("test");
			canceldate.setText("2015/02/05");
			cancelflg.setChecked(true);
			cancelflg.setEnabled(false);
			normalcash.setChecked(true);
			canceldate.setText("2015/02/05");
		}
		super.onStart();
	}
	
	
	public CompoundButton.OnCheckedChangeListener getonchecklistener(){

		return new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				//当前年月日赋给canceldate
				String m = String.valueOf(calendar.get(Calendar.MONTH)+1);
				String d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				if(m.length()==1){
					m="0"+m;
				}
				if(d.length()==1){
					d="0"+d;
				}
				String today = new StringBuilder()
				.append(calendar.get(Calendar.YEAR)).append("-")
				.append(m).append("-")
				.append(d).toString();
				// Unchecking clears the date and resets the flag to 0; checking sets 1 and today's
				// date.
				canceldate.setText("");
				cbgquxiaValue = "0";
				if(arg1){
					cbgquxiaValue = "1";
					canceldate.setText(today);
				}
			}
		};	
		
	}
	
	public CompoundButton.OnCheckedChangeListener getmethodListener(){
		return new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// If neither button is checked, method keeps its previous value.
				if(normalcash.isChecked()){						//现金
					method="0";
				}
				if(normalelec.isChecked()){						//回款
					method="1";
				}
				
			}
		};
	}

	public View.OnClickListener getmyOnclickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Disabled before the request starts, so repeated taps do not send the update
				// twice. The handler enables it again when the update does not succeed.
				btngsave.setClickable(false);
					updateNormal();
				// Once a save has started, a checked cancel box is disabled, whatever the outcome
				// of the request.
				if(cancelflg.isChecked())(cancelflg).setEnabled(false);
			}
		};
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void updateNormal(){
		// Network work runs on a new thread because Android does not allow it on the main thread;
		// every outcome goes back through updateHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			  ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		 		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  	
		    	// Without an active, available network, the change is written to the local table
		    	// instead and code 4 is sent.
		    	if (networkInfo != null && networkInfo.isAvailable()) {	
		    			try{
		    				String urlStr = "https://www.service.example/ajaxUser/XRRunScript.jsp"
		    						+ "?ServerScriptFlg=1&ServerScriptID=F20150421192254770";
		    				// Sends the cancel flag, cancel date, method, number, entry ID and
		    				// cost; the reply is expected to be JSON holding a string r.
		    				String con = HttpUtil.connectByFive(urlStr, cbgquxiaValue,canceldate.getText().toString().trim(),method,normaldeNo.getText().toString().trim(),
		    						fundsList.getFundslistID(),StringUtil.changeNullToBlank(fundsList.getFundslistCost()), NormalDetailActivity.this);
		    				 JSONObject jsContext = new JSONObject(con);
		    				try { 
		    					con = jsContext.getString("r");
		    					// r is either script text ending in logout();, which yields code
		    					// 2, or a nested JSON object with msg and emailMsg.
		    					if(con.trim().toString().endsWith("logout();")){
		    						updateHandler.sendEmptyMessage(2);
		    						return;
		    					}
		    					JSONObject json = new JSONObject(con);
		    					con = json.getString("msg");
		    					// getString throws when emailMsg is absent, so such a reply ends
		    					// in code 3 even if msg is success.
		    					emailMsg = json.getString("emailMsg");
								if(con.equals("success")) {
									updateHandler.sendEmptyMessage(0);
									return;
								}else {
									updateHandler.sendEmptyMessage(1);
									return;
								}
		    				}catch(JSONException ex) {
									updateHandler.sendEmptyMessage(3);
									return;
							}catch(Exception ex) {
								updateHandler.sendEmptyMessage(3);
								return;
							}
				   }catch (JSONException e) {
								// The outer catches cover the request and the first JSON parse.
								updateHandler.sendEmptyMessage(3);
				   }catch (Exception e) {
								updateHandler.sendEmptyMessage(3);
				   }
		}else{
			loadNormalDetail(cbgquxiaValue,canceldate.getText().toString().trim(),method,normaldeNo.getText().toString().trim(),fundsList.getFundslistID());
			// Code 4 is sent even when the local update failed, because loadNormalDetail catches
			// its own exceptions.
			updateHandler.sendEmptyMessage(4);
		}
		
	}
	}).start();
	}
	/**
	 * 在本地数据库中更新取消标志、取消日、支付方式和备考
	 */
	private void loadNormalDetail(String quxia,String quxiadate,String meth,String note,String keihiID){
		// Looks up rows for the entry ID and the current user, and updates all of them only if
		// moveToFirst finds at least one; no row is inserted when none exists. Errors are printed,
		// and the helper is closed in finally.
		MyDBHelper db = null;
		try {
			db = MyDBHelper.getMyDBHelper(getApplicationContext());
			String table = PhoneTableCreate.NORMALTABLE;
			String userid = UserTools.getUserID(getApplicationContext());
			String[] each = new String[] { fundsList.getFundslistID(), userid };
			String select = " KEIHI_ID=? AND USER_ID=?";
			String creatString = PhoneTableCreate.CREATENORMALTABLE;
			Cursor cur = db
						.queryselect(table, null, select, each, null, null, "ID DESC",
								null);
				ContentValues cv = new ContentValues();
				cv.put("CANCEL_FLG", quxia);
				cv.put("CANCEL_DATE", quxiadate);
				cv.put("SEISAN_HOUHU", meth);
				cv.put("BIKO", note);
				if (cur.moveToFirst()){
					db.update(table, cv, "KEIHI_ID=? AND USER_ID=?", each);
				}
				cur.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			if (db != null) {
				// 关闭数据库
				db.close();
			}
		}

	}
	/**
	 * 点击输入框以外的区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN checks the focused view and may hide the keyboard before normal
		// dispatch. Other actions go to the window first and fall back to onTouchEvent when no
		// view handles them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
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
		return onTouchEvent(ev);
	}
	/**
	 * Compares the touch point with the focused EditText's bounds from getLocationInWindow. For
	 * example, a field at (100, 400) sized 300 x 80 keeps the keyboard only for 100 < x < 400 and
	 * 400 < y < 480, so a touch exactly on an edge hides it. A null or non-EditText focus returns
	 * false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
}
