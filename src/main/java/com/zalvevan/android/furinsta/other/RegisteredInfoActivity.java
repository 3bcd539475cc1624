/*
 * Collects a new member's family name, given name, email, company, how they heard of the service
 * and an optional referring friend, then submits them with the login ID and password passed in the
 * launching Intent. Each field is checked when it loses focus and again on submit, and each check
 * writes its message into the note TextView under that field. Submission runs on a worker thread
 * that checks connectivity, posts a form-encoded request and reports one of four outcome codes to
 * handlerActivation. The handler shows a dialog that leads to LoginActivity on success, or a toast
 * otherwise. Touching outside the focused EditText hides the soft keyboard.
 */
package com.zalvevan.android.furinsta.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.furinsta.mainactivity.LoginActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisteredInfoActivity extends Activity {
	/**
	 * Acts as the submit control; its click listener validates every field and then starts the
	 * registration request.
	 */
	TextView tvactivation;
	EditText etregfamliyname;
	EditText etregfirsttname;
	EditText etregemail;
	EditText etregcompany;
	Spinner spreggetway;
	/**
	 * Each note TextView shows the validation message for the field above it and is set to empty
	 * text once that field passes.
	 */
	TextView etregfamliynamenote;
	TextView etregfirsttnamenote;
	TextView etregemailnote;
	TextView etregcompanynote;
	TextView spreggetwaynote;
	EditText etregfriend;

	/**
	 * Read from the launching Intent in onCreate and sent unchanged as userID and password; this
	 * screen never edits them.
	 */
	String regid;
	String regpwd;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_registered_info);
		
		//画面关联
		this.findRegViewByid();
		this.tvactivation.setOnClickListener(this.getRegActivationListener());
		
		//加入爱巡的方式下拉菜单处理
		this.setItemToWayOfIkintai();
		// Starts on item 0 without animation; the selected index, not the item text, is sent as
		// the source parameter, so the order of entries in R.array.way_of_ikintai matters to the
		// server.
		this.spreggetway.setSelection(0, false);
		this.spreggetway.setOnItemSelectedListener(this.getWayOfiKintaiListener());

		//LostfocusCheck处理
		this.etregfamliyname.setOnFocusChangeListener(this.getFocusChangeListener(this.etregfamliyname));
		this.etregfirsttname.setOnFocusChangeListener(this.getFocusChangeListener(this.etregfirsttname));
		this.etregemail.setOnFocusChangeListener(this.getFocusChangeListener(this.etregemail));
		this.etregcompany.setOnFocusChangeListener(this.getFocusChangeListener(this.etregcompany));

		//获取登陆ID和密码
		Intent intent = getIntent();
		// Both extras go through StringUtil.changeNullToBlank before they are stored.
		this.regid = StringUtil.changeNullToBlank(intent.getStringExtra("regid"));
		this.regpwd = StringUtil.changeNullToBlank(intent.getStringExtra("regpwd"));
	}
	/** 
	 * 画面关联
	 */
	private void findRegViewByid() {
		this.tvactivation = (TextView)findViewById(R.id.tv_reg_info_activation);
		//会员名称编辑
		this.etregfamliyname = (EditText)findViewById(R.id.et_reg_info_family_name);
		this.etregfirsttname = (EditText)findViewById(R.id.et_reg_info_first_name);
		this.etregemail = (EditText)findViewById(R.id.et_reg_info_email);
		this.etregcompany = (EditText)findViewById(R.id.et_reg_info_company);
		//加入爱巡的方式
		this.spreggetway = (Spinner)findViewById(R.id.sp_reg_info_way);
		//入力注意事项关联
		this.etregfamliynamenote = (TextView)findViewById(R.id.tv_reg_info_family_name_note);
		this.etregfirsttnamenote = (TextView)findViewById(R.id.tv_reg_info_first_name_note);
		this.etregemailnote = (TextView)findViewById(R.id.tv_reg_info_email_note);
		this.etregcompanynote = (TextView)findViewById(R.id.tv_reg_info_company_note);
		this.spreggetwaynote = (TextView)findViewById(R.id.tv_reg_info_way_note);
		//友人介绍时，友人的编辑入力
		this.etregfriend = (EditText)findViewById(R.id.et_reg_info_friend);
	}
	
	/** 
	 * 加入爱巡的方式下拉菜单处理
	 */
	private void setItemToWayOfIkintai() {
		//取得加入爱巡的方式列表
		String[] statusItem = getResources().getStringArray(R.array.way_of_ikintai);
		//绑定数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.member_spinner_style, statusItem); 
		//加载数据
		this.spreggetway.setAdapter(adapter);
	}
	
	/** 
	 * 画面退出按钮画面处理
	 */
	private OnClickListener getReturnBackListener() {
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				RegisteredInfoActivity.this.finish();
			}
		};
	}
	
	/** 
	 * 各Edittext控件LostFocusCheck处理
	 */
	private OnFocusChangeListener getFocusChangeListener(final EditText et) {
		return new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// Compares by reference to the activity's own fields, so only the four
					// EditTexts wired in onCreate trigger a check. It runs only on focus loss,
					// never on focus gain.
					if(et == etregfamliyname){
						regFamNameCheckAtPhone();
					}else if(et == etregfirsttname){
						regFirNameCheckAtPhone();
					}else if(et == etregemail){
						regEmailCheckAtPhone();
					}else if(et == etregcompany){
						regCompanyCheckAtPhone();
					}
				}
			}
		};
	}
	
	/** 
	 * 加入爱巡的方式下拉菜单选择处理
	 */
	private OnItemSelectedListener getWayOfiKintaiListener() {
		return new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		};
	}
	
	//姓:输入为空白 or 超过15个字NG
	private boolean regFamNameCheckAtPhone(){
		// Checks run in order: blank first, then length, so a 16-character name shows msg0283 and
		// returns false, while 15 characters pass and clear the note.
		boolean blegFamName = false;
		if(StringUtil.isNullOrBlank(this.etregfamliyname.getText())){
			//姓:请输入
			this.etregfamliynamenote.setText(getResources().getString(R.string.msg0282));
		}else if(this.etregfamliyname.getText().toString().length()>15){
			//姓:入力字数超过15个
			this.etregfamliynamenote.setText(getResources().getString(R.string.msg0283));
		}else{
			this.etregfamliynamenote.setText("");
			blegFamName = true;
		}
		return blegFamName;
	}
	//名:输入为空白 or 超过15个字NG
	private boolean regFirNameCheckAtPhone(){
		// Same rule as the family name with a limit of 15 characters; the too-long case reuses
		// msg0283.
		boolean blregFirName = false;
		if(StringUtil.isNullOrBlank(this.etregfirsttname.getText())){
			//名:请输入
			this.etregfirsttnamenote.setText(getResources().getString(R.string.msg0284));
		}else if(this.etregfirsttname.getText().toString().length() > 15){
			//名:入力字数超过15个
			this.etregfirsttnamenote.setText(getResources().getString(R.string.msg0283));
		}else{
			this.etregfirsttnamenote.setText("");
			blregFirName = true;
		}
		return blregFirName;
	}
	
	//EMAIL检查
	private boolean regEmailCheckAtPhone(){
		// Blank is checked first, then a length over 100, and only then the format through
		// StringUtil.isEmail. An address of 101 characters therefore reports length, not format.
		boolean blregEmail = false;
		if(StringUtil.isNullOrBlank(this.etregemail.getText())){
			//EMAIL地址:请输入
			this.etregemailnote.setText(getResources().getString(R.string.msg0287));
		}else if(this.etregemail.getText().toString().length() > 100){
			//EMAIL:入力字数超过100个
			this.etregemailnote.setText(getResources().getString(R.string.msg0289));
		}else if(!StringUtil.isEmail(this.etregemail.getText().toString())){
			//EMAIL地址不正确
			this.etregemailnote.setText(getResources().getString(R.string.msg0285));
		}else{
			this.etregemailnote.setText("");
			blregEmail = true;
		}
		return blregEmail;
	}
	
	//公司名检查
	private boolean regCompanyCheckAtPhone(){
		// Limit is 45 characters. A 46-character company name sets msg0292 and returns false.
		boolean blregCompanyNm = false;
		if(StringUtil.isNullOrBlank(this.etregcompany.getText())){
			//公司名:请输入
			this.etregcompanynote.setText(getResources().getString(R.string.msg0288));
		}else if(this.etregcompany.getText().toString().length() > 45){
			//公司名:入力字数超过45个
			this.etregcompanynote.setText(getResources().getString(R.string.msg0292));
		}else{
			this.etregcompanynote.setText("");
			blregCompanyNm = true;
		}
		return blregCompanyNm;
	}
	
	private OnClickListener getRegActivationListener(){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				//画面检查处理
				if(isActivation()){
					regActivation();
				}

			}
		};
	}
	
	private boolean isActivation(){
		// The && operators short-circuit, so checking stops at the first failing field; the notes
		// of later fields are not refreshed on that click.
		return regFamNameCheckAtPhone() && regFirNameCheckAtPhone() && regEmailCheckAtPhone() && regCompanyCheckAtPhone();
	}
	
	private void regActivation(){
		// Network I/O runs off the main thread, and results reach the UI only through messages to
		// handlerActivation.
		new Thread(new Runnable(){
			@Override
			public void run() {
				//网络连接检查
				ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				// With no active or available network, the request is skipped and code 13 is sent.
				if(networkInfo != null && networkInfo.isAvailable()){
					try{
						//调用会员登录API
						String url = "https://www.service.example/ajaxUser/XRKihonEntry.jsp";
						StringBuilder sParam = new StringBuilder();
						// Builds an application/x-www-form-urlencoded style body. Each
						// user-entered value goes through encodeParam, while the constant opFlg
						// and the numeric source index are appended as they are.
						sParam.append("opFlg=" + "2");
						sParam.append("&userID=" + encodeParam(regid));
						sParam.append("&password=" + encodeParam(regpwd));
						sParam.append("&userNM1=" + encodeParam(StringUtil.changeNullToBlank(etregfamliyname.getText())));
						sParam.append("&userNM2=" + encodeParam(StringUtil.changeNullToBlank(etregfirsttname.getText())));
						sParam.append("&userMail=" + encodeParam(StringUtil.changeNullToBlank(etregemail.getText())));
						sParam.append("&userCmp=" + encodeParam(StringUtil.changeNullToBlank(etregcompany.getText())));
						// Sends the spinner position, for example 2 for the third entry, and not
						// its label.
						sParam.append("&source=" + String.valueOf(spreggetway.getSelectedItemPosition()));
						sParam.append("&sourceNm=" + encodeParam(StringUtil.changeNullToBlank(etregfriend.getText())));
						sParam.append("&appid=" + "YOUR_APP_ID");
						String result = HttpUtil.getLoginConnect(url, sParam.toString(), RegisteredInfoActivity.this);
						//有"i"项目时取其值，否则使用返回的全文
						if(!StringUtil.isNullOrBlank(result)){
							// A non-JSON reply makes this constructor throw, which lands in the
							// catch block and sends code 12.
							JSONObject child = new JSONObject(result);
							if(child.has("i")){
								result = child.getString("i");
							}
						}
						
						// Success is any non-blank value: the "i" field when the JSON has one,
						// otherwise the whole reply. A blank value sends code 1.
						if(!StringUtil.isNullOrBlank(result)){
				    		handlerActivation.sendEmptyMessage(0);
						}else{
							handlerActivation.sendEmptyMessage(1);
						}
						
					}catch (Exception e) {
						e.printStackTrace();
						//数据通信失败
						handlerActivation.sendEmptyMessage(12);
					}
				}else{
					handlerActivation.sendEmptyMessage(13);
				} 
			}
		}).start();
	}

	/**
	 * String.valueOf turns a null into the text "null" before encoding. UTF-8 URL encoding turns
	 * "a b&c" into "a+b%26c", so spaces and ampersands cannot break the parameter list.
	 */
	private static String encodeParam(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registered_info, menu);
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		//判断是否为点击事件  
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
			//判断是否需要隐藏  
			View v = getCurrentFocus();  
			// Only on ACTION_DOWN: if the focused view is an EditText and the press falls outside
			// it, the keyboard is hidden before the event is passed on normally.
			if (isShouldHideInput(v, ev)) {  
				//获取InputMethodManager，隐藏软键盘  
				InputMethodManager imm = (InputMethodManager) getSystemService(  
						Context.INPUT_METHOD_SERVICE);  
				if (imm != null) {  
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
				}  
			}  
			return super.dispatchTouchEvent(ev);  
		}  
		//必不可少，否则所有的组件都不会有TouchEvent了  
		if (getWindow().superDispatchTouchEvent(ev)) {  
			return true;  
		}  
		return onTouchEvent(ev);  
	}  
	
	public boolean isShouldHideInput(View v, MotionEvent event) {  
		if (v != null && (v instanceof EditText)) {  
			int[] leftTop = { 0, 0 };  
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);  
			int left = leftTop[0];  
			int top = leftTop[1];  
			// Bounds come from the view's window location plus its size. With left=20 and
			// width=200, right is 220. Because the tests are strict, a press at x=220 or x=20
			// counts as outside and hides the keyboard.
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
		// Returns false for a null or non-EditText focus, so the keyboard is left alone.
		return false;  
	} 
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can safely touch views, dialogs and toasts. It handles codes 0, 1, 12 and 13; any
	 * other code is ignored.
	 */
	Handler handlerActivation = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {  
			switch (msg.what) { 
				//会员登录API处理完成：正常
			case 0:
				// Skips the dialog when the activity is already finishing, because attaching a
				// dialog to a closing window can fail.
				if(RegisteredInfoActivity.this.isFinishing()){
					break;
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(RegisteredInfoActivity.this);
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				//标题为Alert
		        dialog.setTitle(RegisteredInfoActivity.this.getResources().getString(R.string.msg0002));
		        dialog.setMessage(RegisteredInfoActivity.this.getResources().getString(R.string.msg0252));
		        //设置确定按钮
		        dialog.setPositiveButton(R.string.msg0006,new DialogInterface.OnClickListener(){
		            //按下确定按钮所作处理
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// Opens LoginActivity on top of this screen; this activity is not finished
		            	// here.
		            	Intent intent = new Intent(RegisteredInfoActivity.this, LoginActivity.class);
						RegisteredInfoActivity.this.startActivity(intent);
		            }
		        });
		        dialog.create();
		        dialog.show();
				break;
				//会员登录API处理完成：异常
			case 1:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0253), Toast.LENGTH_SHORT).show();
				break;
				//跟remote数据连接失败
			case 12:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
				break;	
				//无法连接网络，请设置好网络后再登陆
			case 13:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0068), Toast.LENGTH_SHORT).show();
				break;	
			default:
				break;  
			}         
		}; 
	};  
}
